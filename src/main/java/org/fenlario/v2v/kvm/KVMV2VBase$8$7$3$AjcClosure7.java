/*
 * Closure whose run calls fail_aroundBody6 of KVMV2VBase$8$7$3 with the ErrorCode.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$8$7$3$AjcClosure7 extends AroundClosure {

    public KVMV2VBase$8$7$3$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (this.state);
        // The target comes from the run args, while the error comes from the closure's saved state
        // at index 1; the method returns null.
        KVMV2VBase$8$7$3.fail_aroundBody6((KVMV2VBase$8$7$3) args[0], (ErrorCode) state[1]);
        return null;
    }
}
