// Stand-in for the absent cloud management server: answers APICreateSystemTagMsg.
package org.fenlario.header.tag;

import org.fenlario.header.message.APIEvent;

public class APICreateSystemTagEvent extends APIEvent {
    private SystemTagInventory inventory;

    public APICreateSystemTagEvent() {
    }

    public APICreateSystemTagEvent(String apiId) {
        super(apiId);
    }

    public SystemTagInventory getInventory() {
        return inventory;
    }

    public void setInventory(SystemTagInventory inventory) {
        this.inventory = inventory;
    }
}
