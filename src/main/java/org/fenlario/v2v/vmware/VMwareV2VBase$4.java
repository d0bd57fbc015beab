/*
 * Completion that answers an UpdateV2VConversionHostMsg once the update work finishes. Success
 * sends the reply untouched; fail stores the ErrorCode on it first. Both send it back through
 * base.bus. Each callback runs SetThreadContextAspect before-advice and then AsyncBackupAspect
 * around-advice, whose closure reaches success_aroundBody2 or fail_aroundBody6. These add
 * CompletionSingleCallAspect advice before the bodies run. Unlike the AgentRsp callbacks, no
 * response value travels down the chain on success.
 */
package org.fenlario.v2v.vmware;

class VMwareV2VBase$4 extends org.fenlario.header.core.Completion {
    
    final org.fenlario.v2v.vmware.VMwareV2VBase base;
    private final org.fenlario.v2v.UpdateV2VConversionHostMsg msg;
    /**
     * Built by the caller and sent as it is on success, so any fields it already holds reach the
     * requester unchanged.
     */
    private final org.fenlario.v2v.UpdateV2VConversionHostReply reply;
    
    VMwareV2VBase$4(org.fenlario.v2v.vmware.VMwareV2VBase base, org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, org.fenlario.v2v.UpdateV2VConversionHostMsg msg, org.fenlario.v2v.UpdateV2VConversionHostReply reply) {
        super(backup, backups);
        this.base = base;
        this.msg = msg;
        this.reply = reply;
        org.fenlario.header.HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }
    
    @java.lang.Override
    public void success() {
        org.fenlario.core.aspect.SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        org.fenlario.core.aspect.AsyncBackupAspect aspect = org.fenlario.core.aspect.AsyncBackupAspect.aspectOf();
        // Holds only this: success takes no argument, so the closures on this path read nothing
        // past slot 0.
        java.lang.Object[] __args = new java.lang.Object[]{this, };
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new VMwareV2VBase$4$AjcClosure3(__args));
    }
    
    @java.lang.Override
    public void fail(org.fenlario.header.errorcode.ErrorCode errorCode) {
        org.fenlario.core.aspect.SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        org.fenlario.core.aspect.AsyncBackupAspect aspect = org.fenlario.core.aspect.AsyncBackupAspect.aspectOf();
        // Slot 1 carries the ErrorCode that the fail closures read back from the captured state.
        java.lang.Object[] __args = new java.lang.Object[]{this, errorCode, };
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new VMwareV2VBase$4$AjcClosure7(__args));
    }
    
    static final void success_aroundBody0(final VMwareV2VBase$4 ajc$this) {
        ajc$this.base.bus.reply(ajc$this.msg, ajc$this.reply);
    }

    // inner step of the advice chain: AsyncBackupAspect -> CompletionSingleCallAspect -> success_aroundBody0
    static final void success_aroundBody2(final VMwareV2VBase$4 ajc$this) {
        org.fenlario.core.aspect.CompletionSingleCallAspect aspect = org.fenlario.core.aspect.CompletionSingleCallAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{ajc$this, };
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(ajc$this, new VMwareV2VBase$4$AjcClosure1(__args));
    }

    static final void fail_aroundBody4(final VMwareV2VBase$4 ajc$this, org.fenlario.header.errorcode.ErrorCode errorCode) {
        // The ErrorCode is set directly, with no operr wrapper, so the requester sees the original
        // error.
        ajc$this.reply.setError(errorCode);
        ajc$this.base.bus.reply(ajc$this.msg, ajc$this.reply);
    }

    /**
     * Middle step of the fail chain: hands CompletionSingleCallAspect a closure that leads to
     * fail_aroundBody4.
     */
    static final void fail_aroundBody6(final VMwareV2VBase$4 ajc$this, org.fenlario.header.errorcode.ErrorCode errorCode) {
        org.fenlario.core.aspect.CompletionSingleCallAspect aspect = org.fenlario.core.aspect.CompletionSingleCallAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{ajc$this, errorCode, };
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(ajc$this, new VMwareV2VBase$4$AjcClosure5(__args));
    }
}
