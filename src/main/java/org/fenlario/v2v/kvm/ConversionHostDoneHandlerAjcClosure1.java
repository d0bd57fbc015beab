/*
 * Closure used by ConversionHostDoneHandler.handle. run takes the handler and the flow data map
 * from the packed array, passes them to handle_aroundBody0 and returns null.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class ConversionHostDoneHandlerAjcClosure1 extends AroundClosure {
    public ConversionHostDoneHandlerAjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ConversionHostDoneHandler.handle_aroundBody0((ConversionHostDoneHandler) args[0], (Map) state[1]);
        return null;
    }
}
