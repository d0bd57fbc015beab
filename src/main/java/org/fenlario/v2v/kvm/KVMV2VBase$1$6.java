/*
 * Applies an inbound network bandwidth limit for the conversion host when that host carries a
 * NETWORK_INBOUND_BANDWIDTH tag. The helper's host is passed as a one-element list, and the tag
 * value is passed along unchanged.
 */
package org.fenlario.v2v.kvm;

import java.util.Collections;
import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.v2v.V2VSystemTags;

class KVMV2VBase$1$6
extends NoRollbackFlow {
    String __name__ = "setup-QoS-for-v2v";
    final KVMV2VBase$1 outer;

    KVMV2VBase$1$6(KVMV2VBase$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        String bwTag = V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.getTag(this.outer.conversionHostUuid);
        // With no tag there is nothing to apply, so the step advances without calling the agent.
        if (bwTag == null) {
            trigger.next();
            return;
        }
        // KVMV2VBase$1$6$1 ignores the outcome, so this step never fails the chain.
        KVMV2VBase.access$6(KVMV2VBase$1._access$2(this.outer), this.outer.conversionHostUuid, Collections.singletonList(this.outer.helper.getHost()), bwTag, new KVMV2VBase$1$6$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
