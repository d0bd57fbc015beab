// Stand-in for the absent cloud management server: VM-creation step that makes the VM's root and data volume rows.
package org.fenlario.compute.vm;

import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.volume.VolumeAO_;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeState;
import org.fenlario.header.volume.VolumeStatus;
import org.fenlario.header.volume.VolumeType;
import org.fenlario.header.volume.VolumeVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Makes the root volume (device 0, rootDiskAllocateSize) on the root volume's primary storage and
 * one data volume per dataDiskSizes entry (its device id and size) on the data volumes' one, not
 * yet instantiated, with their files on the destination host (VolumeVO.hostUuid), and sets
 * spec.destRootVolume/destDataVolumes. Install paths: "<url>/<volume uuid>" on a storage whose url
 * has a scheme (SharedBlock, Ceph), else "<url>/rootVolumes|dataVolumes/vol-<uuid>/<uuid>.qcow2".
 * With instantiateResourcesSkipExisting the VM's existing volumes are kept. The rollback removes
 * the volumes it made, with their files.
 */
public class VmAllocateVolumeFlow implements Flow {
    private static final String CREATED = VmAllocateVolumeFlow.class.getName() + ".created";

    private final DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);

    static String installPath(PrimaryStorageVO ps, String volumeUuid, boolean root) {
        String url = ps.getUrl().endsWith("/") ? ps.getUrl().substring(0, ps.getUrl().length() - 1) : ps.getUrl();
        if (url.contains("://")) {
            return url + "/" + volumeUuid;
        }
        return String.format("%s/%s/vol-%s/%s.qcow2", url, root ? "rootVolumes" : "dataVolumes", volumeUuid, volumeUuid);
    }

    private VolumeVO newVolume(VmInstanceSpec spec, String psUuid, int deviceId, long size) {
        PrimaryStorageVO ps = dbf.findByUuid(psUuid, PrimaryStorageVO.class);
        boolean root = deviceId == 0;
        VolumeVO vol = new VolumeVO();
        vol.setUuid(Platform.getUuid());
        vol.setName(String.format("%s-for-%s", root ? "ROOT" : "DATA", spec.getVmInventory().getName()));
        vol.setType(root ? VolumeType.Root : VolumeType.Data);
        vol.setDeviceId(deviceId);
        vol.setSize(size);
        vol.setActualSize(0L);
        vol.setFormat("qcow2");
        vol.setPrimaryStorageUuid(psUuid);
        vol.setInstallPath(installPath(ps, vol.getUuid(), root));
        vol.setHostUuid(spec.getDestHost().getUuid());
        vol.setVmInstanceUuid(spec.getVmInventory().getUuid());
        vol.setState(VolumeState.Enabled);
        vol.setStatus(VolumeStatus.NotInstantiated);
        dbf.persist(vol);
        return vol;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        String vmUuid = spec.getVmInventory().getUuid();
        if (spec.isInstantiateResourcesSkipExisting() && spec.getDestRootVolume() != null && dbf.isExist(spec.getDestRootVolume().getUuid(), VolumeVO.class)) {
            List<VolumeVO> existing = Q.New(VolumeVO.class).eq(VolumeAO_.vmInstanceUuid, vmUuid).list();
            existing.sort(Comparator.comparing(VolumeVO::getDeviceId));
            List<VolumeInventory> dataVolumes = new ArrayList<>();
            for (VolumeVO vol : existing) {
                if (vol.getType() == VolumeType.Root) {
                    spec.setDestRootVolume(VolumeInventory.valueOf(vol));
                } else {
                    dataVolumes.add(VolumeInventory.valueOf(vol));
                }
            }
            spec.setDestDataVolumes(dataVolumes);
            trigger.next();
            return;
        }

        List<String> created = new ArrayList<>();
        data.put(CREATED, created);
        VolumeVO root = newVolume(spec, spec.getAllocatedPrimaryStorageUuidForRootVolume(), 0, spec.getRootDiskAllocateSize());
        created.add(root.getUuid());
        spec.setDestRootVolume(VolumeInventory.valueOf(root));
        List<VolumeInventory> dataVolumes = new ArrayList<>();
        for (Map.Entry<Integer, Long> disk : spec.getDataDiskSizes().entrySet()) {
            VolumeVO vol = newVolume(spec, spec.getAllocatedPrimaryStorageUuidForDataVolume(), disk.getKey(), disk.getValue());
            created.add(vol.getUuid());
            dataVolumes.add(VolumeInventory.valueOf(vol));
        }
        spec.setDestDataVolumes(dataVolumes);
        trigger.next();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void rollback(FlowRollback trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        List<String> created = (List<String>) data.remove(CREATED);
        if (created != null) {
            for (String uuid : created) {
                VolumeVO vol = dbf.findByUuid(uuid, VolumeVO.class);
                if (vol != null) {
                    VmInstanceManagerImpl.deleteVolumeFile(vol);
                    dbf.remove(vol);
                }
            }
            spec.setDestRootVolume(null);
            spec.setDestDataVolumes(new ArrayList<>());
        }
        trigger.rollback();
    }
}
