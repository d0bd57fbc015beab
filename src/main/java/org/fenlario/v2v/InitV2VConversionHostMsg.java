/*
 * Message that needs a reply, naming a host uuid, a storage path and the V2V type string that the
 * V2VMessage accessors expose.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.NeedReplyMessage;

public class InitV2VConversionHostMsg extends NeedReplyMessage implements V2VMessage {
    private String hostUuid;
    private String storagePath;
    private String v2vType;

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    @Override
    public String getV2VType() {
        return v2vType;
    }

    /**
     * Stores the given type as v2vType, read back by getV2VType.
     */
    @Override
    public void setV2VType(String type) {
        this.v2vType = type;
    }
}
