/*
 * Closure given to the single-call advice on the failure path; run calls fail_aroundBody4 with the
 * instance from args[0] and the ErrorCode from slot 1.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$6$AjcClosure5 extends AroundClosure {

    public KVMV2VBase$6$AjcClosure5(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$6.fail_aroundBody4((KVMV2VBase$6)args[0], (ErrorCode)state[1]);
        return null;
    }

}
