// Stand-in for the absent cloud management server: VM-creation step that makes one NIC per requested L3 network.
package org.fenlario.compute.vm;

import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.network.l3.L3NetworkInventory;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.tag.SystemTagVO_;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.VmNicInventory;
import org.fenlario.header.vm.VmNicSpec;
import org.fenlario.header.vm.VmNicState;
import org.fenlario.header.vm.VmNicVO;
import org.fenlario.header.vm.VmNicVO_;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * NIC i is on the first L3 network of spec.l3Networks[i], with the MAC of the VM's customMac tag
 * for that network, else a new one; sets spec.destNics. With instantiateResourcesSkipExisting the
 * VM's existing NICs are kept. The rollback removes the NICs it made.
 */
public class VmAllocateNicFlow implements Flow {
    private static final String CREATED = VmAllocateNicFlow.class.getName() + ".created";

    private final DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);

    private String customMac(String vmUuid, String l3Uuid) {
        for (SystemTagVO tag : Q.New(SystemTagVO.class).eq(SystemTagVO_.resourceUuid, vmUuid).list()) {
            if (VmSystemTags.CUSTOM_MAC.isMatch(tag.getTag())
                    && l3Uuid.equals(VmSystemTags.CUSTOM_MAC.getTokenByTag(tag.getTag(), VmSystemTags.CUSTOM_MAC_L3_TOKEN))) {
                return VmSystemTags.CUSTOM_MAC.getTokenByTag(tag.getTag(), VmSystemTags.CUSTOM_MAC_TOKEN).toLowerCase();
            }
        }
        return null;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        String vmUuid = spec.getVmInventory().getUuid();
        List<VmNicVO> existing = Q.New(VmNicVO.class).eq(VmNicVO_.vmInstanceUuid, vmUuid).list();
        if (spec.isInstantiateResourcesSkipExisting() && !existing.isEmpty()) {
            existing.sort(Comparator.comparing(VmNicVO::getDeviceId));
            spec.setDestNics(VmNicInventory.valueOf(existing));
            trigger.next();
            return;
        }

        String hypervisorType = spec.getDestHost().getHypervisorType();
        MacOperator macs = new MacOperator();
        List<String> created = new ArrayList<>();
        data.put(CREATED, created);
        List<VmNicInventory> nics = new ArrayList<>();
        List<L3NetworkInventory> l3s = VmNicSpec.getL3NetworkInventoryOfSpec(spec.getL3Networks());
        for (int i = 0; i < l3s.size(); i++) {
            String mac = customMac(vmUuid, l3s.get(i).getUuid());
            VmNicVO nic = new VmNicVO();
            nic.setUuid(Platform.getUuid());
            nic.setVmInstanceUuid(vmUuid);
            nic.setL3NetworkUuid(l3s.get(i).getUuid());
            nic.setMac(mac == null ? macs.generateMac(hypervisorType) : mac);
            nic.setDeviceId(i);
            nic.setHypervisorType(hypervisorType);
            nic.setState(VmNicState.enable.toString());
            dbf.persist(nic);
            created.add(nic.getUuid());
            nics.add(VmNicInventory.valueOf(nic));
        }
        spec.setDestNics(nics);
        trigger.next();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void rollback(FlowRollback trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        List<String> created = (List<String>) data.remove(CREATED);
        if (created != null) {
            for (String uuid : created) {
                dbf.removeByPrimaryKey(uuid, VmNicVO.class);
            }
            spec.setDestNics(new ArrayList<>());
        }
        trigger.rollback();
    }
}
