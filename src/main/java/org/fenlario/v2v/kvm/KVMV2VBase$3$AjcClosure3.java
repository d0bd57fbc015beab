/*
 * Around-closure on the success path of KVMV2VBase$3; run passes the completion and the stored
 * ListVmRsp to success_aroundBody2 and returns null.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

//SUCCESS CALL
public class KVMV2VBase$3$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$3$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$3.success_aroundBody2((KVMV2VBase$3) args[0], (KVMV2VBase.ListVmRsp) state[1]);
        return null;
    }
}
