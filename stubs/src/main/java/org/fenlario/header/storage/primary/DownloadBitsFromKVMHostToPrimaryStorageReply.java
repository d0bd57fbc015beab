// Stand-in for the absent cloud management server: the format of the file a DownloadBitsFromKVMHostToPrimaryStorageMsg wrote.
package org.fenlario.header.storage.primary;

import org.fenlario.header.message.MessageReply;

public class DownloadBitsFromKVMHostToPrimaryStorageReply extends MessageReply {
    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
