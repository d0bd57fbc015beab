package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

/**
 * Reports the result of creating a v2v QoS from a system tag. The reply itself carries no data
 * used here.
 */
class V2VManagerImpl$33$1 extends CloudBusCallBack {
	final V2VManagerImpl$33 outer;
	private final ConfigV2VQoSMsg msg;

	V2VManagerImpl$33$1(final V2VManagerImpl$33 outer, final AsyncBackup backup,
			final AsyncBackup[] backups, final ConfigV2VQoSMsg msg) {
		super(backup, backups);
		this.outer = outer;
		this.msg = msg;
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	// sets the thread context, then runs the body inside the async backup advice
	@Override public void run(final MessageReply reply) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
				new V2VManagerImpl$33$1$AjcClosure1(new Object[] { this, reply }));
	}

	/**
	 * Only logging happens. A failed reply is neither retried nor passed on. Both messages name
	 * the QoS by the tag text held in msg.
	 */
	static final void run_aroundBody0(final V2VManagerImpl$33$1 callback, final MessageReply reply) {
		if (reply.isSuccess()) {
			V2VManagerImpl.logger.info(String.format("successfully created v2v qos %s", callback.msg.getTag().getTag()));
		}
		else {
			V2VManagerImpl.logger.error(String.format("failed to create v2v qos %s", callback.msg.getTag().getTag()));
		}
	}
}
