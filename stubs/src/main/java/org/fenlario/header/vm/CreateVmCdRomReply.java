// Stand-in for the absent cloud management server: the CD-ROM a CreateVmCdRomMsg created.
package org.fenlario.header.vm;

import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.cdrom.VmCdRomInventory;

public class CreateVmCdRomReply extends MessageReply {
    private VmCdRomInventory inventory;

    public VmCdRomInventory getInventory() {
        return inventory;
    }

    public void setInventory(VmCdRomInventory inventory) {
        this.inventory = inventory;
    }
}
