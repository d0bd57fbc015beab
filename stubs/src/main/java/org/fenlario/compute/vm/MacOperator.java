// Stand-in for the absent cloud management server: checks and makes NIC MAC addresses.
package org.fenlario.compute.vm;

import org.fenlario.core.db.Q;
import org.fenlario.header.vm.VmNicVO;
import org.fenlario.header.vm.VmNicVO_;

import java.util.Random;

public class MacOperator {
    private static final Random random = new Random();

    /** whether a NIC of that hypervisor type already has the MAC (case does not matter) */
    public boolean checkDuplicateMac(String hypervisorType, String mac) {
        return Q.New(VmNicVO.class).eq(VmNicVO_.hypervisorType, hypervisorType).eq(VmNicVO_.mac, mac.toLowerCase()).isExists();
    }

    /** a locally administered unicast MAC no NIC of that hypervisor type has */
    public String generateMac(String hypervisorType) {
        String mac;
        do {
            mac = String.format("fa:%02x:%02x:%02x:%02x:%02x", random.nextInt(256), random.nextInt(256), random.nextInt(256), random.nextInt(256), random.nextInt(256));
        } while (checkDuplicateMac(hypervisorType, mac));
        return mac;
    }
}
