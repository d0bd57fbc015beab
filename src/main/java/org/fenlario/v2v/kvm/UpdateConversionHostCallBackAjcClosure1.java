/*
 * Closure for UpdateConversionHostCallBack.run. When the around advice proceeds, run forwards the
 * callback and the reply stored in the packed array to run_aroundBody0 and returns null.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class UpdateConversionHostCallBackAjcClosure1 extends AroundClosure {
    public UpdateConversionHostCallBackAjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        UpdateConversionHostCallBack.run_aroundBody0((UpdateConversionHostCallBack) args[0], (MessageReply) state[1]);
        return null;
    }
}
