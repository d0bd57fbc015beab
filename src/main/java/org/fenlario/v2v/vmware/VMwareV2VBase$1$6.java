/*
 * Stops the source VM before conversion, and is skipped when a conversion already exists. It
 * builds a StopVmInstanceMsg for parent.srcVmUuid and routes it to the VM instance service by that
 * UUID. VMwareV2VBase$1$6$1 then advances or fails the trigger depending on the reply.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.StopVmInstanceMsg;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

class VMwareV2VBase$1$6 extends NoRollbackFlow {
    String __name__ = "stop-vmware-vm-before-v2v";

    final ConvertBitsFlow parent;

    private final ConvertBitsFromForeignHypervisorReply reply;

    VMwareV2VBase$1$6(ConvertBitsFlow parent, ConvertBitsFromForeignHypervisorReply reply) {
        this.parent = parent;
        this.reply = reply;
    }

    @Override
    public boolean skip(Map data) {
        return parent.conversionExisting;
    }

    @Override
    public void run(final FlowTrigger trigger, Map data) {
        StopVmInstanceMsg smsg = new StopVmInstanceMsg();
        smsg.setVmInstanceUuid(parent.srcVmUuid);
        // The target must be set before sending so the message reaches the service instance
        // responsible for this VM UUID.
        parent.base.bus.makeTargetServiceIdByResourceUuid(smsg, VmInstanceConstant.SERVICE_ID, parent.srcVmUuid);
        // run returns at once; the flow stays on this step until the callback calls trigger.next
        // or trigger.fail.
        parent.base.bus.send(smsg, new VMwareV2VBase$1$6$1(this, reply, new AsyncBackup[0], trigger));
    }
}
