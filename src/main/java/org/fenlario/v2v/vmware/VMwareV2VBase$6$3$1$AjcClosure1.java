/*
 * Unpacks the array packed by VMwareV2VBase$6$3$1.run and calls run_aroundBody0, so the callback
 * body runs inside AsyncBackupAspect's around advice.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class VMwareV2VBase$6$3$1$AjcClosure1 extends AroundClosure {
    public VMwareV2VBase$6$3$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        VMwareV2VBase$6$3$1 obj = (VMwareV2VBase$6$3$1) args[0];
        VMwareV2VBase$6$3$1.run_aroundBody0(obj, (MessageReply) state[1]);
        return null;
    }
}
