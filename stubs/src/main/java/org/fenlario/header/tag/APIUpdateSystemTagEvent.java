// Stand-in for the absent cloud management server: answers APIUpdateSystemTagMsg.
package org.fenlario.header.tag;

import org.fenlario.header.message.APIEvent;

public class APIUpdateSystemTagEvent extends APIEvent {
    private SystemTagInventory inventory;

    public APIUpdateSystemTagEvent() {
    }

    public APIUpdateSystemTagEvent(String apiId) {
        super(apiId);
    }

    public SystemTagInventory getInventory() {
        return inventory;
    }

    public void setInventory(SystemTagInventory inventory) {
        this.inventory = inventory;
    }
}
