/*
 * Answers a request for a source VM's reserve size once its VmInfo arrives: on success it sums the
 * sizes of the volumes the message selects and replies, and on failure it logs and replies. Each
 * public callback sets the thread context and hands a closure to the async-backup advice. That
 * closure calls an aroundBody2 or aroundBody6 method, which wraps the body in single-call advice.
 * The message, reply and VM UUID are fixed at construction.
 */
package org.fenlario.v2v.kvm;

import java.util.List;
import java.util.stream.Collectors;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.GetVMReserveSizeMsg;
import org.fenlario.v2v.GetVMReserveSizeReply;
import org.fenlario.v2v.VmInfo;
import org.fenlario.v2v.VolumeFilterInfo;
import org.fenlario.v2v.VolumeInfo;

class KVMV2VBase$13 extends ReturnValueCompletion<VmInfo> {
	final KVMV2VBase outer;

	private final GetVMReserveSizeMsg msg;
	private final GetVMReserveSizeReply reply;
	private final String vmUuid;

	KVMV2VBase$13(final KVMV2VBase base, final AsyncBackup backup, final AsyncBackup[] backups,
			final GetVMReserveSizeMsg msg, final GetVMReserveSizeReply reply, final String vmUuid) {
		super(backup, backups);
		this.outer = base;
		this.msg = msg;
		this.reply = reply;
		this.vmUuid = vmUuid;
		// Runs after every field is assigned, so the thread-context advice receives a fully built
		// completion.
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	// woven entry: thread context, then async backup, then single-call guard, then the body
	@Override
	public void success(final VmInfo returnValue) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		// Slot 0 holds this completion and slot 1 the value; the closure reads the value back from
		// state index 1.
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = returnValue;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$13$AjcClosure3(args));
	}

	@Override
	public void fail(final ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = errorCode;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$13$AjcClosure7(args));
	}

	static final void success_aroundBody0(KVMV2VBase$13 self, VmInfo returnValue) {
		// Keeps the device IDs of filter entries not marked skip; a volume counts only if its name
		// equals one of these IDs, so an empty or all-skipped filter list gives a size of 0.
		final List<String> deviceIds = self.msg.getVolumeFilterInfos().stream().filter(v -> !v.isSkip()).map(VolumeFilterInfo::getDeviceId).collect(Collectors.toList());
		List<? extends VolumeInfo> filteredVolumes = returnValue.getVolumes().stream().filter(v -> deviceIds.contains(v.getName())).collect(Collectors.toList());
		// The format must be non-null, since equals is called on it. For qcow2 the physical sizes
		// are summed, otherwise the full sizes: volumes vda (size 10, physical 3) and vdb (size
		// 20, physical 5), with vdb skipped, give 3 for qcow2 and 10 for any other format.
		if (self.msg.getFormat().equals("qcow2")) {
			self.reply.setSize(filteredVolumes.stream().mapToLong(VolumeInfo::getPhysicalSize).sum());
		} else {
			self.reply.setSize(filteredVolumes.stream().mapToLong(VolumeInfo::getSize).sum());
		}

		self.outer.bus.reply(self.msg, self.reply);
	}

	static final void success_aroundBody2(KVMV2VBase$13 self, VmInfo returnValue) {
		CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = self;
		args[1] = returnValue;
		aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self,
				new KVMV2VBase$13$AjcClosure1(args));
	}

	static final void fail_aroundBody4(KVMV2VBase$13 self, ErrorCode errorCode) {
		// A failed lookup is only logged with the VM UUID; this path sets no error on the reply,
		// so the size stays whatever the reply already held.
		KVMV2VBase.logger.warn(String.format("get src vm %s reserve size failed",
				self.vmUuid));
		self.outer.bus.reply(self.msg, self.reply);
	}

	static final void fail_aroundBody6(KVMV2VBase$13 self, ErrorCode errorCode) {
		CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = self;
		args[1] = errorCode;
		aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self,
				new KVMV2VBase$13$AjcClosure5(args));
	}
	
}
