/*
 * Bus callback that finishes a NoErrorCompletion as soon as any reply comes back. The reply is
 * never inspected, so an error reply ends the wait just like a successful one. run applies
 * SetThreadContextAspect's before advice and AsyncBackupAspect before the body runs.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.message.MessageReply;

class KVMV2VBase$8$3$3$1 extends CloudBusCallBack {

    final KVMV2VBase$8$3$3 outer;
    /**
     * Completion finished on every reply; it has no failure path to report errors to.
     */
    private final NoErrorCompletion completion;

    KVMV2VBase$8$3$3$1(KVMV2VBase$8$3$3 outer, AsyncBackup backup, AsyncBackup[] backups, NoErrorCompletion completion) {
        super(backup, backups);
        this.outer = outer;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new KVMV2VBase$8$3$3$1$AjcClosure1(new Object[]{this, reply}));
    }

    static final void run_aroundBody0(KVMV2VBase$8$3$3$1 self, MessageReply reply) {
        // Success is not checked, so callers cannot tell from this whether the request worked.
        self.completion.done();
    }
}
