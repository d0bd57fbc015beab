/*
 * Success handler for the conversion-host chain. handle restores the thread context and runs its
 * body through the around advice by way of ConversionHostDoneHandlerAjcClosure1. The body is
 * empty, so after both flows finish nothing more happens.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class ConversionHostDoneHandler extends FlowDoneHandler {
    final KVMV2VFactory factory;

    /**
     * afterHostConnected passes null as the backup and gives no parents.
     */
    ConversionHostDoneHandler(KVMV2VFactory factory, AsyncBackup asyncBackup, AsyncBackup ... parents) {
        super(asyncBackup, parents);
        this.factory = factory;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void handle(final Map data) {
        // restore the thread context, then run the body inside the async backup advice
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = data;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this,
                new ConversionHostDoneHandlerAjcClosure1(args));
    }

    /**
     * Reached only through the closure. Any work to do on success belongs here so that it runs
     * inside the advice.
     */
    static final void handle_aroundBody0(ConversionHostDoneHandler handler, final Map data) {
        // nothing to do on success
    }
}
