/*
 * Error handler for the conversion-host deletion flow, built with the same kind of message and
 * reply as the done handler. handle sets the thread context and packs itself, the error code and
 * the data map into a closure. It passes that closure to the async-backup around advice, which
 * proceeds into handle_aroundBody0.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class V2VManagerImpl$6 extends FlowErrorHandler {
    final V2VManagerImpl outer;
    private final V2VConversionHostDeletionMsg msg;
    private final V2VConversionHostDeletionReply reply;

    V2VManagerImpl$6(V2VManagerImpl outer, AsyncBackup backup, AsyncBackup[] backups, V2VConversionHostDeletionMsg msg, V2VConversionHostDeletionReply reply) {
        super(backup, backups);
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void handle(ErrorCode errCode, Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = errCode;
        args[2] = data;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this, new V2VManagerImpl$6$AjcClosure1(args));
    }

    static final void handle_aroundBody0(V2VManagerImpl$6 handler, ErrorCode errCode, Map data) {
        // Does the same cleanup as the done handler: it removes the host record by the message
        // UUID and sends the reply object given at construction as it is.
        handler.outer.dbf.removeByPrimaryKey(handler.msg.getUuid(), V2VConversionHostVO.class);
        handler.outer.bus.reply(handler.msg, handler.reply);
    }
}
