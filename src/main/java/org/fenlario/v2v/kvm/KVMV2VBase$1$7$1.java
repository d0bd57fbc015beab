package org.fenlario.v2v.kvm;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

/**
 * Unlike the QoS and VM info callbacks, a failed reply here fails the flow chain with the reply's
 * error, after giving back the host capacity the flow reserved.
 */
class KVMV2VBase$1$7$1
extends CloudBusCallBack {
    final KVMV2VBase$1$7 outer;
    private final FlowTrigger trigger;

    KVMV2VBase$1$7$1(KVMV2VBase$1$7 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
    }

    public void run(MessageReply reply) {
        if (reply.isSuccess()) {
            this.trigger.next();
        } else {
            this.outer.outer.updater.increaseAvailableCapacity(this.outer.msg.getV2vSpec().getReserveSize());
            this.trigger.fail(reply.getError());
        }
    }
}
