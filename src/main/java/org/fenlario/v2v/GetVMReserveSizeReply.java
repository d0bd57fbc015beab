package org.fenlario.v2v;

import org.fenlario.header.message.MessageReply;

/**
 * size is the disk space, in bytes, a conversion of the source VM needs on the conversion host.
 */
public class GetVMReserveSizeReply extends MessageReply {
    private long size;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
