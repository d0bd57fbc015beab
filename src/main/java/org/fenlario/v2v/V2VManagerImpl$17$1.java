/*
 * Completion for a cancel-conversion request that answers the request over the manager's bus and
 * then advances a task chain. success and fail each first run a thread-context before advice, then
 * hand a closure holding their arguments to AsyncBackupAspect around advice. The static
 * aroundBody2 and aroundBody6 methods add CompletionSingleCallAspect around advice, and
 * aroundBody0 and aroundBody4 hold the reply logic. The message, reply and chain are fixed at
 * construction and shared by both outcomes.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;

class V2VManagerImpl$17$1 extends Completion {
    final V2VManagerImpl$17 parent;

    @Override
    public void success() {
		// The thread context is set before the around advice starts, so the backup layer and the
		// reply logic both run with it in place.
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		// The one-slot state array carries this into the closure.
		Object[] os = new Object[1];
		os[0] = this;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this,
				new V2VManagerImpl$17$1$AjcClosure3(os));
    }

    // replies to the cancel message and lets the chain go on
    static final void success_aroundBody0(V2VManagerImpl$17$1 self) {
		self.parent.manager.bus.reply(self.msg, self.reply);
		// On both paths next is called only after bus.reply has been issued.
		self.chain.next();
    }

    static final void success_aroundBody2(V2VManagerImpl$17$1 self) {
		CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
		Object[] os = new Object[1];
		os[0] = self;
		aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self,
				new V2VManagerImpl$17$1$AjcClosure1(os));
    }

    @Override
    public void fail(ErrorCode errorCode)
    {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		// Two slots, this and the error code, so the closure can pass both on.
		Object[] os = new Object[2];
		os[0] = this;
		os[1] = errorCode;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this,
				new V2VManagerImpl$17$1$AjcClosure7(os));
    }

    // replies to the cancel message with the error and lets the chain go on
    static final void fail_aroundBody4(V2VManagerImpl$17$1 self, ErrorCode code){
		// The error must be set first because this same reply object is what bus.reply sends;
		// reversing the two lines would send a reply with no error set.
		self.reply.setError(code);
		self.parent.manager.bus.reply(self.msg, self.reply);
		self.chain.next();
    }

    static final void fail_aroundBody6(V2VManagerImpl$17$1 self, ErrorCode code){
		CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
		Object[] os = new Object[2];
		os[0] = self;
		os[1] = code;
		aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self,
				new V2VManagerImpl$17$1$AjcClosure5(os));
    }

    V2VManagerImpl$17$1(V2VManagerImpl$17 parent, org.fenlario.header.core.AsyncBackup backup,
    org.fenlario.header.core.AsyncBackup[] backups, final CancelConvertVmFromForeignHypervisorMsg msg, final CancelConvertVmFromForeignHypervisorReply reply,
    final SyncTaskChain chain) {
        // backup and backups go to Completion; the task in V2VManagerImpl$17 passes its chain as
        // backup and an empty array as backups.
        super(backup,backups);
        this.parent = parent;
        this.msg = msg;
        this.reply = reply;
        this.chain = chain;
        // The thread-context after advice runs as the last step, once all fields are set.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

     private final CancelConvertVmFromForeignHypervisorMsg msg;
     private final CancelConvertVmFromForeignHypervisorReply reply;
     private final SyncTaskChain chain;
}
