/*
 * Bus reply callback for the single cleanup message sent by V2VManagerImpl$20. It advances the
 * flow with trigger.next() without checking whether the reply succeeded. run first applies
 * SetThreadContextAspect's before advice, then wraps the body in an AsyncBackupAspect around
 * closure.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$20$1 extends CloudBusCallBack {
    final V2VManagerImpl$20 outer;
    private final FlowTrigger trigger;

    V2VManagerImpl$20$1(final V2VManagerImpl$20 outer, AsyncBackup backup, AsyncBackup[] backups, final FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
        // The constructor ends by handing the callback to HasThreadContextAspect's after advice,
        // which happens before the object is passed to the bus.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);

    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new V2VManagerImpl$20$1$AjcClosure1(new Object[]{this, reply}));
    }

    static final void run_aroundBody0(V2VManagerImpl$20$1 ajc$this, MessageReply reply) {
        // A failed cleanup reply still moves the flow on, because the reply is never inspected
        // here.
        ajc$this.trigger.next();
    }
}
