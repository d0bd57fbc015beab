/*
 * Turns system tag lifecycle events into V2V QoS messages for the local V2V service. Each handler
 * asks getV2vTypeByTag for a V2V type and returns at once when it is null. Otherwise it sends a
 * create, delete or update message that carries the tag, with a callback that only logs the
 * outcome.
 */
package org.fenlario.v2v;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.tag.SystemTagInventory;
import org.fenlario.header.tag.SystemTagLifeCycleListener;

class V2VManagerImpl$33 implements SystemTagLifeCycleListener {
	final V2VManagerImpl outer;

	V2VManagerImpl$33(final V2VManagerImpl outer) {
		this.outer = outer;
	}

	@Override public void tagCreated(final SystemTagInventory tag) {
		final String v2vType = this.outer.getV2vTypeByTag(tag);
		if (v2vType == null) {
			return;
		}
		final ConfigV2VQoSMsg msg = new ConfigV2VQoSMsg();
		msg.setV2VType(v2vType);
		msg.setTag(tag);
		this.outer.bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);
		// msg is passed both as the callback's backup and as the message whose tag is logged. The
		// backups array is empty.
		this.outer.bus.send(msg, new V2VManagerImpl$33$1(this, msg, new AsyncBackup[0], msg));
	}

	@Override public void tagDeleted(final SystemTagInventory tag) {
		final String v2vType = this.outer.getV2vTypeByTag(tag);
		if (v2vType == null) {
			return;
		}
		final DeleteV2VQoSMsg msg = new DeleteV2VQoSMsg();
		msg.setV2VType(v2vType);
		msg.setTag(tag);
		this.outer.bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);
		this.outer.bus.send(msg, new V2VManagerImpl$33$2(this, msg, new AsyncBackup[0], msg));
	}

	@Override public void tagUpdated(final SystemTagInventory oldTag, final SystemTagInventory newTag) {
		// Only newTag decides whether a message is sent and is the tag that gets sent; oldTag is
		// never read.
		final String v2vType = this.outer.getV2vTypeByTag(newTag);
		if (v2vType == null) {
			return;
		}
		final ConfigV2VQoSMsg msg = new ConfigV2VQoSMsg();
		msg.setV2VType(v2vType);
		msg.setTag(newTag);
		this.outer.bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);
		this.outer.bus.send(msg, new V2VManagerImpl$33$3(this, msg, new AsyncBackup[0], msg));
	}
}
