// Stand-in for the absent cloud management server: answers APIUpdateGlobalConfigMsg.
package org.fenlario.core.config;

import org.fenlario.header.message.APIEvent;

public class APIUpdateGlobalConfigEvent extends APIEvent {
    private GlobalConfigInventory inventory;

    public APIUpdateGlobalConfigEvent() {
    }

    public APIUpdateGlobalConfigEvent(String apiId) {
        super(apiId);
    }

    public GlobalConfigInventory getInventory() {
        return inventory;
    }

    public void setInventory(GlobalConfigInventory inventory) {
        this.inventory = inventory;
    }
}
