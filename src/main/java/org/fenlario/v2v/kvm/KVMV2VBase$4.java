/*
 * Turns a KVM host agent's answer to a v2v conversion-host setup request into a call on the
 * caller's Completion. A reply with success set completes the caller. An unsuccessful reply or a
 * call failure logs the host UUID and fails the caller, either wrapping the reply's error text
 * with Platform.operr or passing the ErrorCode through. success and fail restore thread context,
 * then give closure 3 or 7 to the async-backup advice; those closures call the aroundBody2 or
 * aroundBody6 wrapper, which gives closure 1 or 5 to the single-call advice on the way to the
 * body.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class KVMV2VBase$4 extends ReturnValueCompletion<KVMV2VBase.AgentRsp> {
    private final Completion completion;
    private final String hostUuid;

    KVMV2VBase$4(KVMV2VBase base, AsyncBackup backup, AsyncBackup[] backups, final String hostUuid, final Completion completion) {
        super(backup, backups);
        this.base = base;
        this.hostUuid = hostUuid;
        this.completion = completion;
        // Runs after hostUuid and completion are assigned, so the thread-context advice sees the
        // finished object.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }
    final KVMV2VBase base;

    @Override
    public void success(final KVMV2VBase.AgentRsp rsp) {
        // restore the thread context, then run the body through the async-backup and single-call aspects
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Slot 1 carries the response; closure 3 reads it from there, not from run's arguments.
        Object[] os = new Object[]{this, rsp};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$4$AjcClosure3(os));
    }

    @Override
    public void fail(final ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] os = new Object[]{this, errorCode};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$4$AjcClosure7(os));
    }

    static final void success_aroundBody0(KVMV2VBase$4 self, KVMV2VBase.AgentRsp returnValue) {
        if (!returnValue.success) {
            // The log line names the host by UUID, while the caller receives only the wrapped
            // error.
            KVMV2VBase.logger.error(String.format("failed to setup kvm v2v conversion host[hostUuid:%s]", self.hostUuid));
            self.completion.fail(Platform.operr("%s", returnValue.error));
            // Returning here keeps the caller's success() from also being called after fail().
            return;
        }

        self.completion.success();
    }

    static final void success_aroundBody2(KVMV2VBase$4 self, KVMV2VBase.AgentRsp rsp) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[]{self, rsp};
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self,
                new KVMV2VBase$4$AjcClosure1(os));
    }

    static final void fail_aroundBody4(KVMV2VBase$4 self, ErrorCode errorCode) {
        // Same log text as an unsuccessful reply, so both failure paths read alike in the log.
        KVMV2VBase.logger.error(String.format("failed to setup kvm v2v conversion host[hostUuid:%s]", self.hostUuid));
        self.completion.fail(errorCode);
    }

    static final void fail_aroundBody6(KVMV2VBase$4 self, ErrorCode code) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[]{self, code};
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self,
                new KVMV2VBase$4$AjcClosure5(os));
    }

}
