/*
 * Ends the convert-bits chain when a flow fails. handle sets the thread context, then wraps
 * handle_aroundBody0 in async-backup advice. That body copies the flow's ErrorCode onto the
 * pending reply and answers the original message over the bus.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

/**
 * Error handler for the conversion flow. It sends the reply with the flow's error set.
 */
class VMwareV2VBase$6$9 extends FlowErrorHandler {
    final VMwareV2VBase$6 outer;
    /**
     * The reply the chain fills; on this path only its error is set here.
     */
    private final ConvertBitsFromForeignHypervisorReply reply;
    /**
     * The message being answered; bus.reply sends the reply back for it.
     */
    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$6$9(VMwareV2VBase$6 outer, AsyncBackup backup, AsyncBackup[] backups,
            ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backups);
        this.outer = outer;
        this.reply = reply;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void handle(ErrorCode errCode, Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
        // The closure array holds this at slot 0, errCode at slot 1 and data at slot 2.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this,
                new VMwareV2VBase$6$9$AjcClosure1(new Object[]{this, errCode, data}));
    }

    /**
     * data is not read; the error alone decides the reply.
     */
    static final void handle_aroundBody0(VMwareV2VBase$6$9 ajc$this, ErrorCode errCode, Map data) {
        ajc$this.reply.setError(errCode);
        ajc$this.outer.outer.bus.reply(ajc$this.msg, ajc$this.reply);
    }
}
