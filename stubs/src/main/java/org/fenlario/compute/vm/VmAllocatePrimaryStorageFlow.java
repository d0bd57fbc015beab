// Stand-in for the absent cloud management server: VM-creation step that reserves primary storage space for the VM's volumes.
package org.fenlario.compute.vm;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.primary.AllocatePrimaryStorageSpaceMsg;
import org.fenlario.header.storage.primary.AllocatePrimaryStorageSpaceReply;
import org.fenlario.header.storage.primary.PrimaryStorageAllocationPurpose;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.storage.primary.ReleasePrimaryStorageSpaceMsg;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Reserves rootDiskAllocateSize on a root-volume candidate and the sum of dataDiskSizes on a
 * data-volume candidate, both attached to the destination host's cluster, and sets
 * spec.allocatedPrimaryStorageUuidForRootVolume/ForDataVolume (the data one is the root one when
 * there are no data volumes). With instantiateResourcesSkipExisting an allocation already made is
 * kept. The rollback gives the space back.
 */
public class VmAllocatePrimaryStorageFlow implements Flow {
    private static final String ROOT = VmAllocatePrimaryStorageFlow.class.getName() + ".root";
    private static final String DATA = VmAllocatePrimaryStorageFlow.class.getName() + ".data";

    private final CloudBus bus = Platform.getComponent(CloudBus.class);
    private final DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);

    private boolean allocated(VmInstanceSpec spec, String psUuid) {
        return spec.isInstantiateResourcesSkipExisting() && psUuid != null && dbf.isExist(psUuid, PrimaryStorageVO.class);
    }

    private void allocate(VmInstanceSpec spec, long size, List<String> candidates, PrimaryStorageAllocationPurpose purpose,
                          FlowTrigger trigger, Consumer<String> next) {
        AllocatePrimaryStorageSpaceMsg msg = new AllocatePrimaryStorageSpaceMsg();
        msg.setSize(size);
        msg.setCandidatePrimaryStorageUuids(candidates);
        msg.setRequiredHostUuid(spec.getDestHost().getUuid());
        msg.setPurpose(purpose.toString());
        msg.setAllocationStrategy("DefaultPrimaryStorageAllocationStrategy");
        bus.makeLocalServiceId(msg, PrimaryStorageConstant.SERVICE_ID);
        bus.send(msg, new CloudBusCallBack(trigger) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    trigger.fail(reply.getError());
                    return;
                }
                next.accept(((AllocatePrimaryStorageSpaceReply) reply).getPrimaryStorageInventory().getUuid());
            }
        });
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        long dataSize = spec.getDataDiskSizes().values().stream().mapToLong(Long::longValue).sum();
        Runnable allocateData = () -> {
            if (allocated(spec, spec.getAllocatedPrimaryStorageUuidForDataVolume())) {
                trigger.next();
            } else if (spec.getDataDiskSizes().isEmpty()) {
                spec.setAllocatedPrimaryStorageUuidForDataVolume(spec.getAllocatedPrimaryStorageUuidForRootVolume());
                trigger.next();
            } else {
                allocate(spec, dataSize, spec.getCandidatePrimaryStorageUuidsForDataVolume(), PrimaryStorageAllocationPurpose.CreateDataVolume, trigger, uuid -> {
                    spec.setAllocatedPrimaryStorageUuidForDataVolume(uuid);
                    data.put(DATA, dataSize);
                    trigger.next();
                });
            }
        };
        if (allocated(spec, spec.getAllocatedPrimaryStorageUuidForRootVolume())) {
            allocateData.run();
            return;
        }
        allocate(spec, spec.getRootDiskAllocateSize(), spec.getCandidatePrimaryStorageUuidsForRootVolume(), PrimaryStorageAllocationPurpose.CreateRootVolume, trigger, uuid -> {
            spec.setAllocatedPrimaryStorageUuidForRootVolume(uuid);
            data.put(ROOT, spec.getRootDiskAllocateSize());
            allocateData.run();
        });
    }

    private void release(String psUuid, Object size) {
        if (psUuid == null || size == null) {
            return;
        }
        ReleasePrimaryStorageSpaceMsg msg = new ReleasePrimaryStorageSpaceMsg();
        msg.setPrimaryStorageUuid(psUuid);
        msg.setSize((Long) size);
        bus.makeTargetServiceIdByResourceUuid(msg, PrimaryStorageConstant.SERVICE_ID, psUuid);
        bus.send(msg);
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        Object dataSize = data.remove(DATA);
        Object rootSize = data.remove(ROOT);
        release(spec.getAllocatedPrimaryStorageUuidForDataVolume(), dataSize);
        release(spec.getAllocatedPrimaryStorageUuidForRootVolume(), rootSize);
        if (rootSize != null) {
            spec.setAllocatedPrimaryStorageUuidForRootVolume(null);
            spec.setAllocatedPrimaryStorageUuidForDataVolume(null);
        }
        trigger.rollback();
    }
}
