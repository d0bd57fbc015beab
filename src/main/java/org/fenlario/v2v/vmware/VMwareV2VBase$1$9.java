/*
 * Finishes a failed convert chain by putting the failing step's error code on the reply and
 * answering the original message with it, so the requester still gets an answer.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

class VMwareV2VBase$1$9 extends FlowErrorHandler {
    final ConvertBitsFlow parent;

    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$1$9(ConvertBitsFlow parent, AsyncBackup backup, AsyncBackup[] backupArr, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backupArr);
        this.parent = parent;
        this.reply = reply;
        this.msg = msg;
    }

    @Override
    public void handle(ErrorCode errCode, Map data) {
        // Unlike the done handler, no conversion host UUID is copied onto the reply here.
        reply.setError(errCode);
        parent.base.bus.reply(msg, reply);
    }
}
