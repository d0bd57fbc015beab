// Stand-in for the absent cloud management server: the volume's allocated size after SharedBlockConvertVolumeProvisioningMsg.
package org.fenlario.storage.primary.sharedblock;

import org.fenlario.header.message.MessageReply;

public class SharedBlockConvertVolumeProvisioningReply extends MessageReply {
    private long actualSize;

    public long getActualSize() {
        return actualSize;
    }

    public void setActualSize(long actualSize) {
        this.actualSize = actualSize;
    }
}
