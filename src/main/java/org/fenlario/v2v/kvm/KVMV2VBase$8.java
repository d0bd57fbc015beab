/*
 * Wires the convert flow. setup registers seven steps in the order shown, then one done handler
 * and one error handler. Every step and handler receives this flow, so they share base, msg, reply
 * and the ConvertBitsFlow state.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

/**
 * Shared flow of handle(ConvertBitsFromForeignHypervisorMsg). Its state, constructor and cache
 * lookup are those of ConvertBitsFlow; the flows are the KVMV2VBase$8$N steps, in this order.
 */
class KVMV2VBase$8 extends ConvertBitsFlow {
    final KVMV2VBase base;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final ConvertBitsFromForeignHypervisorReply reply;

    KVMV2VBase$8(KVMV2VBase base, ConvertBitsFromForeignHypervisorMsg msg, ConvertBitsFromForeignHypervisorReply reply) {
        super(base, msg, reply);
        this.base = base;
        this.msg = msg;
        this.reply = reply;
    }

    @Override
    public void setup() {
        // The registration order is the run order. Moving a step changes which state the later
        // steps find already set.
        flow(new KVMV2VBase$8$1(this));
        flow(new KVMV2VBase$8$2(this, msg));
        flow(new KVMV2VBase$8$3(this, reply));
        flow(new KVMV2VBase$8$4(this, msg));
        flow(new KVMV2VBase$8$5(this));
        flow(new KVMV2VBase$8$6(this, msg));
        flow(new KVMV2VBase$8$7(this, msg, reply));

        // msg goes in both as the handler's backup, with an empty backups array, and as the
        // message to answer.
        done(new KVMV2VBase$8$8(this, msg, new AsyncBackup[0], reply, msg));
        // The error handler gets the same argument shape, so success and failure answer the same
        // msg with the same reply object.
        error(new ConvertBitsErrorHandler(this, msg, new AsyncBackup[0], reply, msg));
    }
}
