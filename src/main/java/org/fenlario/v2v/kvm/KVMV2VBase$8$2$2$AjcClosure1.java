/*
 * Closure given to the async backup advice around the message callback; running it calls
 * run_aroundBody0 with its owner and the reply kept in its state.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class KVMV2VBase$8$2$2$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$8$2$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$2$2.run_aroundBody0((KVMV2VBase$8$2$2) args[0], (MessageReply) state[1]);
        return null;
    }
}
