// Stand-in for the absent cloud management server: the primary storage chosen by an AllocatePrimaryStorageSpaceMsg.
package org.fenlario.header.storage.primary;

import org.fenlario.header.message.MessageReply;

public class AllocatePrimaryStorageSpaceReply extends MessageReply {
    private PrimaryStorageInventory primaryStorageInventory;
    private long size;

    public PrimaryStorageInventory getPrimaryStorageInventory() {
        return primaryStorageInventory;
    }

    public void setPrimaryStorageInventory(PrimaryStorageInventory primaryStorageInventory) {
        this.primaryStorageInventory = primaryStorageInventory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
