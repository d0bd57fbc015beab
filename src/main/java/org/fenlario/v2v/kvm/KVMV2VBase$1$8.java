/*
 * Success handler for the conversion chain. It deletes the placeholder task row persisted by
 * KVMV2VBase$1$4, records the conversion host uuid on the reply, and sends the reply for the
 * original message.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

class KVMV2VBase$1$8
extends FlowDoneHandler {
    final KVMV2VBase$1 outer;
    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    KVMV2VBase$1$8(KVMV2VBase$1 outer, AsyncBackup backup, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backups);
        this.outer = outer;
        this.reply = reply;
        this.msg = msg;
    }

    public void handle(Map data) {
        // Only this handler removes taskCacheVO; the error handler KVMV2VBase$1$9 leaves the row
        // in place.
        KVMV2VBase$1._access$2(this.outer).dbf.remove(this.outer.taskCacheVO);
        this.reply.setConversionHostUuid(this.outer.conversionHostUuid);
        KVMV2VBase$1._access$2(this.outer).bus.reply(this.msg, this.reply);
    }
}
