/*
 * Reports the outcome of a backend's post-conversion step back to the flow trigger through two
 * nested around layers. success and fail first call SetThreadContextAspect, then AsyncBackupAspect
 * receives the outer closure, whose run enters CompletionSingleCallAspect with the inner closure,
 * and only that inner run reaches trigger.next or trigger.fail. The error code travels as the
 * second element of each args array, so every closure reads it at index 1.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

// Completion handed to the storage backend; forwards its result to the flow trigger.
class PostV2VConversionExtensionFlow$1
extends Completion {
    final PostV2VConversionExtensionFlow flow;
    /**
     * Trigger of the running flow; the only target of the success and failure results.
     */
    private final FlowTrigger trigger;

    PostV2VConversionExtensionFlow$1(PostV2VConversionExtensionFlow flow, AsyncBackup backup,
            AsyncBackup[] otherBackups, FlowTrigger trigger) {
        super(backup, otherBackups);
        this.flow = flow;
        this.trigger = trigger;
        // Runs after both fields are set, so HasThreadContextAspect receives a completion that
        // already holds its trigger.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        // Runs before the around layers, so it precedes the trigger call.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[1];
        args[0] = this;
        // Outer layer; AjcClosure3 continues to success_aroundBody2.
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this,
                new PostV2VConversionExtensionFlow$1$AjcClosure3(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        ErrorCode code = errorCode;
        // Runs before the around layers, so it precedes trigger.fail.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = code;
        // Outer layer; AjcClosure7 continues to fail_aroundBody6 with the code at args[1].
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this,
                new PostV2VConversionExtensionFlow$1$AjcClosure7(args));
    }

    /**
     * Innermost success body, reached through AjcClosure1.
     */
    static final void success_aroundBody0(PostV2VConversionExtensionFlow$1 completion) {
        completion.trigger.next();
    }

    /**
     * Middle success layer: wraps the innermost body in CompletionSingleCallAspect through
     * AjcClosure1.
     */
    static final void success_aroundBody2(PostV2VConversionExtensionFlow$1 completion) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[1];
        args[0] = completion;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(completion,
                new PostV2VConversionExtensionFlow$1$AjcClosure1(args));
    }

    /**
     * Innermost failure body, reached through AjcClosure5; passes the code through unchanged.
     */
    static final void fail_aroundBody4(PostV2VConversionExtensionFlow$1 completion, ErrorCode errorCode) {
        completion.trigger.fail(errorCode);
    }

    /**
     * Middle failure layer: wraps the innermost body in CompletionSingleCallAspect, keeping the
     * code at args[1] for AjcClosure5.
     */
    static final void fail_aroundBody6(PostV2VConversionExtensionFlow$1 completion, ErrorCode code) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = code;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(completion,
                new PostV2VConversionExtensionFlow$1$AjcClosure5(args));
    }
}
