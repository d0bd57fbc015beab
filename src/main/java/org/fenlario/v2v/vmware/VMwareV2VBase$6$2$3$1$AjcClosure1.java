/*
 * Around closure for run_aroundBody0. The callback comes from slot 0 of the array passed to run
 * and the MessageReply from slot 1 of the captured state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class VMwareV2VBase$6$2$3$1$AjcClosure1 extends AroundClosure{
    public VMwareV2VBase$6$2$3$1$AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
            VMwareV2VBase$6$2$3$1.run_aroundBody0((VMwareV2VBase$6$2$3$1)args[0], (MessageReply)state[1]);return null;}
}
