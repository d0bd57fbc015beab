// Stand-in for the absent cloud management server (vCenter client): a datastore and the virtual machines stored on it.
package com.vmware.vim25.mo;

public class Datastore extends ManagedEntity {
    private final VirtualMachine[] vms;

    public Datastore(String name, VirtualMachine[] vms) {
        super(name);
        this.vms = vms;
    }

    public VirtualMachine[] getVms() {
        return vms;
    }

    @Override
    ManagedEntity[] getChildren() {
        return vms;
    }
}
