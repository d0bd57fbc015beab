// Stand-in for the absent cloud management server (vCenter client): a folder of the inventory (the root folder holds the datacenters).
package com.vmware.vim25.mo;

public class Folder extends ManagedEntity {
    private final ManagedEntity[] childEntities;

    public Folder(String name, ManagedEntity[] childEntities) {
        super(name);
        this.childEntities = childEntities;
    }

    @Override
    ManagedEntity[] getChildren() {
        return childEntities;
    }
}
