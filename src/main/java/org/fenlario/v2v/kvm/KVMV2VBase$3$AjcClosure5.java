/*
 * Around-closure on the failure path of KVMV2VBase$3; run casts its first argument to the
 * completion and state index 1 to the ErrorCode, then calls fail_aroundBody4.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

//FAIL CALL
public class KVMV2VBase$3$AjcClosure5 extends AroundClosure {
    public KVMV2VBase$3$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$3.fail_aroundBody4((KVMV2VBase$3) args[0], (ErrorCode) state[1]);
        return null;
    }
}
