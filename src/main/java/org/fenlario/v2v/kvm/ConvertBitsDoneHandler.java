/*
 * Runs when the conversion flow finishes without error. It deletes the flow's in-progress task
 * row, stamps the conversion host UUID on the reply and sends that reply for the original message.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

class ConvertBitsDoneHandler extends FlowDoneHandler {

    final ConvertBitsFlow flow;

    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    ConvertBitsDoneHandler(ConvertBitsFlow flow, AsyncBackup asyncBackup, AsyncBackup[] asyncBackups, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(asyncBackup, asyncBackups);
        this.flow = flow;

        this.reply = reply;
        this.msg = msg;
    }

    public void handle(Map data) {
        // taskCacheVO is the placeholder row from the insert-conversion-task-cache step. It is
        // removed only here; the error handler leaves it in the database.
        flow.owner.dbf.remove(flow.taskCacheVO);

        reply.setConversionHostUuid(flow.conversionHostUuid);
        flow.owner.bus.reply(msg, reply);
    }

}
