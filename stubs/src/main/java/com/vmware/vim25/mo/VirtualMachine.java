// Stand-in for the absent cloud management server (vCenter client): a virtual machine of the inventory.
package com.vmware.vim25.mo;

public class VirtualMachine extends ManagedEntity {
    private final String instanceUuid;

    public VirtualMachine(String name, String instanceUuid) {
        super(name);
        this.instanceUuid = instanceUuid;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }
}
