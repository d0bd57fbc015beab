/*
 * Around-closure for CompletionSingleCallAspect on success; run passes the instance from args[0]
 * and the CheckBitsRsp held in state[1] to success_aroundBody0.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$8$3$2$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$8$3$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$3$2.success_aroundBody0((KVMV2VBase$8$3$2) args[0], (KVMV2VBase.CheckBitsRsp) state[1]);
        return null;
    }
}
