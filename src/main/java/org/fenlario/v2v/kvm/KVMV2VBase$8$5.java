/*
 * Flow step named "setup-QoS-for-v2v". It reads the inbound-bandwidth tag of the conversion host
 * and, when one exists, passes it with the helper's host to KVMV2VBase.access$6. With no tag it
 * calls next at once.
 */
package org.fenlario.v2v.kvm;

import java.util.Collections;
import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.v2v.V2VSystemTags;

class KVMV2VBase$8$5 extends NoRollbackFlow {
    final KVMV2VBase$8 outer;
    String __name__;

    KVMV2VBase$8$5(KVMV2VBase$8 outer) {
        super();
        this.outer = outer;
        __name__ = "setup-QoS-for-v2v";
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        String bandwidthTag = V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.getTag(outer.conversionHostUuid);
        // No tag on the conversion host means there is nothing to apply, so the step ends without
        // any agent call.
        if (bandwidthTag == null) {
            trigger.next();
            return;
        } else {
            // The host list always holds exactly one entry, the helper's host. Both outcomes of
            // the completion advance the flow.
            KVMV2VBase.access$6(outer.base, outer.conversionHostUuid, Collections.singletonList(outer.helper.getHost()), bandwidthTag, new KVMV2VBase$8$5$1(this, trigger, new AsyncBackup[0], trigger));
            return;
        }
    }
}
