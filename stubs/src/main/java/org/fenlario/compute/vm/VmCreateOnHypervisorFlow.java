// Stand-in for the absent cloud management server: VM-creation step that defines and starts the VM on the destination host.
package org.fenlario.compute.vm;

import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.volume.VolumeInventory;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.fenlario.core.Platform.operr;

/**
 * Fails when a volume's file is missing on the destination host; otherwise puts the VM on the
 * host (hostUuid, lastHostUuid, cluster, zone, hypervisor type) Running, or Paused if the spec says
 * createPaused, and refreshes spec.vmInventory. The rollback takes the VM off the host again.
 */
public class VmCreateOnHypervisorFlow implements Flow {
    private static final String OLD_STATE = VmCreateOnHypervisorFlow.class.getName() + ".oldState";

    private final DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);

    @Override
    public void run(FlowTrigger trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        HostInventory host = spec.getDestHost();
        List<VolumeInventory> volumes = new ArrayList<>();
        volumes.add(spec.getDestRootVolume());
        volumes.addAll(spec.getDestDataVolumes());
        for (VolumeInventory vol : volumes) {
            if (!Files.isRegularFile(StandInEnvironment.hostPath(host.getUuid(), vol.getInstallPath()))) {
                trigger.fail(operr("volume[uuid:%s] has no file %s on host[uuid:%s], vm[uuid:%s] cannot be created",
                        vol.getUuid(), vol.getInstallPath(), host.getUuid(), spec.getVmInventory().getUuid()));
                return;
            }
        }

        VmInstanceVO vm = dbf.findByUuid(spec.getVmInventory().getUuid(), VmInstanceVO.class);
        if (vm == null) {
            trigger.fail(operr("vm[uuid:%s] has been deleted", spec.getVmInventory().getUuid()));
            return;
        }
        data.put(OLD_STATE, vm.getState());
        vm.setHostUuid(host.getUuid());
        vm.setLastHostUuid(host.getUuid());
        vm.setClusterUuid(host.getClusterUuid());
        vm.setZoneUuid(host.getZoneUuid());
        vm.setHypervisorType(host.getHypervisorType());
        vm = VmInstanceManagerImpl.changeVmState(vm, spec.isCreatePaused() ? VmInstanceState.Paused : VmInstanceState.Running);
        spec.setVmInventory(VmInstanceInventory.valueOf(vm));
        trigger.next();
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        VmInstanceState old = (VmInstanceState) data.remove(OLD_STATE);
        VmInstanceVO vm = old == null ? null : dbf.findByUuid(spec.getVmInventory().getUuid(), VmInstanceVO.class);
        if (vm != null) {
            vm.setHostUuid(null);
            vm = VmInstanceManagerImpl.changeVmState(vm, old);
            spec.setVmInventory(VmInstanceInventory.valueOf(vm));
        }
        trigger.rollback();
    }
}
