/*
 * Bus callback for one cancel request sent while removing a conversion host. Whatever the reply
 * says, it marks the current While item done so the batch can move toward completion. The call
 * passes through thread-context advice and AsyncBackupAspect's around advice before reaching
 * run_aroundBody0.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$3$1 extends CloudBusCallBack {
    final V2VManagerImpl$3 flow;
    private final WhileCompletion compl;

    V2VManagerImpl$3$1(V2VManagerImpl$3 outerFlow, AsyncBackup backup, AsyncBackup[] backups, WhileCompletion whileCompletion) {
        super(backup, backups);
        this.flow = outerFlow;
        this.compl = whileCompletion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new V2VManagerImpl$3$1$AjcClosure1(new Object[]{this, reply}));
    }

    static final void run_aroundBody0(V2VManagerImpl$3$1 ajc$this, MessageReply reply) {
        // The reply is not checked, so a failed cancel counts as finished just like a successful
        // one.
        ajc$this.compl.done();
    }
}
