package org.fenlario.v2v;

import java.util.List;


import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;

/**
 * Callback for one conversion-host cleanup inside a while loop. It keeps cacheIds limited to
 * caches that were actually cleaned.
 */
class V2VManagerImpl$35$1 extends CloudBusCallBack {
	final V2VManagerImpl$35 outer;
	private final CleanUpV2VConversionHostMsg msg;
	private final List cacheIds;
	private final WhileCompletion whileCompletion;

	V2VManagerImpl$35$1(final V2VManagerImpl$35 outer, final AsyncBackup backup,
			final AsyncBackup[] backups, final CleanUpV2VConversionHostMsg msg,
			final List cacheIds, final WhileCompletion whileCompletion) {
		super(backup, backups);
		this.outer = outer;
		this.msg = msg;
		this.cacheIds = cacheIds;
		this.whileCompletion = whileCompletion;
		HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
	}

	// sets the thread context, then runs the body inside the async backup advice
	@Override public void run(final MessageReply reply) {
		SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
		AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
				new V2VManagerImpl$35$1$AjcClosure1(new Object[] { this, reply }));
	}

	static final void run_aroundBody0(final V2VManagerImpl$35$1 callback, final MessageReply reply) {
		// On failure, every cache id with this source VM URL is removed from cacheIds so its
		// db records stay. On success the list is left unchanged.
		if (!reply.isSuccess()) {
			V2VManagerImpl.logger.debug(String.format("Failed to clean cache of vm[src url:%s], do not delete its db records", callback.msg.getSrcVmUrl()));
			callback.cacheIds.removeAll(Q.New(V2VConversionCacheVO.class).select(V2VConversionCacheVO_.id).eq(V2VConversionCacheVO_.srcVmUrl, callback.msg.getSrcVmUrl()).listValues());
		}
		// done is called on both paths, so a single failed cleanup never stalls the loop.
		callback.whileCompletion.done();
	}
}
