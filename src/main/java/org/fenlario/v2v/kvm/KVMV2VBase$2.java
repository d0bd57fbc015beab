/*
 * Refills the VM info cache from a list-VMs response, then hands the same response on to the
 * wrapped completion; failures go straight to that completion. Calls pass through the
 * thread-context advice, then the async-backup advice, then the single-call advice. Only then do
 * they reach success_aroundBody0 or fail_aroundBody4.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.VmInfo;

class KVMV2VBase$2 extends ReturnValueCompletion<KVMV2VBase.ListVmRsp> {
	final KVMV2VBase outer;

	/**
	 * Raw completion supplied by the caller; it receives the unchanged response or error after
	 * this one runs, so this class adds caching without altering the result.
	 */
	private final ReturnValueCompletion completion;

	KVMV2VBase$2(final KVMV2VBase base, final AsyncBackup backup, final AsyncBackup[] backups,
								 final ReturnValueCompletion completion) {
		super(backup, backups);
		this.outer = base;
		this.completion = completion;
		// The thread-context after-advice runs only once the completion field is set.
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	// woven entry: thread context, then async backup, then single-call guard, then the body
	@Override
	public void success(final KVMV2VBase.ListVmRsp rsp) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = rsp;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$2$AjcClosure3(args));
	}

	@Override
	public void fail(final ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = errorCode;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$2$AjcClosure7(args));
	}

	static final void success_aroundBody0(KVMV2VBase$2 self, KVMV2VBase.ListVmRsp rsp) {
        // A null VM list skips both the cache refill and the log line, but the completion still
        // gets success with the response.
        if (rsp.vms != null) {
            for (VmInfo vmInfo : rsp.vms) {
                // Each VM is offered to the cache with putIfAbsent, keyed by the UUID as converted
                // by LibVirtURIHelper rather than the raw VmInfo UUID.
                self.outer.vmInfoCacher.putIfAbsent(LibVirtURIHelper.toZStackUUID(vmInfo.getUuid()), vmInfo);
            }
            // The logged count is the size of the response list, not the number of entries the
            // cache actually took.
            KVMV2VBase.logger.info(String.format("refilled %d VM info entries", rsp.vms.size()));
        }
        self.completion.success(rsp);
	}

	static final void success_aroundBody2(KVMV2VBase$2 self, KVMV2VBase.ListVmRsp rsp) {
		CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = self;
		args[1] = rsp;
		aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self,
				new KVMV2VBase$2$AjcClosure1(args));
	}

	static final void fail_aroundBody4(KVMV2VBase$2 self, ErrorCode errorCode) {
		// The failure is forwarded unchanged, and the cache is not touched.
		self.completion.fail(errorCode);
	}

	static final void fail_aroundBody6(KVMV2VBase$2 self, ErrorCode errorCode) {
		CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = self;
		args[1] = errorCode;
		aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self,
				new KVMV2VBase$2$AjcClosure5(args));
	}
	
}
