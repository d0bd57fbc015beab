/*
 * Handles the reply to the dry-run storage check of the capacity reservation step. On failure it
 * gives the reserved size back to the host's capacity and fails the flow with the reply's error.
 * On success it keeps the reservation and moves on. run sets the thread context, then routes the
 * body through the AsyncBackup advice.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class KVMV2VBase$8$6$1 extends CloudBusCallBack {
    final KVMV2VBase$8$6 outer;
    private final FlowTrigger trigger;

    KVMV2VBase$8$6$1(final KVMV2VBase$8$6 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new KVMV2VBase$8$6$1$AjcClosure1(new Object[]
                {this, reply}));
    }

    static final void run_aroundBody0(KVMV2VBase$8$6$1 self, MessageReply reply) {
        if (!reply.isSuccess()) {
            // Undoes the reserveCapacity call made before sending, using the same reserve size, so
            // the host's count stays balanced. For example, reserving 10 GiB and then failing the
            // check puts 10 GiB back.
            self.outer.outer.updater.increaseAvailableCapacity(self.outer.msg.getV2vSpec().getReserveSize());
            self.trigger.fail(reply.getError());
            return;
        } else {
            // On success the host reservation stays in place for the rest of the conversion.
            self.trigger.next();
            return;
        }
    }
}
