// Stand-in for the absent cloud management server: answer to APIReportVmStateMsg: the VM afterwards.
package org.fenlario.header.vm;

import org.fenlario.header.message.APIEvent;

public class APIReportVmStateEvent extends APIEvent {
    private VmInstanceInventory inventory;

    public VmInstanceInventory getInventory() {
        return inventory;
    }

    public void setInventory(VmInstanceInventory inventory) {
        this.inventory = inventory;
    }

    public APIReportVmStateEvent() {
    }
    public APIReportVmStateEvent(String apiId) {
        super(apiId);
    }
}
