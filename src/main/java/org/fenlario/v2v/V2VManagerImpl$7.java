/*
 * Queued task that converts one VM from a foreign hypervisor by calling the manager's doV2VConvert
 * with the message and the task chain. All such tasks share one sync signature, and the sync level
 * is read from the V2V parallelism setting. run nests two around advices. The async-backup advice
 * wraps run_aroundBody2, and run_aroundBody2 wraps run_aroundBody0 in the log-safe advice before
 * the conversion starts.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;

class V2VManagerImpl$7 extends ChainTask {
    final V2VManagerImpl outer;
    private final ConvertVmFromForeignHypervisorMsg msg;

    V2VManagerImpl$7(V2VManagerImpl outer, AsyncBackup backup, AsyncBackup[] backups, ConvertVmFromForeignHypervisorMsg msg) {
        super(backup, backups);
        this.outer = outer;
        this.msg = msg;
        // The finally makes the mask-words after advice run even if the thread-context advice
        // throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    public String getSyncSignature() {
        // The signature is a fixed string, so every conversion task queues under the same
        // signature whatever its message.
        return "v2v-convert-vm-from-foreign-hypervisor";
    }

    public void run(SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new V2VManagerImpl$7$AjcClosure3(args));
    }

    public String getName() {
        return getSyncSignature();
    }

    protected int getSyncLevel() {
        // Read from the global config on each call rather than kept in a field; intValue unboxes
        // the Integer, so a null setting would throw here.
        return V2VGlobalConfig.V2V_PARALLELISM_DEGREE.value(Integer.class).intValue();
    }

    static final void run_aroundBody0(V2VManagerImpl$7 task, SyncTaskChain chain) {
        task.outer.doV2VConvert(task.msg, chain);
    }

    static final void run_aroundBody2(V2VManagerImpl$7 task, SyncTaskChain chain) {
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = task;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task, new V2VManagerImpl$7$AjcClosure1(args));
    }
}
