/*
 * Answers a ConfigV2VQoSMsg from the agent's result. The shared reply is sent back to msg on the
 * bus in every body run. It carries an error when the agent reported failure or when the call
 * itself failed. success and fail each go through the thread-context and async-backup advice, then
 * the single-call advice, before reaching the body methods that build the reply.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.ConfigV2VQoSMsg;
import org.fenlario.v2v.ConfigV2VQoSReply;
import org.fenlario.v2v.kvm.KVMV2VBase.AgentRsp;

class KVMV2VBase$12 extends ReturnValueCompletion<AgentRsp> {
    final KVMV2VBase outer;
    private final ConfigV2VQoSReply reply;
    private final ConfigV2VQoSMsg msg;

    KVMV2VBase$12(KVMV2VBase base, AsyncBackup backup, AsyncBackup[] backups, ConfigV2VQoSReply reply, ConfigV2VQoSMsg msg) {
        super(backup, backups);
        this.outer = base;
        this.reply = reply;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(AgentRsp returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$12$AjcClosure3(new Object[]{this, returnValue}));
    }

    static final void success_aroundBody0(KVMV2VBase$12 self, AgentRsp returnValue) {
        // An agent-level failure arrives through success rather than fail. It becomes an operr
        // error whose whole message is the agent's error text. A successful response leaves the
        // reply without an error.
        if (!returnValue.success) {
            self.reply.setError(Platform.operr("%s", returnValue.error));
        }
        // Sent on both outcomes, so the QoS request is answered whenever the agent responds.
        self.outer.bus.reply(self.msg, self.reply);
    }

    static final void success_aroundBody2(KVMV2VBase$12 self, AgentRsp returnValue) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new KVMV2VBase$12$AjcClosure1(new Object[]{self, returnValue}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$12$AjcClosure7(new Object[]{this, errorCode}));
    }

    static final void fail_aroundBody4(KVMV2VBase$12 self, ErrorCode errorCode) {
        // The call-level error is passed through unchanged, then the same reply object is sent.
        self.reply.setError(errorCode);
        self.outer.bus.reply(self.msg, self.reply);
    }

    static final void fail_aroundBody6(KVMV2VBase$12 self, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new KVMV2VBase$12$AjcClosure5(new Object[]{self, errorCode}));
    }
}
