// Stand-in for the absent cloud management server: destroys a VM (it can still be expunged).
package org.fenlario.header.vm;

import org.fenlario.header.message.NeedReplyMessage;

public class DestroyVmInstanceMsg extends NeedReplyMessage {
    private String vmInstanceUuid;

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }
}
