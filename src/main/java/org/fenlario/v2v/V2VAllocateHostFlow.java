/*
 * Host-allocation step for VM conversion. prepareMsg turns a VmInstanceSpec, which must be a
 * V2VConversionSpec, into a DesignatedAllocateHostMsg for the local host.allocator service. The
 * disk demand in that message is taken from the source volume sizes.
 */
package org.fenlario.v2v;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.fenlario.compute.vm.VmAllocateHostFlow;
import org.fenlario.header.allocator.AllocateHostMsg;
import org.fenlario.header.allocator.DesignatedAllocateHostMsg;
import org.fenlario.header.network.l3.L3NetworkInventory;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.VmNicSpec;
import org.fenlario.utils.CollectionUtils;
import org.fenlario.utils.function.Function;

public class V2VAllocateHostFlow extends VmAllocateHostFlow {

    public V2VAllocateHostFlow() {
    }

    @Override
    protected AllocateHostMsg prepareMsg(VmInstanceSpec spec) {
        DesignatedAllocateHostMsg msg = new DesignatedAllocateHostMsg();
        V2VConversionSpec v2vSpec = (V2VConversionSpec) spec;
        // Disk demand is the root volume's virtual size plus the sum for all data volumes, with a
        // null data list adding 0. For example, a 20 GiB root with 10 GiB and 5 GiB data volumes
        // gives 35 GiB.
        long diskSize = v2vSpec.getRootVolumeInfo().getVirtualSize() +
                (v2vSpec.getDataVolumeInfos() == null ? 0 : v2vSpec.getDataVolumeInfos().stream().mapToLong(d->d.getVirtualSize()).sum());
        msg.setSoftAvoidHostUuids(spec.getSoftAvoidHostUuids());
        msg.setDiskSize(diskSize);
        msg.setCpuCapacity(spec.getVmInventory().getCpuNum());
        msg.setMemoryCapacity(spec.getVmInventory().getMemorySize());
        msg.setL3NetworkUuids(CollectionUtils.transformToList(VmNicSpec.getL3NetworkInventoryOfSpec(spec.getL3Networks()), new Function<String, L3NetworkInventory>() {
            @Override
            public String call(L3NetworkInventory arg) {
                return arg.getUuid();
            }
        }));
        msg.setVmOperation(spec.getCurrentVmOperation().toString());

        // Zone and cluster are copied only when the VM inventory has them; otherwise those message
        // fields are left untouched.
        if (spec.getVmInventory().getZoneUuid() != null) {
            msg.setZoneUuid(spec.getVmInventory().getZoneUuid());
        }
        if (spec.getVmInventory().getClusterUuid() != null) {
            msg.setClusterUuid(spec.getVmInventory().getClusterUuid());
        }
        msg.setHostUuid(spec.getRequiredHostUuid());
        // A strategy set on the spec takes precedence over the one recorded on the VM inventory.
        if (spec.getHostAllocatorStrategy() != null) {
            msg.setAllocatorStrategy(spec.getHostAllocatorStrategy());
        } else {
            msg.setAllocatorStrategy(spec.getVmInventory().getAllocatorStrategy());
        }
        // One candidate becomes a required primary storage, and several become an optional set
        // with duplicates dropped. An empty list adds nothing. Root and data candidates are
        // handled the same way, so each list may add a required storage.
        if (spec.getCandidatePrimaryStorageUuidsForRootVolume().size() == 1) {
            msg.addRequiredPrimaryStorageUuid(spec.getCandidatePrimaryStorageUuidsForRootVolume().get(0));
        } else if (spec.getCandidatePrimaryStorageUuidsForRootVolume().size() > 1) {
            msg.addOptionalPrimaryStorageUuids(new HashSet<>(spec.getCandidatePrimaryStorageUuidsForRootVolume()));
        }
        if (spec.getCandidatePrimaryStorageUuidsForDataVolume().size() == 1) {
            msg.addRequiredPrimaryStorageUuid(spec.getCandidatePrimaryStorageUuidsForDataVolume().get(0));
        } else if (spec.getCandidatePrimaryStorageUuidsForDataVolume().size() > 1) {
            msg.addOptionalPrimaryStorageUuids(new HashSet<>(spec.getCandidatePrimaryStorageUuidsForDataVolume()));
        }
        msg.setServiceId(bus.makeLocalServiceId("host.allocator"));
        // Allocation may wait up to 60 minutes, which is 3,600,000 ms.
        msg.setTimeout(TimeUnit.MINUTES.toMillis(60));
        msg.setVmInstance(spec.getVmInventory());
        return msg;
    }
}
