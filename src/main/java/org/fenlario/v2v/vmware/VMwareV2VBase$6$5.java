package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.StopVmInstanceMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

/**
 * Flow that stops the source VM before the conversion. Skipped when a conversion already exists.
 */
class VMwareV2VBase$6$5 extends NoRollbackFlow {
    String __name__ = "stop-vmware-vm-before-v2v";
    final VMwareV2VBase$6 this$1;
    private final ConvertBitsFromForeignHypervisorReply val$reply;

    VMwareV2VBase$6$5(VMwareV2VBase$6 outer, ConvertBitsFromForeignHypervisorReply reply) {
        super();
        this$1 = outer;
        val$reply = reply;
    }

    @Override
    public boolean skip(Map data) {
        return this$1.conversionExisting;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        StopVmInstanceMsg smsg = new StopVmInstanceMsg();
        smsg.setVmInstanceUuid(this$1.srcVmUuid);
        this$1.this$0.bus.makeTargetServiceIdByResourceUuid(smsg, "vmInstance", this$1.srcVmUuid);
        this$1.this$0.bus.send(smsg, new VMwareV2VBase$6$5$1(this, val$reply, new AsyncBackup[0], trigger));
    }
}
