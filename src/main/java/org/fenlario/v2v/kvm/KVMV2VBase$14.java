/*
 * Replies to a delete-V2V-QoS message once the agent answers. Each body sends one bus reply, which
 * carries an operation error when the agent reports no success or the call fails. Each public
 * callback sets the thread context and goes through the async-backup advice and then the
 * single-call advice. Only after both does it reach success_aroundBody0 or fail_aroundBody4.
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
import org.fenlario.v2v.DeleteV2VQoSMsg;
import org.fenlario.v2v.DeleteV2VQoSReply;

class KVMV2VBase$14 extends ReturnValueCompletion<KVMV2VBase.AgentRsp> {
	final KVMV2VBase outer;

	private final DeleteV2VQoSReply reply;
	private final DeleteV2VQoSMsg msg;

	KVMV2VBase$14(final KVMV2VBase base, final AsyncBackup backup, final AsyncBackup[] backups,
			final DeleteV2VQoSReply reply, final DeleteV2VQoSMsg msg) {
		super(backup, backups);
		this.outer = base;
		this.reply = reply;
		this.msg = msg;
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	// woven entry: thread context, then async backup, then single-call guard, then the body
	@Override
	public void success(final KVMV2VBase.AgentRsp rsp) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = rsp;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$14$AjcClosure3(args));
	}

	@Override
	public void fail(final ErrorCode errorCode) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = errorCode;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$14$AjcClosure7(args));
	}

	static final void success_aroundBody0(KVMV2VBase$14 self, KVMV2VBase.AgentRsp rsp) {
		// An AgentRsp with success false still arrives through success; its error text is wrapped
		// into the reply here instead of going through fail, so the caller still gets an error
		// reply.
		if (!rsp.success) {
			self.reply.setError(Platform.operr("operation error, because:%s", rsp.error));
		}

		// Reached for both agent outcomes, so the message is answered whenever this body runs.
		self.outer.bus.reply(self.msg, self.reply);
	}

	static final void success_aroundBody2(KVMV2VBase$14 self, KVMV2VBase.AgentRsp rsp) {
		// Single-call advice wraps the reply step; the closure it receives calls
		// success_aroundBody0.
		CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = self;
		args[1] = rsp;
		aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self,
				new KVMV2VBase$14$AjcClosure1(args));
	}

	static final void fail_aroundBody4(KVMV2VBase$14 self, ErrorCode errorCode) {
		// The ErrorCode itself is formatted into the message text, unlike the success path, which
		// uses the agent's error string.
		self.reply.setError(Platform.operr("operation error, because:%s", errorCode));
		self.outer.bus.reply(self.msg, self.reply);
	}

	static final void fail_aroundBody6(KVMV2VBase$14 self, ErrorCode errorCode) {
		CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
		Object[] args = new Object[2];
		args[0] = self;
		args[1] = errorCode;
		aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self,
				new KVMV2VBase$14$AjcClosure5(args));
	}
	
}
