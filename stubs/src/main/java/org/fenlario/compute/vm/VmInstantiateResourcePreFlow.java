// Stand-in for the absent cloud management server: VM-creation step that instantiates the VM's volumes on the destination host.
package org.fenlario.compute.vm;

/*
 * The host's VM-creation flows, in order, as the v2v work flow places them (class names, package
 * org.fenlario.compute.vm, plug-in flows in brackets):
 *   VmPrimaryStorageCandidatesFlow          fills candidatePrimaryStorageUuidsForRootVolume/ForDataVolume
 *   [ConvertBitsFromForeignHypervisorFlow]
 *   [V2VAllocateHostFlow]                    in place of VmAllocateHostFlow: destHost
 *   VmAllocatePrimaryStorageFlow            allocatedPrimaryStorageUuidForRootVolume/ForDataVolume
 *   VmAllocateVolumeFlow                    destRootVolume, destDataVolumes (rows with installPath)
 *   VmAllocateNicFlow                       destNics (rows with MACs)
 *   [CheckVmInstantiateResourcesPreFlow]
 *   VmInstantiateResourcePreFlow            volumes Ready, instantiateResourcesSuccess
 *   [V2VSystemTagsOperationFlow, DownloadBitsFromConversionHostToPrimaryStorageFlow,
 *    PostV2VConversionExtensionFlow, CheckVmCreateOnHypervisorFlow]
 *   VmCreateOnHypervisorFlow                the VM Running (Paused if createPaused) on destHost
 *   [CleanUpV2VConversionHostFlow, MarkVmReadyFlow]
 * The volume flows need spec.rootDiskAllocateSize and spec.dataDiskSizes (device id to virtual
 * size) filled before they run.
 */

import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.db.SQL;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeStatus;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.volume.VolumeVO_;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.fenlario.core.Platform.operr;

/**
 * Makes the directory of every volume of the spec on the destination host, marks the volumes
 * Ready and sets spec.instantiateResourcesSuccess. The rollback marks them not instantiated again.
 */
public class VmInstantiateResourcePreFlow implements Flow {
    private static List<VolumeInventory> volumes(VmInstanceSpec spec) {
        List<VolumeInventory> volumes = new ArrayList<>();
        volumes.add(spec.getDestRootVolume());
        volumes.addAll(spec.getDestDataVolumes());
        return volumes;
    }

    private void setStatus(VmInstanceSpec spec, VolumeStatus status) {
        for (VolumeInventory inv : volumes(spec)) {
            SQL.New(VolumeVO.class).eq(VolumeVO_.uuid, inv.getUuid()).set(VolumeVO_.status, status).update();
            inv.setStatus(status.toString());
        }
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        String hostUuid = spec.getDestHost().getUuid();
        for (VolumeInventory vol : volumes(spec)) {
            try {
                Files.createDirectories(StandInEnvironment.hostPath(hostUuid, vol.getInstallPath()).getParent());
            } catch (IOException e) {
                ErrorCode err = operr("cannot instantiate volume[uuid:%s] at %s on host[uuid:%s]: %s", vol.getUuid(), vol.getInstallPath(), hostUuid, e);
                trigger.fail(err);
                return;
            }
        }
        setStatus(spec, VolumeStatus.Ready);
        spec.setInstantiateResourcesSuccess(true);
        trigger.next();
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        if (spec.getDestRootVolume() != null) {
            setStatus(spec, VolumeStatus.NotInstantiated);
        }
        spec.setInstantiateResourcesSuccess(false);
        trigger.rollback();
    }
}
