/*
 * Done handler for the conversion-host deletion flow: when the flow finishes, it deletes the
 * V2VConversionHostVO row keyed by the message's UUID and replies to the message. handle first
 * applies the thread-context before advice. It then packs itself and the data map into a closure
 * and passes that to the async-backup around advice, which reaches handle_aroundBody0 through the
 * closure.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class V2VManagerImpl$5 extends FlowDoneHandler {
    final V2VManagerImpl outer;
    private final V2VConversionHostDeletionMsg msg;
    private final V2VConversionHostDeletionReply reply;

    V2VManagerImpl$5(V2VManagerImpl outer, AsyncBackup backup, AsyncBackup[] backups, V2VConversionHostDeletionMsg msg, V2VConversionHostDeletionReply reply) {
        super(backup, backups);
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void handle(Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = data;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this, new V2VManagerImpl$5$AjcClosure1(args));
    }

    static final void handle_aroundBody0(V2VManagerImpl$5 handler, Map data) {
        // The row is removed before the bus reply is sent, so the record is already gone when the
        // caller receives the reply.
        handler.outer.dbf.removeByPrimaryKey(handler.msg.getUuid(), V2VConversionHostVO.class);
        handler.outer.bus.reply(handler.msg, handler.reply);
    }
}
