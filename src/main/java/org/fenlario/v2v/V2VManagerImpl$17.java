/*
 * Chain task that cancels a running foreign-hypervisor VM conversion. run sets the thread context,
 * then nests AsyncBackupAspect and LogSafeAspect around advice through two closures before
 * run_aroundBody0 passes the cancel message to the manager with a completion that replies and
 * advances the chain. The message and reply are fixed at construction and reused by that
 * completion.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;

class V2VManagerImpl$17 extends ChainTask {
   final V2VManagerImpl manager;

   public String getSyncSignature(){
      // The signature comes from the long job uuid of the message's target message, so a target
      // job uuid of abc gives cancel-v2v-convert-abc.
      return String.format("cancel-v2v-convert-%s", msg.getTargetMsg().getLongJobUuid());
   }

public void run(SyncTaskChain chain){
	SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
	AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
	// State is {this, chain}; both closures read the chain back from slot 1.
	Object[] os = new Object[2];
	os[0] = this;
	os[1] = chain;
	aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
			new V2VManagerImpl$17$AjcClosure3(os));
}

    // hands the cancel message to the manager, which replies through the completion
    static final void run_aroundBody0(V2VManagerImpl$17 self, SyncTaskChain chain) {
        V2VManagerImpl.access$4(self.manager, self.msg,
                new V2VManagerImpl$17$1(self, chain, new AsyncBackup[0], self.msg, self.reply, chain));
    }

    static final void run_aroundBody2(V2VManagerImpl$17 self, SyncTaskChain chain) {
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = self;
        os[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(self, new V2VManagerImpl$17$AjcClosure1(os));
    }

    V2VManagerImpl$17(V2VManagerImpl manager,org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, CancelConvertVmFromForeignHypervisorMsg msg, CancelConvertVmFromForeignHypervisorReply reply) {
        super(backup,backups);
        this.manager = manager;
        this.msg = msg;
        this.reply = reply;
        // The finally block makes the PassMaskWordsAspect after advice run even if the
        // thread-context advice throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

public String getName(){
        // The task name is the same string as its sync signature.
        return getSyncSignature();
    }

     private final CancelConvertVmFromForeignHypervisorMsg msg;
     private final CancelConvertVmFromForeignHypervisorReply reply;
}
