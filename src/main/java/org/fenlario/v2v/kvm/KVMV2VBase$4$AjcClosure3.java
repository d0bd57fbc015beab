/*
 * Closure given to the async-backup advice; run calls success_aroundBody2 with the instance from
 * args[0] and the AgentRsp from state slot 1.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$4$AjcClosure3 extends AroundClosure {

    public KVMV2VBase$4$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$4.success_aroundBody2((KVMV2VBase$4)args[0], (KVMV2VBase.AgentRsp)state[1]);
        return null;
    }

}
