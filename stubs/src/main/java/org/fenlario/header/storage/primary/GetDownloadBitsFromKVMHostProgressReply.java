// Stand-in for the absent cloud management server: bytes written so far by some downloads.
package org.fenlario.header.storage.primary;

import org.fenlario.header.message.MessageReply;

public class GetDownloadBitsFromKVMHostProgressReply extends MessageReply {
    private long totalSize;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
