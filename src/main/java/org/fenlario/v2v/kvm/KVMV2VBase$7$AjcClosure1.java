/*
 * Closure whose run calls KVMV2VBase$7's success_aroundBody0 with the instance from args[0] and
 * the ListVmRsp taken from state slot 1.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$7$AjcClosure1 extends AroundClosure {

    public KVMV2VBase$7$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$7.success_aroundBody0((KVMV2VBase$7)args[0], (KVMV2VBase.ListVmRsp)state[1]);
        return null;
    }

}
