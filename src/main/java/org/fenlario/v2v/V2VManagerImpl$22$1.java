/*
 * Reply callback for a V2VManagerImpl$22 flow. When the reply failed, it logs a "fail to expunge
 * vm" warning with the error details. In both cases it then advances the flow with trigger.next(),
 * so a failed reply does not stop the flow. run applies SetThreadContextAspect's before advice and
 * then runs the body inside an AsyncBackupAspect around closure.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$22$1 extends CloudBusCallBack {
    final V2VManagerImpl$22 outer;
    private final FlowTrigger trigger;

    V2VManagerImpl$22$1(final V2VManagerImpl$22 outer, AsyncBackup backup, AsyncBackup[] backups, final FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
        // The constructor ends by handing the callback to HasThreadContextAspect's after advice,
        // which happens before any bus call can use it.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);

    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new V2VManagerImpl$22$1$AjcClosure1(new Object[]{this, reply}));
    }

    static final void run_aroundBody0(V2VManagerImpl$22$1 ajc$this, MessageReply reply) {
        if (!reply.isSuccess()) {
            V2VManagerImpl.logger.warn(String.format("fail to expunge vm, because: %s", reply.getError().getDetails()));
        }

        // Reached whether or not the reply succeeded, so the warning is the only trace of a
        // failure.
        ajc$this.trigger.next();
    }
}
