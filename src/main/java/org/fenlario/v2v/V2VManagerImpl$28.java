/*
 * Bus callback for deleting a V2V conversion host. When the reply arrives, it copies any error
 * into the APIDeleteV2VConversionHostEvent and then publishes that event. The call runs
 * SetThreadContextAspect's advice first, then AsyncBackupAspect's around advice, whose closure
 * leads to run_aroundBody0.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$28 extends CloudBusCallBack {
    final V2VManagerImpl manager;
    private final APIDeleteV2VConversionHostEvent evt;

    V2VManagerImpl$28(V2VManagerImpl impl, AsyncBackup backup, AsyncBackup[] backups, APIDeleteV2VConversionHostEvent event) {
        super(backup, backups);
        this.manager = impl;
        this.evt = event;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new V2VManagerImpl$28$AjcClosure1(new Object[]{this, reply}));
    }

    static final void run_aroundBody0(V2VManagerImpl$28 ajc$this, MessageReply reply) {
        // On success the event goes out without an error set. On failure only the reply's error is
        // added, and the event is published on both paths.
        if (!reply.isSuccess()) {
            ajc$this.evt.setError(reply.getError());
        }
        ajc$this.manager.bus.publish(ajc$this.evt);
    }
}
