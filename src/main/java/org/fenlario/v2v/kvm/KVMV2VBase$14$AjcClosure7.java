/*
 * Around-closure given to the async-backup advice on failure of KVMV2VBase$14; run forwards the
 * completion and the stored ErrorCode to fail_aroundBody6, which adds the single-call guard.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

//FAIL CALL
public class KVMV2VBase$14$AjcClosure7 extends AroundClosure {
    public KVMV2VBase$14$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$14.fail_aroundBody6((KVMV2VBase$14) args[0], (ErrorCode) state[1]);
        return null;
    }
}
