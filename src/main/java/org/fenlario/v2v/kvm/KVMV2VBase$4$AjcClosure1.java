/*
 * Closure given to the single-call advice; run passes the instance from args[0] and the AgentRsp
 * from state slot 1 into success_aroundBody0.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$4$AjcClosure1 extends AroundClosure {

    public KVMV2VBase$4$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$4.success_aroundBody0((KVMV2VBase$4)args[0], (KVMV2VBase.AgentRsp)state[1]);
        return null;
    }

}
