// Stand-in for the absent cloud management server: answers APIResumeLongJobMsg.
package org.fenlario.header.longjob;

import org.fenlario.header.message.APIEvent;

public class APIResumeLongJobEvent extends APIEvent {
    private LongJobInventory inventory;

    public APIResumeLongJobEvent() {
    }

    public APIResumeLongJobEvent(String apiId) {
        super(apiId);
    }

    public LongJobInventory getInventory() {
        return inventory;
    }

    public void setInventory(LongJobInventory inventory) {
        this.inventory = inventory;
    }
}
