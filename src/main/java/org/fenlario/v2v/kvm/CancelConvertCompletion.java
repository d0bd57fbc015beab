/*
 * Completes a cancel-conversion request by always answering the original bus message with the
 * prepared reply. On success the response value is not read; on failure the error code is set on
 * the reply first.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.CancelConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.CancelConvertBitsFromForeignHypervisorReply;

class CancelConvertCompletion extends ReturnValueCompletion<KVMV2VBase.CancelConvertRsp> {

    /**
     * Supplies the bus that sends the reply; the completion keeps no other link to its caller.
     */
    final KVMV2VBase owner;
    private final CancelConvertBitsFromForeignHypervisorMsg msg;

    private final CancelConvertBitsFromForeignHypervisorReply reply;

    CancelConvertCompletion(KVMV2VBase owner, AsyncBackup asyncBackup, AsyncBackup[] asyncBackups, CancelConvertBitsFromForeignHypervisorMsg msg, CancelConvertBitsFromForeignHypervisorReply reply) {
        super(asyncBackup, asyncBackups);
        this.owner = owner;

        this.msg = msg;
        this.reply = reply;
    }

    @Override
    public void success(KVMV2VBase.CancelConvertRsp rsp) {
        owner.bus.reply(msg, reply);
    }

    @Override
    public void fail(ErrorCode errorCode) {
        reply.setError(errorCode);
        owner.bus.reply(msg, reply);
    }

}
