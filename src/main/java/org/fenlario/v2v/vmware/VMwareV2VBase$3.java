/*
 * Finishes the setup of a host for VMware V2V conversion from the agent's AgentRsp and reports the
 * plain outcome on a Completion, logging the host UUID on every path. A response with a false
 * success flag logs an error and fails completion, and so does the fail callback. Only a true flag
 * logs success and calls completion.success(). As in the sibling callbacks, success and fail pass
 * through SetThreadContextAspect, AsyncBackupAspect and CompletionSingleCallAspect advice before
 * the bodies run.
 */
package org.fenlario.v2v.vmware;

class VMwareV2VBase$3 extends org.fenlario.header.core.ReturnValueCompletion<org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp> {
    
    final org.fenlario.v2v.vmware.VMwareV2VBase base;
    private final java.lang.String hostUuid;
    /**
     * Receives no value: the AgentRsp is consumed here and only success or failure is passed on.
     */
    private final org.fenlario.header.core.Completion completion;
    
    VMwareV2VBase$3(org.fenlario.v2v.vmware.VMwareV2VBase base, org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, java.lang.String hostUuid, org.fenlario.header.core.Completion completion) {
        super(backup, backups);
        this.base = base;
        // The host UUID is used only in log messages.
        this.hostUuid = hostUuid;
        this.completion = completion;
        // Runs HasThreadContextAspect after-advice only after all three fields are assigned.
        org.fenlario.header.HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }
    
    @java.lang.Override
    public void success(org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp returnValue) {
        org.fenlario.core.aspect.SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        org.fenlario.core.aspect.AsyncBackupAspect aspect = org.fenlario.core.aspect.AsyncBackupAspect.aspectOf();
        // Slot 1 of this array is where the closures later read the response from.
        java.lang.Object[] __args = new java.lang.Object[]{this, returnValue, };
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new VMwareV2VBase$3$AjcClosure3(__args));
    }
    
    @java.lang.Override
    public void fail(org.fenlario.header.errorcode.ErrorCode errorCode) {
        org.fenlario.core.aspect.SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        org.fenlario.core.aspect.AsyncBackupAspect aspect = org.fenlario.core.aspect.AsyncBackupAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{this, errorCode, };
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new VMwareV2VBase$3$AjcClosure7(__args));
    }
    
    static final void success_aroundBody0(final VMwareV2VBase$3 ajc$this, org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp returnValue) {
        // An agent answer can reach success with its flag set to false. This branch treats that as
        // a failure and wraps the agent's text, so "no space" becomes "operation error, because:no
        // space".
        if (!returnValue.success) {
            org.fenlario.v2v.vmware.VMwareV2VBase.logger.error(java.lang.String.format("failed to setup vmware v2v conversion host[hostUuid:%s]", ajc$this.hostUuid));
            ajc$this.completion.fail(org.fenlario.core.Platform.operr("operation error, because:%s", returnValue.error));
            // The return keeps the success log and completion.success() from running after the
            // failure has been reported.
            return;
        }
        
        org.fenlario.v2v.vmware.VMwareV2VBase.logger.info(java.lang.String.format("successfully setup vmware v2v conversion host[hostUuid:%s]", ajc$this.hostUuid));
        ajc$this.completion.success();
    }

    // inner step of the advice chain: AsyncBackupAspect -> CompletionSingleCallAspect -> success_aroundBody0
    static final void success_aroundBody2(final VMwareV2VBase$3 ajc$this, org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp returnValue) {
        org.fenlario.core.aspect.CompletionSingleCallAspect aspect = org.fenlario.core.aspect.CompletionSingleCallAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{ajc$this, returnValue, };
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(ajc$this, new VMwareV2VBase$3$AjcClosure1(__args));
    }

    static final void fail_aroundBody4(final VMwareV2VBase$3 ajc$this, org.fenlario.header.errorcode.ErrorCode errorCode) {
        org.fenlario.v2v.vmware.VMwareV2VBase.logger.error(java.lang.String.format("failed to setup vmware v2v conversion host[hostUuid:%s]", ajc$this.hostUuid));
        // Unlike the false-flag path, the ErrorCode is passed on unchanged rather than wrapped in
        // a new operr.
        ajc$this.completion.fail(errorCode);
    }

    /**
     * Middle step of the fail chain: hands CompletionSingleCallAspect a closure that leads to
     * fail_aroundBody4.
     */
    static final void fail_aroundBody6(final VMwareV2VBase$3 ajc$this, org.fenlario.header.errorcode.ErrorCode errorCode) {
        org.fenlario.core.aspect.CompletionSingleCallAspect aspect = org.fenlario.core.aspect.CompletionSingleCallAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{ajc$this, errorCode, };
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(ajc$this, new VMwareV2VBase$3$AjcClosure5(__args));
    }
}
