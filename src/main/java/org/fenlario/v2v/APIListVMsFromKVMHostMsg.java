package org.fenlario.v2v;

import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.v2v.kvm.KVMV2VConstant;

/**
 * Lists the VMs of a libvirt source through a conversion host. It reaches the KVM v2v base
 * through the V2VMessage pass-through, so its v2v type is "KVM" unless set otherwise. libvirtURI and
 * conversionHostUuid are required.
 */
public class APIListVMsFromKVMHostMsg extends APIMessage implements V2VMessage {
    @APIParam
    @NoLogging(type = NoLogging.Type.Uri)
    private String libvirtURI;
    @NoLogging
    private String sshPrivKey;
    @APIParam(resourceType = V2VConversionHostVO.class)
    private String conversionHostUuid;
    private String v2vType = KVMV2VConstant.KVM_V2V_TYPE;

    public String getLibvirtURI() {
        return libvirtURI;
    }

    public void setLibvirtURI(String libvirtURI) {
        this.libvirtURI = libvirtURI;
    }

    public String getSshPrivKey() {
        return sshPrivKey;
    }

    public void setSshPrivKey(String sshPrivKey) {
        this.sshPrivKey = sshPrivKey;
    }

    public String getConversionHostUuid() {
        return conversionHostUuid;
    }

    public void setConversionHostUuid(String conversionHostUuid) {
        this.conversionHostUuid = conversionHostUuid;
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
