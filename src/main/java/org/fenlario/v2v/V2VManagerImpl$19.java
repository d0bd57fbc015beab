/*
 * No-rollback flow step that asks the V2V service to cancel bit conversion for the spec. skip
 * looks for a V2VConversionCacheVO row matching the spec's conversion host uuid and source VM url;
 * run sends a CancelConvertBitsFromForeignHypervisorMsg carrying the V2V type and the whole spec,
 * and V2VManagerImpl$19$1 continues the flow on reply.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.core.db.Q;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class V2VManagerImpl$19 extends NoRollbackFlow {
    final V2VManagerImpl manager;
    String __name__ = "cancel-convert-bits";

    public boolean skip(java.util.Map data) {
		// A row that matches both host uuid and source url makes skip return true, so no cancel
		// message is sent; with no such row the cancel runs.
		boolean cacheExists = Q.New(V2VConversionCacheVO.class)
                    .eq(V2VConversionCacheVO_.conversionHostUuid, spec.getConversionHostUuid())
                    .eq(V2VConversionCacheVO_.srcVmUrl, spec.getSrcVmUrl())
                    .isExists();
            // The lookup result is logged at debug level on each skip check.
            V2VManagerImpl.logger.debug(String.format("cache exists: %s", cacheExists));
            return cacheExists;
}

@Override
    public void run(final FlowTrigger trigger, Map data) {
		CancelConvertBitsFromForeignHypervisorMsg cmsg = new CancelConvertBitsFromForeignHypervisorMsg();
            cmsg.setV2VType(spec.getV2vType());
            cmsg.setV2vSpec(spec);
            // Addressed with makeLocalServiceId to V2VConstant.SERVICE_ID, unlike the uuid-based
            // routing of the destroy step.
            manager.bus.makeLocalServiceId(cmsg, V2VConstant.SERVICE_ID);
            manager.bus.send(cmsg, new V2VManagerImpl$19$1(this, trigger, new AsyncBackup[0], trigger));
		
	}

    V2VManagerImpl$19(V2VManagerImpl manager,V2VConversionSpec spec) {
        this.manager = manager;
        this.spec = spec;
    }

     private final V2VConversionSpec spec;
}
