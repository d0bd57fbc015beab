/*
 * Completion for a list-vm request: on success it hands the outer base's cached info for one
 * source VM to the caller's completion, and on failure it passes the error straight through. Each
 * callback first sets the thread context, then runs inside async backup advice, then single-call
 * advice, and only then the body. The numbered static bodies and the closure classes form that
 * chain. The fail path runs fail, closure 7, fail_aroundBody6, closure 5, then fail_aroundBody4.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class KVMV2VBase$7 extends ReturnValueCompletion<KVMV2VBase.ListVmRsp> {
    KVMV2VBase$7(KVMV2VBase outer, AsyncBackup asyncBackup, AsyncBackup[] asyncBackups, ReturnValueCompletion completion, String srcVmUuid) {
        super(asyncBackup, asyncBackups);
        this.outer = outer;
        this.completion = completion;
        this.srcVmUuid = srcVmUuid;
        // The thread-context aspect is called only after all three fields are assigned, as the
        // last step of construction.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    final KVMV2VBase outer;

    /**
     * The caller's completion, which the innermost bodies finally call with the result or error.
     */
    private final ReturnValueCompletion completion;

    private final String srcVmUuid;

    // Woven entry point: the async backup aspect wraps the single-call advice, which wraps the body.
    @Override
    public void success(KVMV2VBase.ListVmRsp returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        // The closure captures this and the reply so the advice can proceed into the success body
        // later.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$7$AjcClosure3(new Object[] { this, returnValue }));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$7$AjcClosure7(new Object[] { this, errorCode }));
    }

    static final void success_aroundBody0(KVMV2VBase$7 self, KVMV2VBase.ListVmRsp rsp) {
        // The value passed on is whatever outer.vmInfoCacher returns for srcVmUuid.
        self.completion.success(self.outer.vmInfoCacher.get(self.srcVmUuid));
    }

    static final void success_aroundBody2(KVMV2VBase$7 self, KVMV2VBase.ListVmRsp rsp) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new KVMV2VBase$7$AjcClosure1(new Object[] { self, rsp }));
    }

    static final void fail_aroundBody4(KVMV2VBase$7 self, ErrorCode errorCode) {
        // The error code reaches the caller's completion unchanged, after both advice layers have
        // run.
        self.completion.fail(errorCode);
    }

    static final void fail_aroundBody6(KVMV2VBase$7 self, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new KVMV2VBase$7$AjcClosure5(new Object[] { self, errorCode }));
    }
}
