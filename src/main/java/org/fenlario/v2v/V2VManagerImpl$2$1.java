/*
 * Bus callback for one cache deletion inside a loop, where each reply ends its iteration through a
 * WhileCompletion. run sets the thread context and passes a closure holding this and the reply to
 * AsyncBackupAspect around advice. The host deletion message, cache url and loop completion come
 * from the constructor and are read only in run_aroundBody0.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$2$1 extends CloudBusCallBack {
    final V2VManagerImpl$2 parent;

    public void run(MessageReply reply){
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		Object[] os = new Object[2];
		os[0] = this;
		os[1] = reply;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
				new V2VManagerImpl$2$1$AjcClosure1(os));
    }

    // a failed cache deletion is only logged, the loop goes on anyway
    static final void run_aroundBody0(V2VManagerImpl$2$1 self, MessageReply reply) {
		if (!reply.isSuccess()) {
			// The warning names the host by msg.getUuid() and the cache by url, and appends the
			// whole error object.
			V2VManagerImpl.logger.warn(String.format("failed to delete converison cache[converisonHostUuid:%s, srcVmUrl:%s], %s",
					self.msg.getUuid(), self.url, reply.getError()));
		}
		self.compl.done();
    }

    /**
     * msg and url only feed the warning text; completion is the loop's handle for this iteration.
     */
    V2VManagerImpl$2$1(V2VManagerImpl$2 parent,org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, final V2VConversionHostDeletionMsg msg, final String url, final WhileCompletion completion) {
        super(backup,backups);
        this.parent = parent;
        this.msg = msg;
        this.url = url;
        this.compl = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

     private final V2VConversionHostDeletionMsg msg;
     private final String url;
     private final WhileCompletion compl;
}
