// Stand-in for the absent cloud management server: the user API that attaches an ISO to a VM.
package org.fenlario.header.vm;

import org.fenlario.header.message.APIMessage;

public class APIAttachIsoToVmInstanceMsg extends APIMessage {
    private String vmInstanceUuid;
    private String isoUuid;

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }

    public String getIsoUuid() {
        return isoUuid;
    }

    public void setIsoUuid(String isoUuid) {
        this.isoUuid = isoUuid;
    }
}
