/*
 * Closure the AsyncBackup advice runs to invoke the reply body of the CD-ROM creation callback.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class KVMV2VBase$8$7$1$AjcClosure1 extends AroundClosure {

    public KVMV2VBase$8$7$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (this.state);
        // The callback comes from the run args, while the reply comes from the closure's saved
        // state at index 1.
        KVMV2VBase$8$7$1.run_aroundBody0((KVMV2VBase$8$7$1) args[0], (MessageReply) state[1]);
        return null;
    }
}
