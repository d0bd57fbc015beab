/*
 * Callback for the bandwidth setup call. Success and failure both advance the trigger, so the
 * agent response is never inspected and a failed QoS setup does not stop the chain.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

class KVMV2VBase$1$6$1
extends ReturnValueCompletion<KVMV2VBase.AgentRsp> {
    final KVMV2VBase$1$6 outer;
    private final FlowTrigger trigger;

    KVMV2VBase$1$6$1(KVMV2VBase$1$6 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
    }

    @Override
    public void success(KVMV2VBase.AgentRsp returnValue) {
        this.trigger.next();
    }

    @Override
    public void fail(ErrorCode errorCode) {
        this.trigger.next();
    }
}
