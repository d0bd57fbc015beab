/*
 * Completion for the agent call that applies the conversion host's bandwidth tag. Success and
 * failure both end in trigger.next(), so this step never fails the flow. Each public callback
 * first runs the thread-context before advice. It then hands a closure holding this and its
 * argument to the AsyncBackup around advice. The static methods numbered 2 and 6 pass a further
 * closure to the single-call advice, and those numbered 0 and 4 do the actual work of calling
 * next.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

class KVMV2VBase$8$5$1 extends ReturnValueCompletion<KVMV2VBase.AgentRsp> {
    final KVMV2VBase$8$5 outer;
    /**
     * Flow to advance. The QoS step also passes this same trigger to the superclass as the async
     * backup.
     */
    private final FlowTrigger trigger;

    /**
     * Takes outer first so the static bodies can reach the enclosing step. The thread-context
     * after advice runs only once both fields are assigned.
     */
    KVMV2VBase$8$5$1(final KVMV2VBase$8$5 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(KVMV2VBase.AgentRsp returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$8$5$1$AjcClosure3(new Object[]
                {this, returnValue}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$8$5$1$AjcClosure7(new Object[]
                {this, errorCode}));
    }

    static final void success_aroundBody0(KVMV2VBase$8$5$1 self, KVMV2VBase.AgentRsp returnValue) {
        // The agent response is not read; reaching success is enough to continue.
        self.trigger.next();
    }

    static final void success_aroundBody2(KVMV2VBase$8$5$1 self, KVMV2VBase.AgentRsp rsp) {
        // Wraps the success body so it goes through the single-call advice, with self and rsp held
        // in the closure.
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new KVMV2VBase$8$5$1$AjcClosure1(new Object[]
                {self, rsp}));
    }

    // a failed QoS setup does not stop the conversion
    static final void fail_aroundBody4(KVMV2VBase$8$5$1 self, ErrorCode errorCode) {
        self.trigger.next();
    }

    static final void fail_aroundBody6(KVMV2VBase$8$5$1 self, ErrorCode errorCode) {
        // Same wrapping as the success path, but for the failure body with the error code.
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new KVMV2VBase$8$5$1$AjcClosure5(new Object[]
                {self, errorCode}));
    }
}
