package org.fenlario.v2v.vmware;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

/**
 * Passes the allocation result through: success continues the flow, and failure gives back the
 * host capacity the flow reserved and fails it with the reply's own error.
 */
class VMwareV2VBase$1$7$1 extends CloudBusCallBack {
    final VMwareV2VBase$1$7 parent;

    private final FlowTrigger trigger;

    VMwareV2VBase$1$7$1(VMwareV2VBase$1$7 parent, AsyncBackup backup, AsyncBackup[] backupArr, FlowTrigger trigger) {
        super(backup, backupArr);
        this.parent = parent;
        this.trigger = trigger;
    }

    @Override
    public void run(MessageReply reply) {
        if (reply.isSuccess()) {
            trigger.next();
        } else {
            parent.parent.updater.increaseAvailableCapacity(parent.msg.getV2vSpec().getReserveSize());
            trigger.fail(reply.getError());
        }
    }
}
