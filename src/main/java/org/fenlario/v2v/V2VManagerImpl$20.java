/*
 * Flow step clean-v2v-conversion-cache for one conversion. It builds a single
 * CleanUpV2VConversionHostMsg from the spec's type, source VM URL and conversion host uuid. It
 * routes the message by that host uuid to the V2V service and lets V2VManagerImpl$20$1 advance the
 * trigger when the reply returns.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class V2VManagerImpl$20 extends NoRollbackFlow {
    String __name__ = "clean-v2v-conversion-cache";
    final V2VManagerImpl outer;
    private final V2VConversionSpec spec;
    public void run(final FlowTrigger trigger, Map data) {
        CleanUpV2VConversionHostMsg cmsg = new CleanUpV2VConversionHostMsg();
        cmsg.setV2VType(spec.getV2vType());
        cmsg.setSrcVmUrl(spec.getSrcVmUrl());
        cmsg.setUuid(spec.getConversionHostUuid());
        // cmsg.getUuid() is read after setUuid, so routing uses the conversion host uuid set just
        // above.
        outer.bus.makeTargetServiceIdByResourceUuid(cmsg, V2VConstant.SERVICE_ID, cmsg.getUuid());

        outer.bus.send(cmsg, new V2VManagerImpl$20$1(this, trigger, new AsyncBackup[0], trigger));
    }

    V2VManagerImpl$20(final V2VManagerImpl outer, final V2VConversionSpec spec) {
        super();
        this.outer = outer;
        this.spec = spec;
    }
}
