/*
 * Reply that carries a VmInstanceInventory and a string-to-string detail map, both filled through
 * plain setters by whoever builds the reply and returned exactly as stored.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.VmInstanceInventory;

public class ConvertVmFromForeignHypervisorReply extends MessageReply {
    private VmInstanceInventory inventory;
    /**
     * Details of the conversion as key/value strings; the setter keeps the given reference, so
     * null stays null.
     */
    private Map<String, String> convertDetails;

    public VmInstanceInventory getInventory() {
        return inventory;
    }

    public void setInventory(VmInstanceInventory inventory) {
        this.inventory = inventory;
    }

    public Map<String, String> getConvertDetails() {
        return convertDetails;
    }

    public void setConvertDetails(Map<String, String> convertDetails) {
        this.convertDetails = convertDetails;
    }
}
