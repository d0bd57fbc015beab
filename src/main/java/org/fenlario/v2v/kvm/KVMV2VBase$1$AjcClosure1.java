/*
 * AspectJ around-closure that calls KVMV2VBase$1.run_aroundBody0 with the instance from args and
 * the MessageReply taken from its stored state, then returns null.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class KVMV2VBase$1$AjcClosure1
extends AroundClosure {
    public KVMV2VBase$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$1.run_aroundBody0((KVMV2VBase$1)args[0], (MessageReply)state[1]);
        return null;
    }
}
