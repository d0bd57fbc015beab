/*
 * Error handler for the conversion-host chain. It is reached when either flow fails its trigger.
 * handle restores the thread context and passes the error code and the data map through the around
 * advice to handle_aroundBody0, whose body is empty. A failed update or QoS step is therefore
 * dropped without further action, and afterHostConnected returns nothing either way.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class ConversionHostErrorHandler extends FlowErrorHandler {
    final KVMV2VFactory factory;

    ConversionHostErrorHandler(KVMV2VFactory factory, AsyncBackup asyncBackup, AsyncBackup ... parents) {
        super(asyncBackup, parents);
        this.factory = factory;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void handle(final ErrorCode errCode, final Map data) {
        // restore the thread context, then run the body inside the async backup advice
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // The array has three slots: the handler, the error code and the data map. The closure
        // reads them back in this order.
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = errCode;
        args[2] = data;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this,
                new ConversionHostErrorHandlerAjcClosure1(args));
    }

    static final void handle_aroundBody0(ConversionHostErrorHandler handler, final ErrorCode errCode, final Map data) {
        // errors are ignored
    }
}
