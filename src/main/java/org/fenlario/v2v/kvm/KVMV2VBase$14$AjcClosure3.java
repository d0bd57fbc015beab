/*
 * Around-closure given to the async-backup advice on success of KVMV2VBase$14; run passes the
 * completion and the stored AgentRsp to success_aroundBody2 for the single-call guard.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

//SUCCESS CALL
public class KVMV2VBase$14$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$14$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$14.success_aroundBody2((KVMV2VBase$14) args[0], (KVMV2VBase.AgentRsp) state[1]);
        return null;
    }
}
