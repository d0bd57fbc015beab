/*
 * Message that needs a reply, carrying what is needed to size a VM conversion: the source VM URL,
 * a format, a conversion host uuid, a list of VolumeFilterInfo entries and the V2V type required
 * by V2VMessage.
 */
package org.fenlario.v2v;

import java.util.List;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.NeedReplyMessage;

public class GetVMReserveSizeMsg extends NeedReplyMessage implements V2VMessage {

    private String v2vType;

    /**
     * Annotated with NoLogging of type Uri, unlike the other fields here.
     */
    @NoLogging(type = NoLogging.Type.Uri)
    private String srcVMUrl;
    private String format;
    private String conversionHostUuid;
    /**
     * Kept as the given reference; the setter neither copies nor checks it, so null is stored as
     * null.
     */
    private List<VolumeFilterInfo> volumeFilterInfos;

    @Override
    public String getV2VType() {
        return v2vType;
    }

    @Override
    public void setV2VType(String v2vType) {
        this.v2vType = v2vType;
    }

    public String getSrcVMUrl() {
        return srcVMUrl;
    }

    public void setSrcVMUrl(String srcVMUrl) {
        this.srcVMUrl = srcVMUrl;
    }

    public List<VolumeFilterInfo> getVolumeFilterInfos() {
        return volumeFilterInfos;
    }

    public void setVolumeFilterInfos(List<VolumeFilterInfo> volumeFilterInfos) {
        this.volumeFilterInfos = volumeFilterInfos;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getConversionHostUuid() {
        return conversionHostUuid;
    }

    public void setConversionHostUuid(String conversionHostUuid) {
        this.conversionHostUuid = conversionHostUuid;
    }
}
