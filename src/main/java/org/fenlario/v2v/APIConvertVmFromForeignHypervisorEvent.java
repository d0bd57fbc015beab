/*
 * An API event built from an apiId; its only field is a LongJobInventory, which stays null until
 * setLongJobInventory fills it.
 */
package org.fenlario.v2v;

import org.fenlario.header.longjob.LongJobInventory;
import org.fenlario.header.message.APIEvent;

/**
 * Carries the submitted long job, not the conversion result.
 */
public class APIConvertVmFromForeignHypervisorEvent extends APIEvent {
    private LongJobInventory longJobInventory;

    public APIConvertVmFromForeignHypervisorEvent(String apiId) {
        super(apiId);
    }

    public LongJobInventory getLongJobInventory() {
        return longJobInventory;
    }

    public void setLongJobInventory(LongJobInventory longJobInventory) {
        this.longJobInventory = longJobInventory;
    }
}
