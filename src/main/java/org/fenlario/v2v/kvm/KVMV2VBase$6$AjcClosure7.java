/*
 * Closure given to the async-backup advice on the failure path; run calls fail_aroundBody6 with
 * args[0] and the ErrorCode held in state slot 1.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$6$AjcClosure7 extends AroundClosure {

    public KVMV2VBase$6$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$6.fail_aroundBody6((KVMV2VBase$6)args[0], (ErrorCode)state[1]);
        return null;
    }

}
