/*
 * Reserves the spec's reserve size on the conversion host. It then asks the primary storage
 * service, as a dry run, whether one of the candidate storages for the root volume could hold the
 * same size. The step is skipped when a conversion already exists, and the host reservation is
 * taken before the storage reply arrives.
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

class KVMV2VBase$1$7
extends NoRollbackFlow {
    String __name__ = "reserve-conversion-host-capacity";
    final KVMV2VBase$1 outer;
    /**
     * This field is package-visible rather than private because the callback KVMV2VBase$1$7$1
     * reads the reserve size through it when giving capacity back.
     */
    final ConvertBitsFromForeignHypervisorMsg msg;

    KVMV2VBase$1$7(KVMV2VBase$1 outer, ConvertBitsFromForeignHypervisorMsg msg) {
        this.outer = outer;
        this.msg = msg;
    }

    /**
     * The same flag that skips the bit conversion also skips this reservation.
     */
    public boolean skip(Map data) {
        return this.outer.conversionExisting;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Host capacity is reserved before the storage check. This is a NoRollbackFlow, so the
        // storage check's callback gives the reservation back when the check fails.
        this.outer.updater.reserveCapacity(this.msg.getV2vSpec().getReserveSize());
        AllocatePrimaryStorageSpaceMsg amsg = new AllocatePrimaryStorageSpaceMsg();
        amsg.setCandidatePrimaryStorageUuids(this.msg.getV2vSpec().getCandidatePrimaryStorageUuidsForRootVolume());
        amsg.setSize(this.msg.getV2vSpec().getReserveSize());
        // The purpose and default strategy make the request look like a data volume allocation of
        // the reserve size. Because the dry-run flag is set, only feasibility is checked.
        amsg.setPurpose(PrimaryStorageAllocationPurpose.CreateDataVolume.toString());
        amsg.setAllocationStrategy("DefaultPrimaryStorageAllocationStrategy");
        amsg.setDryRun(true);
        // The message goes to the primary storage service on the local node.
        KVMV2VBase$1._access$2(this.outer).bus.makeLocalServiceId(amsg, PrimaryStorageConstant.SERVICE_ID);
        KVMV2VBase$1._access$2(this.outer).bus.send(amsg, new KVMV2VBase$1$7$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
