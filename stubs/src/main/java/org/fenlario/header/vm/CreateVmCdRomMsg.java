// Stand-in for the absent cloud management server: adds an empty CD-ROM to a VM.
package org.fenlario.header.vm;

import org.fenlario.header.message.NeedReplyMessage;

public class CreateVmCdRomMsg extends NeedReplyMessage {
    private String vmInstanceUuid;
    private String name;
    private String description;

    public String getVmInstanceUuid() {
        return vmInstanceUuid;
    }

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
