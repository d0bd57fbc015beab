// Stand-in for the absent cloud management server: told when a tag of its definition is created, updated or deleted.
package org.fenlario.header.tag;

public interface SystemTagLifeCycleListener {
    void tagCreated(SystemTagInventory tag);

    void tagDeleted(SystemTagInventory tag);

    void tagUpdated(SystemTagInventory old, SystemTagInventory newTag);
}
