/*
 * Continues or fails the stop-VM step once the stop reply arrives. run sets the thread context,
 * then hands itself and the reply to the async-backup around advice, whose closure calls
 * run_aroundBody0 to act on the trigger.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

/**
 * Bus callback of the source VM stop. A failure is replaced by an error naming the source VM URL.
 */
class VMwareV2VBase$6$5$1 extends CloudBusCallBack {
    final VMwareV2VBase$6$5 outer;
    /**
     * The stop step's trigger; each reply leads to exactly one call on it, next or fail.
     */
    private final FlowTrigger trigger;

    VMwareV2VBase$6$5$1(VMwareV2VBase$6$5 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger) {
        // The stop step passes its reply as backup and an empty backups array.
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Closure arguments: slot 0 is this callback and slot 1 the reply.
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = reply;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new VMwareV2VBase$6$5$1$AjcClosure1(os));
    }

    static final void run_aroundBody0(VMwareV2VBase$6$5$1 ajc$this, MessageReply reply) {
        if (reply.isSuccess()) {
            ajc$this.trigger.next();
        } else {
            // The reply's own error is not carried on; outer.outer is the VMwareV2VBase$6 chain
            // that holds srcVmUrl.
            ajc$this.trigger.fail(Platform.operr(String.format("failed to stop vm instance %s before v2v", ajc$this.outer.outer.srcVmUrl)));
        }
    }
}
