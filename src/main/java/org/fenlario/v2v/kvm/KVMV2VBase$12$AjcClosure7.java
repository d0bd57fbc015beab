package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$12$AjcClosure7 extends AroundClosure {
    public KVMV2VBase$12$AjcClosure7(Object[] args) {
        super(args);
    }

    /**
     * This runs fail_aroundBody6 when AsyncBackupAspect proceeds, and it takes the error from
     * state[1].
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$12.fail_aroundBody6((KVMV2VBase$12) args[0], (ErrorCode) state[1]);
        return null;
    }
}
