/*
 * Around-closure for AsyncBackupAspect; run passes the instance from args[0] and the MessageReply
 * held in state[1] to run_aroundBody0.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class KVMV2VBase$8$3$3$1$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$8$3$3$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$3$3$1.run_aroundBody0((KVMV2VBase$8$3$3$1) args[0], (MessageReply) state[1]);
        return null;
    }
}
