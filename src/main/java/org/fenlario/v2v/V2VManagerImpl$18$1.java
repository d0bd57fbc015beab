/*
 * Bus callback for the destroy-VM message sent by the flow step in V2VManagerImpl$18. run sets the
 * thread context, then hands a closure holding this and the reply to AsyncBackupAspect around
 * advice, whose body moves the flow on.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$18$1 extends CloudBusCallBack {
    final V2VManagerImpl$18 parent;

public void run(MessageReply reply){
	SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
	AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
	Object[] os = new Object[2];
	os[0] = this;
	os[1] = reply;
	aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
			new V2VManagerImpl$18$1$AjcClosure1(os));
    }

    // the reply is ignored, the flow always goes on
    static final void run_aroundBody0(V2VManagerImpl$18$1 self, MessageReply reply) {
        self.trigger.next();
    }

    /**
     * The trigger is given to the superclass as backup and also kept to call next on.
     */
    V2VManagerImpl$18$1(V2VManagerImpl$18 parent,org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, final FlowTrigger trigger) {
        super(backup,backups);
        this.parent = parent;
        this.trigger = trigger;
        // Thread-context after advice runs last, once the trigger is stored.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

     private final FlowTrigger trigger;
}
