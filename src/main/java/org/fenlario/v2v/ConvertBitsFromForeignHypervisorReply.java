/*
 * Conversion result holding root volume info, a list of data volume info, a boot mode string and
 * the conversion host uuid. The callback copies all four into the conversion spec.
 */
package org.fenlario.v2v;

import java.util.List;

import org.fenlario.header.message.MessageReply;

public class ConvertBitsFromForeignHypervisorReply extends MessageReply {
    private ConversionVolumeInfo rootVolumeInfo;
    /**
     * There is no default list here, so a null value is stored into the spec unchanged.
     */
    private List<ConversionVolumeInfo> dataVolumeInfos;

    /**
     * The callback compares this against UEFI ignoring case; a null value means no boot mode or
     * machine type tags are created.
     */
    private String bootMode;

    private String conversionHostUuid;


    public String getBootMode() {
        return bootMode;
    }

    public void setBootMode(String bootMode) {
        this.bootMode = bootMode;
    }

    public ConversionVolumeInfo getRootVolumeInfo() {
        return rootVolumeInfo;
    }

    public void setRootVolumeInfo(ConversionVolumeInfo rootVolumeInfo) {
        this.rootVolumeInfo = rootVolumeInfo;
    }

    public List<ConversionVolumeInfo> getDataVolumeInfos() {
        return dataVolumeInfos;
    }

    public void setDataVolumeInfos(List<ConversionVolumeInfo> dataVolumeInfos) {
        this.dataVolumeInfos = dataVolumeInfos;
    }

    public String getConversionHostUuid() {
        return conversionHostUuid;
    }

    public void setConversionHostUuid(String conversionHostUuid) {
        this.conversionHostUuid = conversionHostUuid;
    }
}
