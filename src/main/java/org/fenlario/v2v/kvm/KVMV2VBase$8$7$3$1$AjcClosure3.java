/*
 * Closure whose run calls done_aroundBody2, which passes the call on to the single-call advice.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$8$7$3$1$AjcClosure3 extends AroundClosure {

    public KVMV2VBase$8$7$3$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (this.state);
        // Returns null because the body it calls is void.
        KVMV2VBase$8$7$3$1.done_aroundBody2((KVMV2VBase$8$7$3$1) args[0]);
        return null;
    }
}
