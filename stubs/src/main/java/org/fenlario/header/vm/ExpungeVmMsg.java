// Stand-in for the absent cloud management server: removes a VM with its volumes, NICs and CD-ROMs.
package org.fenlario.header.vm;

import org.fenlario.header.message.NeedReplyMessage;

public class ExpungeVmMsg extends NeedReplyMessage {
    private String vmInstanceUuid;

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }
}
