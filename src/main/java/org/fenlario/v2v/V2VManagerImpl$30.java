package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.longjob.SubmitLongJobReply;
import org.fenlario.header.message.MessageReply;

/**
 * Callback for a VM conversion long-job submission. When the reply arrives, it copies the job
 * inventory into the API event and publishes the event.
 */
class V2VManagerImpl$30 extends CloudBusCallBack {
	final V2VManagerImpl outer;
	private final APIConvertVmFromForeignHypervisorEvent evt;

	V2VManagerImpl$30(final V2VManagerImpl outer, final AsyncBackup backup,
			final AsyncBackup[] backups, final APIConvertVmFromForeignHypervisorEvent evt) {
		super(backup, backups);
		this.outer = outer;
		this.evt = evt;
		// Runs only after outer and evt are assigned, so the aspect always sees a fully built
		// callback.
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	// sets the thread context, then runs the body inside the async backup advice
	@Override public void run(final MessageReply rly) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
				new V2VManagerImpl$30$AjcClosure1(new Object[] { this, rly }));
	}

	static final void run_aroundBody0(final V2VManagerImpl$30 callback, final MessageReply rly) {
		// The cast assumes a SubmitLongJobReply. Any other reply type throws here, and the event
		// is never published.
		final SubmitLongJobReply reply = rly.castReply();
		callback.evt.setLongJobInventory(reply.getInventory());
		callback.outer.bus.publish(callback.evt);
	}
}
