/*
 * This is a flow step named get-unused-cache. run adds the ids returned by
 * V2VConversionCacheHepler.getUnusedCacheOnConversionHost for conversionHostUuid to cacheIds, then
 * calls trigger.next(). The list belongs to the caller, so the added ids stay visible after this
 * step ends.
 */
package org.fenlario.v2v;

import java.util.List;
import java.util.Map;

import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class V2VManagerImpl$34 extends NoRollbackFlow {
	String __name__;
	final V2VManagerImpl outer;
	private final List cacheIds;
	private final String conversionHostUuid;

	V2VManagerImpl$34(final V2VManagerImpl outer, final List cacheIds, final String conversionHostUuid) {
		this.__name__ = "get-unused-cache";
		this.outer = outer;
		this.cacheIds = cacheIds;
		this.conversionHostUuid = conversionHostUuid;
	}

	@Override public void run(final FlowTrigger trigger, final Map data) {
		this.cacheIds.addAll(V2VConversionCacheHepler.getUnusedCacheOnConversionHost(this.conversionHostUuid));
		trigger.next();
	}
}
