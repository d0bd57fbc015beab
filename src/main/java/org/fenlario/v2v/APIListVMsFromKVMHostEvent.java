/*
 * API event, built from an apiId, that returns VM inventories along with capability flags and QEMU
 * and libvirt version strings; every field stays null until its setter runs.
 */
package org.fenlario.v2v;

import java.util.List;
import java.util.Map;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.vm.VmInstanceInventory;

public class APIListVMsFromKVMHostEvent extends APIEvent {
    private List<VmInstanceInventory> inventories;
    /**
     * Maps capability names to flags; as a Map of Boolean, a value may be null, so unboxing it to
     * boolean can throw.
     */
    private Map<String, Boolean> v2vCaps;
    /**
     * Kept as text; no parsing or comparison of versions happens here.
     */
    private String qemuVersion;
    private String libvirtVersion;

    public APIListVMsFromKVMHostEvent(String apiId) {
        super(apiId);
    }

    public List<VmInstanceInventory> getInventories() {
        return inventories;
    }

    public void setInventories(List<VmInstanceInventory> inventories) {
        this.inventories = inventories;
    }

    public Map<String, Boolean> getV2vCaps() {
        return v2vCaps;
    }

    public void setV2vCaps(Map<String, Boolean> v2vCaps) {
        this.v2vCaps = v2vCaps;
    }

    public String getQemuVersion() {
        return qemuVersion;
    }

    public void setQemuVersion(String qemuVersion) {
        this.qemuVersion = qemuVersion;
    }

    public String getLibvirtVersion() {
        return libvirtVersion;
    }

    public void setLibvirtVersion(String libvirtVersion) {
        this.libvirtVersion = libvirtVersion;
    }
}
