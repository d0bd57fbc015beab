/*
 * An API event, built from the caller's apiId, that carries one V2VConversionHostInventory; the
 * field stays null until setInventory is called.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.APIEvent;

public class APIAddV2VConversionHostEvent extends APIEvent {
    private V2VConversionHostInventory inventory;

    public APIAddV2VConversionHostEvent(String apiId) {
        super(apiId);
    }

    public V2VConversionHostInventory getInventory() {
        return inventory;
    }

    public void setInventory(V2VConversionHostInventory inventory) {
        this.inventory = inventory;
    }
}
