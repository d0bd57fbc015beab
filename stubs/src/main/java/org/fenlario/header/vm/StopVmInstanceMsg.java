// Stand-in for the absent cloud management server: stops a VM.
package org.fenlario.header.vm;

import org.fenlario.header.message.NeedReplyMessage;

public class StopVmInstanceMsg extends NeedReplyMessage {
    private String vmInstanceUuid;

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }
}
