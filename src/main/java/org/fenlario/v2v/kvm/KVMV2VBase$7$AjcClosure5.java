/*
 * Closure that lets the single-call around advice run fail_aroundBody4, the innermost fail body of
 * KVMV2VBase$7, with the error code stored in its state.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$7$AjcClosure5 extends AroundClosure {
    public KVMV2VBase$7$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The owner comes from the args passed to run, but the error code comes from the stored
        // state, at index 1.
        KVMV2VBase$7.fail_aroundBody4((KVMV2VBase$7) args[0], (ErrorCode) state[1]);
        return null;
    }
}
