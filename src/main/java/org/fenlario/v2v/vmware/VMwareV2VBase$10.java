/*
 * Turns the agent's answer to a delete-QoS request into the DeleteV2VQoSReply and sends it back
 * for msg through base.bus. The public success and fail callbacks first run SetThreadContextAspect
 * before-advice. They then hand AsyncBackupAspect a closure that leads to success_aroundBody2 or
 * fail_aroundBody6. Those in turn hand CompletionSingleCallAspect a closure that leads to the real
 * bodies, success_aroundBody0 and fail_aroundBody4. Only those last bodies touch reply and msg,
 * and each calls bus.reply once.
 */
package org.fenlario.v2v.vmware;

class VMwareV2VBase$10 extends org.fenlario.header.core.ReturnValueCompletion<org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp> {
    
    final org.fenlario.v2v.vmware.VMwareV2VBase base;
    /**
     * Gets an error set on either failure path and is then sent as the answer to msg; it stays
     * error-free only when the agent reports success.
     */
    private final org.fenlario.v2v.DeleteV2VQoSReply reply;
    private final org.fenlario.v2v.DeleteV2VQoSMsg msg;
    
    VMwareV2VBase$10(org.fenlario.v2v.vmware.VMwareV2VBase base, org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, org.fenlario.v2v.DeleteV2VQoSReply reply, org.fenlario.v2v.DeleteV2VQoSMsg msg) {
        super(backup, backups);
        this.base = base;
        this.reply = reply;
        this.msg = msg;
        // Runs HasThreadContextAspect after-advice only once base, reply and msg have been
        // assigned.
        org.fenlario.header.HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }
    
    @java.lang.Override
    public void success(org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp returnValue) {
        org.fenlario.core.aspect.SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        org.fenlario.core.aspect.AsyncBackupAspect aspect = org.fenlario.core.aspect.AsyncBackupAspect.aspectOf();
        // Slot 0 holds this and slot 1 the response; the closures read the response back from slot
        // 1 of this array.
        java.lang.Object[] __args = new java.lang.Object[]{this, returnValue, };
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new VMwareV2VBase$10$AjcClosure3(__args));
    }
    
    @java.lang.Override
    public void fail(org.fenlario.header.errorcode.ErrorCode errorCode) {
        org.fenlario.core.aspect.SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        org.fenlario.core.aspect.AsyncBackupAspect aspect = org.fenlario.core.aspect.AsyncBackupAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{this, errorCode, };
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new VMwareV2VBase$10$AjcClosure7(__args));
    }
    
    static final void success_aroundBody0(final VMwareV2VBase$10 ajc$this, org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp returnValue) {
        // A response can arrive through success and still carry a false success flag. In that case
        // the reply gets an operr error built from the agent's text, so an error of "disk busy"
        // becomes "operation error, because:disk busy". The reply is sent either way.
        if (!returnValue.success) {
            ajc$this.reply.setError(org.fenlario.core.Platform.operr("operation error, because:%s", returnValue.error));
        }
        ajc$this.base.bus.reply(ajc$this.msg, ajc$this.reply);
    }

    // inner step of the advice chain: AsyncBackupAspect -> CompletionSingleCallAspect -> success_aroundBody0
    static final void success_aroundBody2(final VMwareV2VBase$10 ajc$this, org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp returnValue) {
        org.fenlario.core.aspect.CompletionSingleCallAspect aspect = org.fenlario.core.aspect.CompletionSingleCallAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{ajc$this, returnValue, };
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(ajc$this, new VMwareV2VBase$10$AjcClosure1(__args));
    }

    static final void fail_aroundBody4(final VMwareV2VBase$10 ajc$this, org.fenlario.header.errorcode.ErrorCode errorCode) {
        // The incoming ErrorCode is not set as it is but wrapped into a new operr message through
        // %s, so its string form becomes the cause text.
        ajc$this.reply.setError(org.fenlario.core.Platform.operr("operation error, because:%s", errorCode));
        ajc$this.base.bus.reply(ajc$this.msg, ajc$this.reply);
    }

    /**
     * Middle step of the fail chain: hands CompletionSingleCallAspect a closure that leads to
     * fail_aroundBody4.
     */
    static final void fail_aroundBody6(final VMwareV2VBase$10 ajc$this, org.fenlario.header.errorcode.ErrorCode errorCode) {
        org.fenlario.core.aspect.CompletionSingleCallAspect aspect = org.fenlario.core.aspect.CompletionSingleCallAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{ajc$this, errorCode, };
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(ajc$this, new VMwareV2VBase$10$AjcClosure5(__args));
    }
}
