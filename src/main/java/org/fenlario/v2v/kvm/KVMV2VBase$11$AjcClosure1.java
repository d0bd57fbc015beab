/*
 * Closure the single-call advice uses to run KVMV2VBase$11.success_aroundBody0, with the owner
 * from run arguments and the AgentRsp from state.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.kvm.KVMV2VBase.AgentRsp;

public class KVMV2VBase$11$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$11$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$11.success_aroundBody0((KVMV2VBase$11) args[0], (AgentRsp) state[1]);
        return null;
    }
}
