/*
 * Replies to a cancel-convert message once the cancel finishes, passing each outcome through two
 * layers of around advice before the bus reply is sent. success and fail first run
 * SetThreadContextAspect before-advice. They then call AsyncBackupAspect around-advice with a
 * closure that proceeds into completeSuccess or completeFail. Those wrap a second closure in
 * CompletionSingleCallAspect around-advice, which proceeds into replySuccess or replyFail. The msg
 * and reply fields, set once in the constructor, are the state every layer shares.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.CancelConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.CancelConvertBitsFromForeignHypervisorReply;

class CancelConvertCompletion extends ReturnValueCompletion<VMwareV2VBase.CancelConvertRsp> {
    /**
     * Supplies the bus used by both reply paths.
     */
    final VMwareV2VBase base;

    CancelConvertCompletion(VMwareV2VBase base, AsyncBackup asyncBackup, AsyncBackup[] asyncBackups,
                            CancelConvertBitsFromForeignHypervisorMsg msg, CancelConvertBitsFromForeignHypervisorReply reply) {
        super(asyncBackup, asyncBackups);
        this.base = base;
        this.msg = msg;
        this.reply = reply;
        // Runs after msg and reply are assigned, so the advice receives a fully built completion.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(final VMwareV2VBase.CancelConvertRsp result) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        // The closure stores this and result, and its run forwards them to completeSuccess.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new CancelSuccessCompletionClosure(new Object[]{this, result}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        // Mirrors success: the closure carries the error code into completeFail.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new CancelFailCompletionClosure(new Object[]{this, errorCode}));
    }

    private final CancelConvertBitsFromForeignHypervisorMsg msg;
    private final CancelConvertBitsFromForeignHypervisorReply reply;

    /**
     * The result is ignored; the reply is sent exactly as it was passed to the constructor.
     */
    static final void replySuccess(CancelConvertCompletion completion, final VMwareV2VBase.CancelConvertRsp result) {
        completion.base.bus.reply(completion.msg, completion.reply);
    }

    // guards the success reply against being called more than once
    static final void completeSuccess(CancelConvertCompletion completion, final VMwareV2VBase.CancelConvertRsp result) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(completion,
                new CancelSuccessReplyClosure(new Object[]{completion, result}));
    }

    static final void replyFail(CancelConvertCompletion completion, ErrorCode errorCode) {
        // The error is set before sending, so the caller sees it on the same reply object.
        completion.reply.setError(errorCode);
        completion.base.bus.reply(completion.msg, completion.reply);
    }

    // guards the failure reply against being called more than once
    static final void completeFail(CancelConvertCompletion completion, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(completion,
                new CancelFailReplyClosure(new Object[]{completion, errorCode}));
    }
}
