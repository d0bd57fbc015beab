// Stand-in for the absent cloud management server: the L3 networks one NIC of a new VM is on.
package org.fenlario.header.vm;

import org.fenlario.header.network.l3.L3NetworkInventory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VmNicSpec implements Serializable {
    private List<L3NetworkInventory> l3Invs = new ArrayList<>();

    public VmNicSpec() {
    }

    public VmNicSpec(L3NetworkInventory l3Inv) {
        l3Invs.add(l3Inv);
    }

    public List<L3NetworkInventory> getL3Invs() {
        return l3Invs;
    }

    public void setL3Invs(List<L3NetworkInventory> l3Invs) {
        this.l3Invs = l3Invs;
    }

    /** the first L3 network of each NIC */
    public static List<L3NetworkInventory> getL3NetworkInventoryOfSpec(List<VmNicSpec> specs) {
        List<L3NetworkInventory> l3s = new ArrayList<>();
        if (specs == null) {
            return l3s;
        }
        for (VmNicSpec spec : specs) {
            if (spec.getL3Invs() != null && !spec.getL3Invs().isEmpty()) {
                l3s.add(spec.getL3Invs().get(0));
            }
        }
        return l3s;
    }
}
