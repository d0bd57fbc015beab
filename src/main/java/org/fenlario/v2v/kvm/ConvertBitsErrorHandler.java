/*
 * Runs when any step of the conversion flow fails. It copies the error code into the prepared
 * reply and sends it for the original message, leaving the flow's fields and any persisted task
 * row untouched.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

class ConvertBitsErrorHandler extends FlowErrorHandler {

    final ConvertBitsFlow flow;

    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    ConvertBitsErrorHandler(ConvertBitsFlow flow, AsyncBackup asyncBackup, AsyncBackup[] asyncBackups, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(asyncBackup, asyncBackups);
        this.flow = flow;

        this.reply = reply;
        this.msg = msg;
    }

    /**
     * data is the flow's shared map (the upload reply sits under rsp when that step ran), but
     * nothing in it is read here.
     */
    public void handle(ErrorCode errCode, Map data) {
        reply.setError(errCode);
        flow.owner.bus.reply(msg, reply);
    }

}
