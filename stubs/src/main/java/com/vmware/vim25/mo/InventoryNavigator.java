// Stand-in for the absent cloud management server (vCenter client): searches the inventory below a root entity.
package com.vmware.vim25.mo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class InventoryNavigator {
    private final ManagedEntity root;

    public InventoryNavigator(ManagedEntity root) {
        this.root = root;
    }

    /**
     * Every entity below the root whose type has the given name, e.g. "Datacenter"; empty when none.
     */
    public ManagedEntity[] searchManagedEntities(String type) throws RemoteException {
        List<ManagedEntity> found = new ArrayList<>();
        collect(root, type, found);
        return found.toArray(new ManagedEntity[0]);
    }

    private void collect(ManagedEntity entity, String type, List<ManagedEntity> found) {
        for (ManagedEntity child : entity.getChildren()) {
            if (child.getClass().getSimpleName().equals(type)) {
                found.add(child);
            }
            collect(child, type, found);
        }
    }
}
