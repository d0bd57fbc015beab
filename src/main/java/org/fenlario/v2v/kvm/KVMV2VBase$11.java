/*
 * Relays an agent result to an outer ReturnValueCompletion unchanged, adding only the
 * thread-context, async-backup and single-call advice around each call. success forwards the
 * AgentRsp as is, and fail forwards the ErrorCode as is. Each takes two hops: AjcClosure3 or
 * AjcClosure7 leads into success_aroundBody2 or fail_aroundBody6, which then wrap the body in the
 * single-call advice via AjcClosure1 or AjcClosure5.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.kvm.KVMV2VBase.AgentRsp;

class KVMV2VBase$11 extends ReturnValueCompletion<AgentRsp> {
    final KVMV2VBase outer;
    /**
     * Target of the forwarding. Each body run calls it once, with the same value this callback
     * received.
     */
    private final ReturnValueCompletion completion;

    KVMV2VBase$11(KVMV2VBase base, AsyncBackup backup, AsyncBackup[] backups, ReturnValueCompletion completion) {
        super(backup, backups);
        this.outer = base;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(AgentRsp returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$11$AjcClosure3(new Object[]{this, returnValue}));
    }

    /**
     * returnValue.success is not checked here. An agent-side failure still reaches completion as a
     * success, so the receiver must inspect the flag itself.
     */
    static final void success_aroundBody0(KVMV2VBase$11 self, AgentRsp returnValue) {
        self.completion.success(returnValue);
    }

    static final void success_aroundBody2(KVMV2VBase$11 self, AgentRsp returnValue) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new KVMV2VBase$11$AjcClosure1(new Object[]{self, returnValue}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$11$AjcClosure7(new Object[]{this, errorCode}));
    }

    static final void fail_aroundBody4(KVMV2VBase$11 self, ErrorCode errorCode) {
        // The error object is passed on as received, with no wrapping or added context.
        self.completion.fail(errorCode);
    }

    static final void fail_aroundBody6(KVMV2VBase$11 self, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new KVMV2VBase$11$AjcClosure5(new Object[]{self, errorCode}));
    }
}
