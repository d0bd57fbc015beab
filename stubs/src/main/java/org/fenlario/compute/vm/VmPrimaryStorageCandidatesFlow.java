// Stand-in for the absent cloud management server: VM-creation step that lists the primary storages the VM's volumes may go to.
package org.fenlario.compute.vm;

import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.cluster.ClusterVO;
import org.fenlario.header.cluster.ClusterVO_;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO_;
import org.fenlario.header.storage.primary.PrimaryStorageState;
import org.fenlario.header.storage.primary.PrimaryStorageStatus;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.fenlario.core.Platform.operr;

/**
 * Fills spec.candidatePrimaryStorageUuidsForRootVolume/ForDataVolume: the required storage if
 * one is set, else every Enabled, Connected storage attached to a cluster the VM may use (the
 * required host's, else the VM's cluster, else the clusters of the VM's zone, else all).
 */
public class VmPrimaryStorageCandidatesFlow extends NoRollbackFlow {
    private final DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);

    @Override
    public void run(FlowTrigger trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        try {
            List<String> usable = usable(spec);
            spec.setCandidatePrimaryStorageUuidsForRootVolume(candidates(spec.getRequiredPrimaryStorageUuidForRootVolume(), usable));
            spec.setCandidatePrimaryStorageUuidsForDataVolume(candidates(spec.getRequiredPrimaryStorageUuidForDataVolume(), usable));
        } catch (OperationFailureException e) {
            trigger.fail(e.getErrorCode());
            return;
        }
        trigger.next();
    }

    private List<String> usable(VmInstanceSpec spec) {
        List<String> clusters;
        HostVO host = spec.getRequiredHostUuid() == null ? null : dbf.findByUuid(spec.getRequiredHostUuid(), HostVO.class);
        if (host != null) {
            clusters = List.of(host.getClusterUuid());
        } else if (spec.getVmInventory().getClusterUuid() != null) {
            clusters = List.of(spec.getVmInventory().getClusterUuid());
        } else if (spec.getVmInventory().getZoneUuid() != null) {
            clusters = Q.New(ClusterVO.class).select(ClusterVO_.uuid).eq(ClusterVO_.zoneUuid, spec.getVmInventory().getZoneUuid()).listValues();
        } else {
            clusters = Q.New(ClusterVO.class).select(ClusterVO_.uuid).listValues();
        }
        List<String> attached = clusters.isEmpty() ? new ArrayList<>() : Q.New(PrimaryStorageClusterRefVO.class)
                .select(PrimaryStorageClusterRefVO_.primaryStorageUuid).in(PrimaryStorageClusterRefVO_.clusterUuid, clusters).listValues();
        return attached.stream().distinct().map(uuid -> dbf.findByUuid(uuid, PrimaryStorageVO.class))
                .filter(ps -> ps != null && ps.getState() == PrimaryStorageState.Enabled && ps.getStatus() == PrimaryStorageStatus.Connected)
                .map(PrimaryStorageVO::getUuid).sorted().collect(Collectors.toList());
    }

    private List<String> candidates(String required, List<String> usable) {
        if (required == null) {
            if (usable.isEmpty()) {
                throw new OperationFailureException(operr("no Enabled and Connected primary storage is attached to the clusters the vm may use"));
            }
            return new ArrayList<>(usable);
        }
        if (!usable.contains(required)) {
            throw new OperationFailureException(operr("primary storage[uuid:%s] is not Enabled and Connected, or not attached to the clusters the vm may use", required));
        }
        return new ArrayList<>(List.of(required));
    }
}
