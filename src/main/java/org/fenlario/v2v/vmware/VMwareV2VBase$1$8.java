/*
 * Finishes a successful convert chain by putting parent.conversionHostUuid, which the chain filled
 * in, on the reply. It then answers the original ConvertBitsFromForeignHypervisorMsg with that
 * reply.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

class VMwareV2VBase$1$8 extends FlowDoneHandler {

    final ConvertBitsFlow parent;

    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$1$8(ConvertBitsFlow parent, AsyncBackup backup, AsyncBackup[] backupArr, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backupArr);
        this.parent = parent;
        this.reply = reply;
        this.msg = msg;
    }

    @Override
    public void handle(Map data) {
        // Set before replying so the requester learns which host holds the conversion.
        reply.setConversionHostUuid(parent.conversionHostUuid);
        parent.base.bus.reply(msg, reply);
    }
}
