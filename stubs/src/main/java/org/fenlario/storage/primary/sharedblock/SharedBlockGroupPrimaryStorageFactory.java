// Stand-in for the absent cloud management server: the SharedBlock primary storage type.
package org.fenlario.storage.primary.sharedblock;

import org.fenlario.header.storage.primary.PrimaryStorageType;

public class SharedBlockGroupPrimaryStorageFactory {
    public static final PrimaryStorageType type = new PrimaryStorageType("SharedBlock");
}
