/*
 * AspectJ around-closure that unpacks its saved state (caller, source VM URL, host UUID,
 * completion and join point) and runs lambda$1_aroundBody0 with them.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;

public class VMwareV2VBase$1$AjcClosure1 extends AroundClosure {
    public VMwareV2VBase$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$1.lambda$1_aroundBody0((VMwareV2VBase$1) state[0], (String) state[1], (String) state[2], (WhileCompletion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
