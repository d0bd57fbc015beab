/*
 * Lets around advice proceed into the KVMV2VBase handler for DeleteV2VQoSMsg, using the instance,
 * message and join point saved in state.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.DeleteV2VQoSMsg;

public class KVMV2VBase$AjcClosure29 extends AroundClosure {

    public KVMV2VBase$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // A slot that holds the wrong type fails here with a ClassCastException.
        KVMV2VBase.handle_aroundBody28((KVMV2VBase) state[0], (DeleteV2VQoSMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
