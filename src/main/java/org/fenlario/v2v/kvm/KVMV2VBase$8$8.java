/*
 * Runs as the success end of KVMV2VBase$8's convert flow. The constructor records thread context
 * after its fields are set. handle first sets thread context, then runs handle_aroundBody0 through
 * AsyncBackupAspect's around advice, with a closure that carries this and data. The body deletes
 * the outer flow's taskCacheVO row, copies the outer flow's conversionHostUuid onto the reply, and
 * replies to msg. This is the outer state the earlier steps share.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

/**
 * Done handler of the convert flow: removes the task marker row, records the conversion host on
 * the reply and replies.
 */
class KVMV2VBase$8$8 extends FlowDoneHandler {
    final KVMV2VBase$8 outer;
    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    KVMV2VBase$8$8(KVMV2VBase$8 outer, AsyncBackup backup, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backups);
        this.outer = outer;
        this.reply = reply;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void handle(Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
        // The closure lets the aspect wrap the body. The body receives data but never reads it.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this,
                new KVMV2VBase$8$8$AjcClosure1(new Object[]{this, data}));
    }

    static final void handle_aroundBody0(KVMV2VBase$8$8 self, Map data) {
        // The marker row is removed before the reply is sent, so it is already gone when the
        // caller gets the reply.
        self.outer.base.dbf.remove(self.outer.taskCacheVO);
        // Reads the outer flow's field at completion time. The reply carries the value the flow
        // holds when it ends.
        self.reply.setConversionHostUuid(self.outer.conversionHostUuid);
        self.outer.base.bus.reply(self.msg, self.reply);
    }
}
