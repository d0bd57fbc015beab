/*
 * Around-closure for AsyncBackupAspect on success; run passes the instance and the CheckBitsRsp
 * from state[1] to success_aroundBody2, which applies the single-call aspect.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$8$3$2$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$8$3$2$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$3$2.success_aroundBody2((KVMV2VBase$8$3$2) args[0], (KVMV2VBase.CheckBitsRsp) state[1]);
        return null;
    }
}
