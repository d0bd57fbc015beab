/*
 * Around-closure for AsyncBackupAspect on failure; run passes the instance and the ErrorCode from
 * state[1] to fail_aroundBody6, which applies the single-call aspect next.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$8$3$2$AjcClosure7 extends AroundClosure {
    public KVMV2VBase$8$3$2$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$3$2.fail_aroundBody6((KVMV2VBase$8$3$2) args[0], (ErrorCode) state[1]);
        return null;
    }
}
