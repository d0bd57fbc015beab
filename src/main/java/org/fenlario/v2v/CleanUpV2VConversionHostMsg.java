/*
 * Cleanup request that expects a reply and carries the conversion host uuid, the source VM URL and
 * the v2v type, which is exposed through the V2VMessage interface.
 */
package org.fenlario.v2v;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.NeedReplyMessage;

public class CleanUpV2VConversionHostMsg extends NeedReplyMessage implements V2VMessage {
    private String uuid;
    /**
     * The source URL is kept out of message logging, tagged with the Uri type.
     */
    @NoLogging(type = NoLogging.Type.Uri)
    private String srcVmUrl;
    private String v2vType;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getV2VType() {
        return v2vType;
    }

    @Override
    public void setV2VType(String v2VType) {
        this.v2vType = v2VType;
    }

    public String getSrcVmUrl() {
        return srcVmUrl;
    }

    public void setSrcVmUrl(String srcVmUrl) {
        this.srcVmUrl = srcVmUrl;
    }
}
