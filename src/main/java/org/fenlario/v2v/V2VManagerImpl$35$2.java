/*
 * Ends a while loop by moving the flow on to its next step. The constructor lets the
 * thread-context aspect see the finished completion. done passes done_aroundBody0 to the async
 * backup around advice through V2VManagerImpl$35$2$AjcClosure1.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

class V2VManagerImpl$35$2 extends WhileDoneCompletion {
	final V2VManagerImpl$35 outer;
	private final FlowTrigger trigger;

	V2VManagerImpl$35$2(final V2VManagerImpl$35 outer, final AsyncBackup backup,
			final AsyncBackup[] backups, final FlowTrigger trigger) {
		super(backup, backups);
		this.outer = outer;
		this.trigger = trigger;
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	// runs the body inside the async backup advice
	public void done(final ErrorCodeList errorCodeList) {
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this,
				new V2VManagerImpl$35$2$AjcClosure1(new Object[] { this, errorCodeList }));
	}

	static final void done_aroundBody0(final V2VManagerImpl$35$2 completion, final ErrorCodeList errorCodeList) {
		// errorCodeList is never checked, so the flow always goes on to its next step, even when
		// loop iterations reported errors.
		completion.trigger.next();
	}
}
