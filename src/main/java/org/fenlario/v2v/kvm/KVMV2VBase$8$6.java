/*
 * Flow step "reserve-conversion-host-capacity". It reserves the spec's reserve size on the
 * conversion host, then sends a dry-run AllocatePrimaryStorageSpaceMsg for that same size over the
 * root volume's candidate primary storages. The reply handler releases the reservation if the
 * check fails. When a conversion already exists, the step is skipped and nothing is reserved.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.storage.primary.AllocatePrimaryStorageSpaceMsg;
import org.fenlario.header.storage.primary.PrimaryStorageAllocationPurpose;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

class KVMV2VBase$8$6 extends NoRollbackFlow {
    final KVMV2VBase$8 outer;
    String __name__;
    /**
     * Request whose v2v spec supplies both the reserve size and the candidate storage list.
     */
    final ConvertBitsFromForeignHypervisorMsg msg;

    /**
     * If this returns true, run is not expected to execute, so no capacity is reserved for an
     * existing conversion.
     */
    public boolean skip(Map data) {
        return outer.conversionExisting;
    }

    KVMV2VBase$8$6(KVMV2VBase$8 outer, ConvertBitsFromForeignHypervisorMsg msg) {
        super();
        this.outer = outer;
        this.msg = msg;
        __name__ = "reserve-conversion-host-capacity";
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The host reservation is made before the storage check is sent; a failed check gives it
        // back.
        outer.updater.reserveCapacity(msg.getV2vSpec().getReserveSize());
        AllocatePrimaryStorageSpaceMsg amsg = new AllocatePrimaryStorageSpaceMsg();
        // The size asked of storage equals the size just reserved on the host. With a reserve size
        // of 20 GiB, both the host reservation and the storage check use 20 GiB.
        amsg.setCandidatePrimaryStorageUuids(msg.getV2vSpec().getCandidatePrimaryStorageUuidsForRootVolume());
        amsg.setSize(msg.getV2vSpec().getReserveSize());
        amsg.setPurpose(PrimaryStorageAllocationPurpose.CreateDataVolume.toString());
        amsg.setAllocationStrategy("DefaultPrimaryStorageAllocationStrategy");
        // dry run: only checks that the space can be allocated
        amsg.setDryRun(true);
        outer.base.bus.makeLocalServiceId(amsg, PrimaryStorageConstant.SERVICE_ID);
        // The trigger is passed both as the callback's backup and as the flow it resolves.
        outer.base.bus.send(amsg, new KVMV2VBase$8$6$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
