// Stand-in for the absent cloud management server (vCenter client): an inventory object.
package com.vmware.vim25.mo;

public class ManagedEntity {
    private final String name;

    public ManagedEntity(String name) {
        this.name = name;
    }

    /**
     * The name as vCenter reports it: '%', '/' and '\' in a name come back escaped.
     */
    public String getName() {
        return name == null ? null : name.replace("%", "%25").replace("/", "%2f").replace("\\", "%5c");
    }

    ManagedEntity[] getChildren() {
        return new ManagedEntity[0];
    }
}
