/*
 * Closure given to the single-call advice; run calls success_aroundBody0, which sends the reply,
 * using the instance from args[0].
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$6$AjcClosure1 extends AroundClosure {

    public KVMV2VBase$6$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$6.success_aroundBody0((KVMV2VBase$6)args[0]);
        return null;
    }

}
