/*
 * Runs as one step of a conversion workflow, reading the V2VConversionSpec stored under the VM
 * instance spec key. It first tags destination volumes whose source disks used virtio SCSI, then
 * deletes the temporary system tags recorded in the spec, then records source device addresses
 * against the new volumes, and finally moves the workflow on. The volume lists in the spec are
 * sorted in place, so later steps see them ordered by device id. Rollback passes control straight
 * back, so nothing created in run is undone by this step.
 */
package org.fenlario.v2v;

import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.image.ImagePlatform;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.devices.DeviceAddress;
import org.fenlario.header.vm.devices.VmInstanceDeviceManager;
import org.fenlario.header.volume.VolumeAO_;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.kvm.KVMSystemTags;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.tag.TagManagerImpl;
import org.fenlario.v2v.vmware.VMwareV2VConstant;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class V2VSystemTagsOperationFlow implements Flow {
    @Autowired
    private TagManagerImpl tagMgr;
    @Autowired
    private VmInstanceDeviceManager vidm;

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The spec is stored under the VM instance spec key and must be a V2VConversionSpec or the
        // cast fails.
        V2VConversionSpec vmSpec = (V2VConversionSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        createScsiSystemTags(vmSpec);
        cleanUpV2VTemporarySystemTags(vmSpec);
        saveDeviceAddress(vmSpec);
        trigger.next();
    }

    private void saveDeviceAddress(V2VConversionSpec vmSpec) {
        // Source and destination volumes are paired by device id; a repeated device id in either
        // list makes toMap throw IllegalStateException.
        Map<Integer, ConversionVolumeInfo> mapConversionVolumeInfo = vmSpec.getDataVolumeInfos().stream()
                .collect(Collectors.toMap(conversionVolumeInfo -> Integer.valueOf(conversionVolumeInfo.getDeviceId()), conversionVolumeInfo -> conversionVolumeInfo));
        // The root entry is put last, so it replaces any data entry with the same device id.
        mapConversionVolumeInfo.put(vmSpec.getRootVolumeInfo().getDeviceId(), vmSpec.getRootVolumeInfo());

        Map<Integer, VolumeInventory> mapVolumeInventory = vmSpec.getDestDataVolumes().stream()
                .collect(Collectors.toMap(volumeInventory -> volumeInventory.getDeviceId(), volumeInventory -> volumeInventory));
        mapVolumeInventory.put(vmSpec.getDestRootVolume().getDeviceId(), vmSpec.getDestRootVolume());

        mapConversionVolumeInfo.forEach((deviceId, conversionVolumeInfo) -> {
            VolumeInventory volumeInventory = mapVolumeInventory.get(deviceId);
            if (volumeInventory != null) {
                // Matched by VM, install path and the primary storage the volume is on.
                VolumeVO volume = Q.New(VolumeVO.class)
                        .eq(VolumeAO_.vmInstanceUuid, vmSpec.getVmInventory().getUuid())
                        .eq(VolumeAO_.installPath, volumeInventory.getInstallPath())
                        .eq(VolumeAO_.primaryStorageUuid, volumeInventory.getPrimaryStorageUuid()).find();
                // Source volumes with a blank device address are skipped, so only known addresses
                // are saved.
                if (StringUtils.isNotBlank(conversionVolumeInfo.getDeviceAddress())) {
                    DeviceAddress deviceAddress = DeviceAddress.fromString(conversionVolumeInfo.getDeviceAddress());
                    vidm.createOrUpdateVmDeviceAddress(volume.getUuid(), deviceAddress, vmSpec.getVmInventory().getUuid(), null, null);
                }
            }
        });
    }

    private void cleanUpV2VTemporarySystemTags(V2VConversionSpec vmSpec) {
        for (String uuid : vmSpec.getV2VTemporaryTagUuids()) {
            tagMgr.deleteSystemTag(uuid);
        }
    }

    private void createScsiSystemTags(V2VConversionSpec vmSpec) {
        String platform = vmSpec.getVmInventory().getPlatform();

        // Windows guests converted from VMware get no SCSI tags at all; every other combination
        // goes on to tagging.
        if (VMwareV2VConstant.VMWARE_V2V_TYPE.equals(vmSpec.getV2vType()) && (ImagePlatform.Windows.toString().equals(platform) || ImagePlatform.WindowsVirtio.toString().equals(platform))){
            return;
        }

        // create scsi controller system tag
        vmSpec.getDestDataVolumes().sort(Comparator.comparing(VolumeInventory::getDeviceId));
        // Both lists are sorted by device id so each destination volume lines up with the source
        // info at the same position; for example destination ids 2 and 1 become 1 and 2, and the
        // volume with id 2 reads the second source info.
        vmSpec.getDataVolumeInfos().sort(Comparator.comparing(ConversionDeviceInfo::getDeviceId));
        for (VolumeInventory dataVol : vmSpec.getDestDataVolumes()) {
            int index = vmSpec.getDestDataVolumes().indexOf(dataVol);
            if (!vmSpec.getDataVolumeInfos().get(index).isVirtioScsi()) {
                continue;
            }
            SystemTagCreator creator = KVMSystemTags.VOLUME_VIRTIO_SCSI.newSystemTagCreator(dataVol.getUuid());
            // Already tagged volumes are left as they are instead of failing, and the tag is
            // created as not inherent.
            creator.ignoreIfExisting = true;
            creator.inherent = false;
            creator.tag = KVMSystemTags.VOLUME_VIRTIO_SCSI.getTagFormat();
            creator.create();
        }
        if(vmSpec.getRootVolumeInfo().isVirtioScsi()){
            SystemTagCreator creator = KVMSystemTags.VOLUME_VIRTIO_SCSI.newSystemTagCreator(vmSpec.getDestRootVolume().getUuid());
            creator.ignoreIfExisting = true;
            creator.inherent = false;
            creator.tag = KVMSystemTags.VOLUME_VIRTIO_SCSI.getTagFormat();
            creator.create();
        }
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        // Hands control back to the workflow without undoing tags or addresses.
        trigger.rollback();
    }
}
