/*
 * Sends a StopVmInstanceMsg for the source VM over the bus and lets VMwareV2VBase$6$5$1 advance or
 * fail the chain. As a NoRollbackFlow it undoes nothing when a later step fails.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.StopVmInstanceMsg;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

/**
 * Flow that stops the source VM before the conversion. Skipped when a conversion already exists.
 */
class VMwareV2VBase$6$5 extends NoRollbackFlow {
    String __name__ = "stop-vmware-vm-before-v2v";
    final VMwareV2VBase$6 outer;
    private final ConvertBitsFromForeignHypervisorReply reply;

    VMwareV2VBase$6$5(VMwareV2VBase$6 outer, ConvertBitsFromForeignHypervisorReply reply) {
        super();
        this.outer = outer;
        this.reply = reply;
    }

    @Override
    public boolean skip(Map data) {
        // Read from the enclosing chain each time skip is asked, not captured at construction.
        return outer.conversionExisting;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        StopVmInstanceMsg smsg = new StopVmInstanceMsg();
        smsg.setVmInstanceUuid(outer.srcVmUuid);
        // The target service is picked from srcVmUuid, the same uuid the message names.
        outer.outer.bus.makeTargetServiceIdByResourceUuid(smsg, VmInstanceConstant.SERVICE_ID, outer.srcVmUuid);
        // The chain's reply goes in as the callback's backup, with no extra backups.
        outer.outer.bus.send(smsg, new VMwareV2VBase$6$5$1(this, reply, new AsyncBackup[0], trigger));
    }
}
