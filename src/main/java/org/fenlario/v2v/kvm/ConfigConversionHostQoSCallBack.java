/*
 * Completes a flow step from a bus reply. The constructor passes the backup objects to the base
 * callback. run restores the thread context, then hands itself and the reply to the around advice
 * inside ConfigConversionHostQoSCallBackAjcClosure1, which calls run_aroundBody0. A failed reply
 * fails the trigger with the reply's own error, and a successful one moves the chain on.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class ConfigConversionHostQoSCallBack extends CloudBusCallBack {
    final ConfigConversionHostQoSFlow flow;

    private final FlowTrigger trigger;

    ConfigConversionHostQoSCallBack(ConfigConversionHostQoSFlow flow, AsyncBackup asyncBackup, AsyncBackup[] asyncBackups, FlowTrigger trigger) {
        super(asyncBackup, asyncBackups);
        this.flow = flow;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(final MessageReply reply) {
        // restore the thread context, then run the body inside the async backup advice
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = reply;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new ConfigConversionHostQoSCallBackAjcClosure1(args));
    }

    /**
     * The real reply handling lives here and is reached only through the closure, so any change to
     * how replies are treated belongs here, not in run.
     */
    static final void run_aroundBody0(ConfigConversionHostQoSCallBack callBack, final MessageReply reply) {
        // On failure the reply's error is passed unchanged to trigger.fail, which sends the chain
        // to its error handler.
        if (!reply.isSuccess()) {
            callBack.trigger.fail(reply.getError());
            return;
        }

        callBack.trigger.next();
    }
}
