/*
 * Answers a KVM host VM-listing request by publishing one APIListVMsFromKVMHostEvent per outcome,
 * filled either with an error or with the host's QEMU and libvirt versions, v2v capabilities and
 * VM inventories. The public success and fail methods first restore thread context, then hand
 * closure 3 or 7 to the async-backup around advice. The aroundBody2 and aroundBody6 wrappers in
 * turn hand closure 1 or 5 to the single-call advice, and those closures lead to the real bodies,
 * aroundBody0 and aroundBody4. The captured event and the owning KVMV2VBase, whose bus does the
 * publishing, are the only state shared by both paths.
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
import org.fenlario.v2v.APIListVMsFromKVMHostEvent;

class KVMV2VBase$3 extends ReturnValueCompletion<KVMV2VBase.ListVmRsp> {
    private final APIListVMsFromKVMHostEvent event;
    final KVMV2VBase base;

    KVMV2VBase$3(KVMV2VBase base, AsyncBackup backup, AsyncBackup[] backups, APIListVMsFromKVMHostEvent event) {
        super(backup, backups);
        this.base = base;
        this.event = event;
        // The thread-context advice is applied last, after base and event are assigned, so it sees
        // a fully built completion.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(final KVMV2VBase.ListVmRsp rsp) {
        // restore the thread context, then run the body through the async-backup and single-call aspects
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Slot 0 holds this instance and slot 1 the response; the closures read the response back
        // from slot 1.
        Object[] os = new Object[]{this, rsp};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$3$AjcClosure3(os));
    }

    @Override
    public void fail(final ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] os = new Object[]{this, errorCode};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$3$AjcClosure7(os));
    }

    static final void success_aroundBody0(KVMV2VBase$3 self, KVMV2VBase.ListVmRsp returnValue) {
        // A response that arrived but reports failure is turned into an operation error carrying
        // the agent's error text, so callers see one event type either way.
        if (!returnValue.success) {
            self.event.setError(Platform.operr("%s", returnValue.error));
        } else {
            self.event.setQemuVersion(returnValue.qemuVersion);
            self.event.setLibvirtVersion(returnValue.libvirtVersion);
            // Capabilities and inventories are converted by KVMV2VBase's static builders; the
            // inventories are built from the whole response, not from one field.
            self.event.setV2vCaps(KVMV2VBase.buildV2vCaps(returnValue.v2vCaps));
            self.event.setInventories(KVMV2VBase.buildVmInventories(returnValue));
        }

        // Publishing sits outside the if, so listeners get the event whether the agent succeeded
        // or not.
        self.base.bus.publish(self.event);
    }

    static final void success_aroundBody2(KVMV2VBase$3 self, KVMV2VBase.ListVmRsp rsp) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[]{self, rsp};
        // Second layer: the real body runs only through closure 1, which this wrapper gives to the
        // single-call advice.
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self,
                new KVMV2VBase$3$AjcClosure1(os));
    }

    static final void fail_aroundBody4(KVMV2VBase$3 self, ErrorCode errorCode) {
        // A call failure is copied onto the event unchanged and published the same way as a failed
        // response.
        self.event.setError(errorCode);
        self.base.bus.publish(self.event);
    }

    static final void fail_aroundBody6(KVMV2VBase$3 self, ErrorCode code) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[]{self, code};
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self,
                new KVMV2VBase$3$AjcClosure5(os));
    }

}
