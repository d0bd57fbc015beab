/*
 * Reply callback for one cancel message sent by V2VManagerImpl$21. When the reply failed, its
 * error is appended to the shared errs list. In either case the While completion is then marked
 * done, so the loop is told this item finished whether or not it failed. run applies
 * SetThreadContextAspect's before advice and then AsyncBackupAspect's around advice.
 */
package org.fenlario.v2v;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$21$1 extends CloudBusCallBack {
    final V2VManagerImpl$21 outer;
    /**
     * errs is the list created in V2VManagerImpl$21.run and shared by every callback of that loop;
     * V2VManagerImpl$21$2 reads it at the end.
     */
    private final List errs;
    private final WhileCompletion compl;

    V2VManagerImpl$21$1(final V2VManagerImpl$21 outer, AsyncBackup backup, AsyncBackup[] backups, final List errs, final WhileCompletion compl) {
        super(backup, backups);
        this.outer = outer;
        this.errs = errs;
        this.compl = compl;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);

    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new V2VManagerImpl$21$1$AjcClosure1(new Object[]{this, reply}));
    }

    static final void run_aroundBody0(V2VManagerImpl$21$1 ajc$this, MessageReply reply) {
        if (!reply.isSuccess()) {
            ajc$this.errs.add(reply.getError());
        }

        // Reached on success and failure alike, so the completion is signalled once per reply.
        ajc$this.compl.done();
    }
}
