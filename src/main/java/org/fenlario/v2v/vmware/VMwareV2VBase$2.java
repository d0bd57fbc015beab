/*
 * Bus callback for a call sent to a host agent, which sorts the answer into a failure or a success
 * on the given ReturnValueCompletion. A failed bus reply forwards its error. Otherwise the reply
 * is read as a KVMHostAsyncHttpCallReply, its body is converted to rspType, and a false success
 * flag in that body becomes an operr failure. run goes through SetThreadContextAspect and
 * AsyncBackupAspect advice before reaching run_aroundBody0.
 */
package org.fenlario.v2v.vmware;

class VMwareV2VBase$2 extends org.fenlario.core.cloudbus.CloudBusCallBack {
    
    final org.fenlario.v2v.vmware.VMwareV2VBase base;
    private final org.fenlario.header.core.ReturnValueCompletion completion;
    /**
     * The body converted to this type is then cast to AgentRsp, so it must be AgentRsp or a
     * subtype of it.
     */
    private final java.lang.Class rspType;
    
    VMwareV2VBase$2(org.fenlario.v2v.vmware.VMwareV2VBase base, org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, org.fenlario.header.core.ReturnValueCompletion completion, java.lang.Class rspType) {
        super(backup, backups);
        this.base = base;
        this.completion = completion;
        this.rspType = rspType;
        org.fenlario.header.HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }
    
    @java.lang.Override
    public void run(org.fenlario.header.message.MessageReply reply) {
        org.fenlario.core.aspect.SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        org.fenlario.core.aspect.AsyncBackupAspect aspect = org.fenlario.core.aspect.AsyncBackupAspect.aspectOf();
        java.lang.Object[] __args = new java.lang.Object[]{this, reply, };
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new VMwareV2VBase$2$AjcClosure1(__args));
    }
    
    static final void run_aroundBody0(final VMwareV2VBase$2 ajc$this, org.fenlario.header.message.MessageReply reply) {
        if (!reply.isSuccess()) {
            ajc$this.completion.fail(reply.getError());
            // Returning here keeps completion from also receiving success for the same reply.
            return;
        }
        
        org.fenlario.kvm.KVMHostAsyncHttpCallReply r = reply.castReply();
        org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp rsp = (org.fenlario.v2v.vmware.VMwareV2VBase.AgentRsp) r.toResponse(ajc$this.rspType);
        if (!rsp.success) {
            // A transport-level success can still hold an agent failure; an error of "no host" is
            // reported as "operation error, because:no host".
            ajc$this.completion.fail(org.fenlario.core.Platform.operr("operation error, because:%s", rsp.error));
            return;
        }
        
        ajc$this.completion.success(rsp);
    }
}
