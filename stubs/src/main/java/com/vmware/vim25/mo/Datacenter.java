// Stand-in for the absent cloud management server (vCenter client): a datacenter of the inventory.
package com.vmware.vim25.mo;

public class Datacenter extends ManagedEntity {
    private final Datastore[] datastores;

    public Datacenter(String name, Datastore[] datastores) {
        super(name);
        this.datastores = datastores;
    }

    public Datastore[] getDatastores() {
        return datastores;
    }

    @Override
    ManagedEntity[] getChildren() {
        return datastores;
    }
}
