/*
 * Closure the single-call advice uses to run KVMV2VBase$10.fail_aroundBody4, with the owner from
 * run arguments and the ErrorCode from state.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$10$AjcClosure5 extends AroundClosure {
    public KVMV2VBase$10$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$10.fail_aroundBody4((KVMV2VBase$10) args[0], (ErrorCode) state[1]);
        return null;
    }
}
