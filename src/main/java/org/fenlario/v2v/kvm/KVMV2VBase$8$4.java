/*
 * Flow step that requests the source VM's information through KVMV2VBase.access$5, passing the V2V
 * spec and the source VM uuid; KVMV2VBase$8$4$1 records the result.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

class KVMV2VBase$8$4 extends NoRollbackFlow {
    final KVMV2VBase$8 outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    KVMV2VBase$8$4(KVMV2VBase$8 outer, ConvertBitsFromForeignHypervisorMsg msg) {
        this.outer = outer;
        this.msg = msg;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The completion gets the trigger and calls next after both success and failure.
        KVMV2VBase.access$5(outer.base, msg.getV2vSpec(), outer.srcVmUuid, new KVMV2VBase$8$4$1(KVMV2VBase$8$4.this, trigger, new AsyncBackup[0], msg, trigger));
    }
}
