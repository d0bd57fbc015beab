/*
 * Reserves conversion-host capacity and checks primary storage, and is skipped when a conversion
 * already exists. It takes the spec's reserve size off the host through parent.updater. It then
 * sends a dry-run AllocatePrimaryStorageSpaceMsg for the same size over the root-volume candidate
 * storages. VMwareV2VBase$1$7$1 continues on success, or hands the capacity back and fails with
 * the reply's error.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.storage.primary.AllocatePrimaryStorageSpaceMsg;
import org.fenlario.header.storage.primary.PrimaryStorageAllocationPurpose;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

class VMwareV2VBase$1$7 extends NoRollbackFlow {
    String __name__ = "reserve-conversion-host-capacity";

    final ConvertBitsFlow parent;

    final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$1$7(ConvertBitsFlow parent, ConvertBitsFromForeignHypervisorMsg msg) {
        this.parent = parent;
        this.msg = msg;
    }

    @Override
    public boolean skip(Map data) {
        return parent.conversionExisting;
    }

    @Override
    public void run(final FlowTrigger trigger, Map data) {
        // The local reservation is recorded before the storage check. As a no-rollback flow, it
        // is undone by the check's callback if the check fails.
        parent.updater.reserveCapacity(msg.getV2vSpec().getReserveSize());
        AllocatePrimaryStorageSpaceMsg amsg = new AllocatePrimaryStorageSpaceMsg();
        // The storage check uses the same reserve size the host has just lost, so a failure
        // callback can return exactly that amount.
        amsg.setCandidatePrimaryStorageUuids(msg.getV2vSpec().getCandidatePrimaryStorageUuidsForRootVolume());
        amsg.setSize(msg.getV2vSpec().getReserveSize());
        amsg.setPurpose(PrimaryStorageAllocationPurpose.CreateDataVolume.toString());
        amsg.setAllocationStrategy("DefaultPrimaryStorageAllocationStrategy");
        // Marked as a dry run, so the request only tests whether the space fits, with the
        // CreateDataVolume purpose and the named default strategy.
        amsg.setDryRun(true);
        // Routed to the primary storage service on the local node rather than by resource UUID.
        parent.base.bus.makeLocalServiceId(amsg, PrimaryStorageConstant.SERVICE_ID);
        parent.base.bus.send(amsg, new VMwareV2VBase$1$7$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
