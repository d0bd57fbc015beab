/*
 * Completion for a ConfigV2VQoSMsg request: it turns the agent's VMwareV2VBase.AgentRsp or an
 * ErrorCode into a ConfigV2VQoSReply and sends it over the bus. success goes through
 * SetThreadContextAspect, then AsyncBackupAspect with AjcClosure3 into guardSuccess, then
 * CompletionSingleCallAspect with AjcClosure1 into handleSuccess; fail follows the same chain
 * through AjcClosure7, guardFail, AjcClosure5 and handleFail. Each handler sends one reply per
 * call.
 */
package org.fenlario.v2v.vmware;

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

class VMwareV2VBase$9 extends ReturnValueCompletion<VMwareV2VBase.AgentRsp>
{
    final VMwareV2VBase base;
    private final ConfigV2VQoSReply reply;
    private final ConfigV2VQoSMsg msg;

    VMwareV2VBase$9(VMwareV2VBase base, AsyncBackup backup, AsyncBackup[] backups, ConfigV2VQoSReply reply, ConfigV2VQoSMsg msg)
    {
        super(backup, backups);
        this.base = base;
        this.reply = reply;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(VMwareV2VBase.AgentRsp rsp)
    {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        Object[] os = new Object[] { this, rsp };
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new VMwareV2VBase$9$AjcClosure3(os));
    }

    @Override
    public void fail(ErrorCode errorCode)
    {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        Object[] os = new Object[] { this, errorCode };
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new VMwareV2VBase$9$AjcClosure7(os));
    }

    static final void handleSuccess(VMwareV2VBase$9 self, VMwareV2VBase.AgentRsp rsp)
    {
        // A response with success false is reported as an operation error wrapping rsp.error; the
        // early return keeps the plain reply below from being sent a second time.
        if (!rsp.success)
        {
            self.reply.setError(Platform.operr("operation error, because:%s", rsp.error));
            self.base.bus.reply(self.msg, self.reply);
            return;
        }
        // Success path: the reply goes out with no error and carries no data from the response.
        self.base.bus.reply(self.msg, self.reply);
    }

    // runs the success body through the single-call guard
    static final void guardSuccess(VMwareV2VBase$9 self, VMwareV2VBase.AgentRsp rsp)
    {
        Object[] os = new Object[] { self, rsp };
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new VMwareV2VBase$9$AjcClosure1(os));
    }

    static final void handleFail(VMwareV2VBase$9 self, ErrorCode errorCode)
    {
        // The ErrorCode passed to fail is wrapped the same way as rsp.error, so the caller sees
        // one error shape for both kinds of failure.
        self.reply.setError(Platform.operr("operation error, because:%s", errorCode));
        self.base.bus.reply(self.msg, self.reply);
    }

    // runs the fail body through the single-call guard
    static final void guardFail(VMwareV2VBase$9 self, ErrorCode errorCode)
    {
        Object[] os = new Object[] { self, errorCode };
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new VMwareV2VBase$9$AjcClosure5(os));
    }
}
