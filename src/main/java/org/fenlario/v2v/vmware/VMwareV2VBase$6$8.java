/*
 * Finishes the VMware convert flow chain. When the chain is done, handle stamps the outer
 * conversion host uuid on the reply and sends it back for the original message over the bus. Each
 * call first sets the thread context, then runs the body through AsyncBackupAspect using a closure
 * that holds the handler and the data map. The constructor passes the backups to FlowDoneHandler
 * and, after the fields are set, hands the new handler to HasThreadContextAspect.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

class VMwareV2VBase$6$8 extends FlowDoneHandler {
    final VMwareV2VBase$6 outer;
    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$6$8(VMwareV2VBase$6 outer, AsyncBackup backup, AsyncBackup[] backups,
            ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backups);
        this.outer = outer;
        this.reply = reply;
        this.msg = msg;
        // Placed after the field assignments, so the aspect receives a fully built handler.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    // runs handle_aroundBody0 with the thread context set and under AsyncBackupAspect
    public void handle(Map data) {
        // The thread context is set before the backup advice, so the body and any error handling
        // run with it.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = data;
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this,
                new VMwareV2VBase$6$8$AjcClosure1(args));
    }

    static final void handle_aroundBody0(VMwareV2VBase$6$8 ajc$this, Map data) {
        // The host uuid must be on the reply before it is sent on the next line, because it cannot
        // be added afterwards.
        ajc$this.reply.setConversionHostUuid(ajc$this.outer.conversionHostUuid);
        ajc$this.outer.outer.bus.reply(ajc$this.msg, ajc$this.reply);
    }
}
