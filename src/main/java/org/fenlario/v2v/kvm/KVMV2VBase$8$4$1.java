/*
 * Completion that receives the source VM's information during a conversion flow; the success body
 * and the failure body both end by calling trigger.next(). success and fail first apply a
 * SetThreadContext before-advice. They then go through the AsyncBackup around-advice, whose
 * closure calls the aroundBody2 or aroundBody6 method. That method wraps the real body
 * (aroundBody0 or aroundBody4) in the CompletionSingleCall around-advice. The msg supplies the
 * long-job uuid and the VM uuid, and the parent flow object outer.outer receives the CD-ROM count.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.db.SQL;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.vm.VmInstanceAO_;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertVmContextReloader;
import org.fenlario.v2v.VmInfo;

class KVMV2VBase$8$4$1 extends ReturnValueCompletion<VmInfo> {
    final KVMV2VBase$8$4 outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final FlowTrigger trigger;

    KVMV2VBase$8$4$1(KVMV2VBase$8$4 outer, AsyncBackup backup, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorMsg msg, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.msg = msg;
        this.trigger = trigger;
        // Applies the HasThreadContext after-advice to the new instance as the last step of
        // construction.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(VmInfo srcVmInfo) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[]{this, srcVmInfo};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$8$4$1$AjcClosure3(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[]{this, errorCode};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$8$4$1$AjcClosure7(args));
    }

    static final void success_aroundBody0(KVMV2VBase$8$4$1 self, VmInfo srcVmInfo) {
        // A null VmInfo skips all recording, and the flow still moves on.
        if (srcVmInfo != null) {
            // Saved keyed by the V2V spec's long-job uuid.
            ConvertVmContextReloader.saveSrcVmInfo(self.msg.getV2vSpec().getLongJobUuid(), srcVmInfo);
            self.outer.outer.cdromNum = srcVmInfo.getCdromNum();

            // The VM row's architecture is overwritten only when the source reports one; otherwise
            // the stored value stays.
            if (srcVmInfo.getArchitecture() != null) {
                SQL.New(VmInstanceVO.class)
                        .eq(ResourceVO_.uuid, self.msg.getV2vSpec().getVmInventory().getUuid())
                        .set(VmInstanceAO_.architecture, srcVmInfo.getArchitecture())
                        .update();
            }
        }

        // Reached on every success path, including null input.
        self.trigger.next();
    }

    static final void success_aroundBody2(KVMV2VBase$8$4$1 self, VmInfo srcVmInfo) {
        // runs the body through the CompletionSingleCall advice
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[]{self, srcVmInfo};
        // The real body runs only through the CompletionSingleCall advice, via closure 1.
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new KVMV2VBase$8$4$1$AjcClosure1(args));
    }

    static final void fail_aroundBody4(KVMV2VBase$8$4$1 self, ErrorCode errorCode) {
        // A failure does not stop the flow: the error is not passed on and the next step runs.
        self.trigger.next();
    }

    static final void fail_aroundBody6(KVMV2VBase$8$4$1 self, ErrorCode errorCode) {
        // runs the body through the CompletionSingleCall advice
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[]{self, errorCode};
        // The real failure body runs only through the CompletionSingleCall advice, via closure 5.
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new KVMV2VBase$8$4$1$AjcClosure5(args));
    }
}
