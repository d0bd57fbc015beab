package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.kvm.KVMV2VBase.AgentRsp;

public class KVMV2VBase$12$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$12$AjcClosure3(Object[] args) {
        super(args);
    }

    /**
     * This runs success_aroundBody2 when AsyncBackupAspect proceeds, and it takes the response
     * from state[1].
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$12.success_aroundBody2((KVMV2VBase$12) args[0], (AgentRsp) state[1]);
        return null;
    }
}
