/*
 * Logs whether updating a V2V QoS succeeded, at info on success and at error on failure, naming
 * the tag text from msg. run works on this instance directly, with no aspect calls around it, and
 * failures are not retried.
 */
package org.fenlario.v2v;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$34$3 extends CloudBusCallBack {
	final V2VManagerImpl$34 outer;
	private final ConfigV2VQoSMsg msg;

	V2VManagerImpl$34$3(final V2VManagerImpl$34 outer, final AsyncBackup backup, final AsyncBackup[] backups, final ConfigV2VQoSMsg msg) {
		super(backup, backups);
		this.outer = outer;
		this.msg = msg;
	}

	@Override public void run(final MessageReply reply) {
		if (reply.isSuccess()) {
			V2VManagerImpl.logger.info(String.format("successfully updated v2v qos to %s", this.msg.getTag().getTag()));
		}
		else {
			V2VManagerImpl.logger.error(String.format("failed to update v2v qos to %s", this.msg.getTag().getTag()));
		}
	}
}
