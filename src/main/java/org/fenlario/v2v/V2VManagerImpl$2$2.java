/*
 * Completion called when the cache-deletion loop finishes. done passes a closure holding this and
 * the error list to AsyncBackupAspect around advice, and the body advances the flow trigger.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

class V2VManagerImpl$2$2 extends WhileDoneCompletion {
    final V2VManagerImpl$2 parent;

	    public void done(ErrorCodeList errorCodeList){
		AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
		Object[] os = new Object[2];
		os[0] = this;
		os[1] = errorCodeList;
		aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this,
				new V2VManagerImpl$2$2$AjcClosure1(os));
    }

    static final void done_aroundBody0(V2VManagerImpl$2$2 self, ErrorCodeList errorCodeList) {
		// The error list is ignored, so errors collected by the loop never fail this flow step.
		self.trigger.next();
    }

    V2VManagerImpl$2$2(V2VManagerImpl$2 parent,org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, final FlowTrigger trigger) {
        super(backup,backups);
        this.parent = parent;
        this.trigger = trigger;
        // Thread-context after advice runs once the trigger is stored.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

     private final FlowTrigger trigger;
}
