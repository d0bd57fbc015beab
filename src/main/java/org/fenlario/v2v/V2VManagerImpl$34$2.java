/*
 * Logs whether deleting a V2V QoS succeeded, at info on success and at error on failure, using the
 * tag text from msg. run works on this instance directly, with no aspect calls around it, and
 * failures are not retried.
 */
package org.fenlario.v2v;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$34$2 extends CloudBusCallBack {
	final V2VManagerImpl$34 outer;
	private final DeleteV2VQoSMsg msg;

	V2VManagerImpl$34$2(final V2VManagerImpl$34 outer, final AsyncBackup backup, final AsyncBackup[] backups, final DeleteV2VQoSMsg msg) {
		super(backup, backups);
		this.outer = outer;
		this.msg = msg;
	}

	@Override public void run(final MessageReply reply) {
		if (reply.isSuccess()) {
			V2VManagerImpl.logger.info(String.format("successfully deleted v2v qos %s", this.msg.getTag().getTag()));
		}
		else {
			V2VManagerImpl.logger.error(String.format("failed to delete v2v qos %s", this.msg.getTag().getTag()));
		}
	}
}
