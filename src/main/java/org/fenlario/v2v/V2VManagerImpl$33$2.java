package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

/**
 * Reports the result of deleting a v2v QoS after its system tag was removed. No other data from
 * the reply is used.
 */
class V2VManagerImpl$33$2 extends CloudBusCallBack {
	final V2VManagerImpl$33 outer;
	private final DeleteV2VQoSMsg msg;

	V2VManagerImpl$33$2(final V2VManagerImpl$33 outer, final AsyncBackup backup,
			final AsyncBackup[] backups, final DeleteV2VQoSMsg msg) {
		super(backup, backups);
		this.outer = outer;
		this.msg = msg;
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	// sets the thread context, then runs the body inside the async backup advice
	@Override public void run(final MessageReply reply) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
				new V2VManagerImpl$33$2$AjcClosure1(new Object[] { this, reply }));
	}

	/**
	 * Only logging happens. A failed delete is neither retried nor passed on. Both messages name
	 * the QoS by the tag text held in msg.
	 */
	static final void run_aroundBody0(final V2VManagerImpl$33$2 callback, final MessageReply reply) {
		if (reply.isSuccess()) {
			V2VManagerImpl.logger.info(String.format("successfully deleted v2v qos %s", callback.msg.getTag().getTag()));
		}
		else {
			V2VManagerImpl.logger.error(String.format("failed to delete v2v qos %s", callback.msg.getTag().getTag()));
		}
	}
}
