/*
 * Around-closure that passes the completion from run's arguments and the stored AgentRsp to
 * success_aroundBody2 of KVMV2VBase$8$5$1.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$8$5$1$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$8$5$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KVMV2VBase$8$5$1.success_aroundBody2((KVMV2VBase$8$5$1) args[0], (KVMV2VBase.AgentRsp) state[1]);
        return null;
    }
}
