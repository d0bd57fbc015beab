/*
 * Bus callback for one SyncVolumeSizeMsg. It marks its While item done whatever the reply holds,
 * success or error, so one failed size sync never stops the loop over the other volumes.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;

class VMwareV2VBase$6$3$1 extends CloudBusCallBack {
    final VMwareV2VBase$6$3 outer;
    private final WhileCompletion comp;

    VMwareV2VBase$6$3$1(VMwareV2VBase$6$3 outer, AsyncBackup backup, AsyncBackup[] backups, WhileCompletion comp) {
        super(backup, backups);
        this.outer = outer;
        this.comp = comp;
        // Hands this callback to HasThreadContextAspect's after advice once its fields are set.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        // SetThreadContextAspect's before advice runs first, and then AsyncBackupAspect wraps the
        // body.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = reply;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new VMwareV2VBase$6$3$1$AjcClosure1(os));
    }

    static final void run_aroundBody0(VMwareV2VBase$6$3$1 ajc$this, MessageReply reply) {
        ajc$this.comp.done();
    }
}
