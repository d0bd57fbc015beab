package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.storage.primary.AllocatePrimaryStorageSpaceMsg;
import org.fenlario.header.storage.primary.PrimaryStorageAllocationPurpose;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

class KVMV2VBase$8$6 extends NoRollbackFlow {
    final KVMV2VBase$8 this$1;
    String __name__;
    final ConvertBitsFromForeignHypervisorMsg val$msg;

    /**
     * The step is skipped when a conversion already exists, so capacity is neither reserved nor
     * checked a second time.
     */
    public boolean skip(Map data) {
        return this$1.conversionExisting;
    }

    KVMV2VBase$8$6(KVMV2VBase$8 outer, ConvertBitsFromForeignHypervisorMsg msg) {
        super();
        this.this$1 = outer;
        val$msg = msg;
        __name__ = "reserve-conversion-host-capacity";
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The host reservation is made before the storage check is sent; a failed check gives it
        // back.
        this$1.updater.reserveCapacity(val$msg.getV2vSpec().getReserveSize());
        AllocatePrimaryStorageSpaceMsg amsg = new AllocatePrimaryStorageSpaceMsg();
        // Only the root volume's candidate primary storages are tried, with the same size as the
        // host reservation.
        amsg.setCandidatePrimaryStorageUuids(val$msg.getV2vSpec().getCandidatePrimaryStorageUuidsForRootVolume());
        amsg.setSize(val$msg.getV2vSpec().getReserveSize());
        amsg.setPurpose(PrimaryStorageAllocationPurpose.CreateDataVolume.toString());
        amsg.setAllocationStrategy("DefaultPrimaryStorageAllocationStrategy");
        // dry run: only checks that the space can be allocated
        amsg.setDryRun(true);
        // The message is addressed to the primary storage service on the local node.
        this$1.this$0.bus.makeLocalServiceId(amsg, "storage.primary");
        this$1.this$0.bus.send(amsg, new KVMV2VBase$8$6$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
