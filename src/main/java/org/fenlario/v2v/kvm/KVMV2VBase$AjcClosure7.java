/*
 * Lets around advice proceed into the KVMV2VBase handler for APIListVMsFromKVMHostMsg, using the
 * instance, message and join point captured at construction.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.APIListVMsFromKVMHostMsg;

public class KVMV2VBase$AjcClosure7 extends AroundClosure {

    public KVMV2VBase$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The casts follow the body's parameter order; run returns null.
        KVMV2VBase.handle_aroundBody6((KVMV2VBase) state[0], (APIListVMsFromKVMHostMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
