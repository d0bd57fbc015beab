/*
 * Lets around advice proceed into the KVMV2VBase handler for GetVMReserveSizeMsg, using the
 * instance, message and join point the constructor captured.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.GetVMReserveSizeMsg;

public class KVMV2VBase$AjcClosure27 extends AroundClosure {

    public KVMV2VBase$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The casts follow the body's parameter order; run ignores its own argument.
        KVMV2VBase.handle_aroundBody26((KVMV2VBase) state[0], (GetVMReserveSizeMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
