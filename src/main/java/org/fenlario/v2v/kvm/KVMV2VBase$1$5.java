/*
 * Fetches the source VM's information through KVMV2VBase, using the V2V spec and the outer source
 * VM uuid. The callback KVMV2VBase$1$5$1 stores the result and advances the trigger on both
 * success and failure.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

class KVMV2VBase$1$5
extends NoRollbackFlow {
    final KVMV2VBase$1 outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    KVMV2VBase$1$5(KVMV2VBase$1 outer, ConvertBitsFromForeignHypervisorMsg msg) {
        this.outer = outer;
        this.msg = msg;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        KVMV2VBase.access$5(KVMV2VBase$1._access$2(this.outer), this.msg.getV2vSpec(), this.outer.srcVmUuid, new KVMV2VBase$1$5$1(this, trigger, new AsyncBackup[0], this.msg, trigger));
    }
}
