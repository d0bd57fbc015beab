/*
 * Closure handed to the around advice. When the advice proceeds, run forwards the callback and the
 * reply, which the callback's run packed into the array, to
 * ConfigConversionHostQoSCallBack.run_aroundBody0.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class ConfigConversionHostQoSCallBackAjcClosure1 extends AroundClosure {
    public ConfigConversionHostQoSCallBackAjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The state is the array built in the callback's run: slot 0 holds the callback and slot 1
        // holds the reply.
        Object[] state = (Object[]) this.state;
        ConfigConversionHostQoSCallBack.run_aroundBody0((ConfigConversionHostQoSCallBack) args[0], (MessageReply) state[1]);
        return null;
    }
}
