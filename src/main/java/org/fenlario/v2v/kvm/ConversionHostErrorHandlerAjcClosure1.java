/*
 * Closure used by ConversionHostErrorHandler.handle. run reads the error code from slot 1 and the
 * data map from slot 2 of the packed array, then forwards them with the handler to
 * handle_aroundBody0.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class ConversionHostErrorHandlerAjcClosure1 extends AroundClosure {
    public ConversionHostErrorHandlerAjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ConversionHostErrorHandler.handle_aroundBody0((ConversionHostErrorHandler) args[0], (ErrorCode) state[1], (Map) state[2]);
        return null;
    }
}
