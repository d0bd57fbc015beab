// Stand-in for the absent cloud management server: answer to APIReconnectHostMsg and APIDisconnectHostMsg: the host afterwards.
package org.fenlario.header.host;

import org.fenlario.header.message.APIEvent;

public class APIReconnectHostEvent extends APIEvent {
    private HostInventory inventory;

    public HostInventory getInventory() {
        return inventory;
    }

    public void setInventory(HostInventory inventory) {
        this.inventory = inventory;
    }

    public APIReconnectHostEvent() {
    }
    public APIReconnectHostEvent(String apiId) {
        super(apiId);
    }
}
