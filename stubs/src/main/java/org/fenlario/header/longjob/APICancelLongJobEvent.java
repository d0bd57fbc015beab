// Stand-in for the absent cloud management server: answers APICancelLongJobMsg.
package org.fenlario.header.longjob;

import org.fenlario.header.message.APIEvent;

public class APICancelLongJobEvent extends APIEvent {
    private LongJobInventory inventory;

    public APICancelLongJobEvent() {
    }

    public APICancelLongJobEvent(String apiId) {
        super(apiId);
    }

    public LongJobInventory getInventory() {
        return inventory;
    }

    public void setInventory(LongJobInventory inventory) {
        this.inventory = inventory;
    }
}
