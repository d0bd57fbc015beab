package org.fenlario.v2v;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Prepares the conversion host on the host named by hostUuid again, with its stored storage path.
 */
public class UpdateV2VConversionHostMsg extends NeedReplyMessage implements V2VMessage {
    private String hostUuid;
    private String v2vType;

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    @Override
    public String getV2VType() {
        return v2vType;
    }

    @Override
    public void setV2VType(String type) {
        this.v2vType = type;
    }
}
