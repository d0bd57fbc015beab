/*
 * Closure the async backup advice runs to enter done_aroundBody0 with its owner and the error list
 * taken from its stored state.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class KVMV2VBase$8$2$3$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$8$2$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$2$3.done_aroundBody0((KVMV2VBase$8$2$3) args[0], (ErrorCodeList) state[1]);
        return null;
    }
}
