/*
 * Bus callback for the cleanup message sent by VMwareV2VBase$6$2$3. run passes through
 * SetThreadContextAspect's before advice and AsyncBackupAspect's around advice. Its closure then
 * calls run_aroundBody0, which finishes the NoErrorCompletion given at construction. No
 * CompletionSingleCallAspect layer wraps this body.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.message.MessageReply;

class VMwareV2VBase$6$2$3$1 extends CloudBusCallBack {
    final VMwareV2VBase$6$2$3 outer;
    /**
     * This completion is finished when the reply arrives. The sender passes the same object as the
     * asyncBackup constructor argument.
     */
    private final NoErrorCompletion completion;

    VMwareV2VBase$6$2$3$1(VMwareV2VBase$6$2$3 outer, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArr, NoErrorCompletion completion) {
        super(asyncBackup, asyncBackupArr);
        this.outer = outer;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        // The thread-context before advice runs ahead of the async backup around advice, matching
        // the order used in the other callbacks.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = reply;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new VMwareV2VBase$6$2$3$1$AjcClosure1(args));
    }

    // the cleanup reply is not inspected; the flow continues either way
    static final void run_aroundBody0(VMwareV2VBase$6$2$3$1 self, MessageReply reply) {
        self.completion.done();
    }
}
