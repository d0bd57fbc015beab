/*
 * Around-closure for the innermost success step of KVMV2VBase$2: run hands the completion and the
 * ListVmRsp at state index 1 to success_aroundBody0.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

//SUCCESS CALL
public class KVMV2VBase$2$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$2.success_aroundBody0((KVMV2VBase$2) args[0], (KVMV2VBase.ListVmRsp) state[1]);
        return null;
    }
}
