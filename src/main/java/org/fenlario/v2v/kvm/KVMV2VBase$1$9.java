/*
 * Error handler for the conversion chain. It puts the failing step's error on the reply and sends
 * that reply for the original message. Unlike the success handler, it does not set the conversion
 * host uuid.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

class KVMV2VBase$1$9
extends FlowErrorHandler {
    final KVMV2VBase$1 outer;
    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    KVMV2VBase$1$9(KVMV2VBase$1 outer, AsyncBackup backup, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backups);
        this.outer = outer;
        this.reply = reply;
        this.msg = msg;
    }

    public void handle(ErrorCode errCode, Map data) {
        // The error must be on the reply before it is sent, or the caller would see a success.
        this.reply.setError(errCode);
        KVMV2VBase$1._access$2(this.outer).bus.reply(this.msg, this.reply);
    }
}
