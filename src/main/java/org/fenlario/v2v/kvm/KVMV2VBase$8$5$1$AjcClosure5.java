/*
 * Around-closure that calls fail_aroundBody4 of KVMV2VBase$8$5$1 with the completion from run's
 * arguments and the ErrorCode stored at index 1.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$8$5$1$AjcClosure5 extends AroundClosure {
    public KVMV2VBase$8$5$1$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KVMV2VBase$8$5$1.fail_aroundBody4((KVMV2VBase$8$5$1) args[0], (ErrorCode) state[1]);
        return null;
    }
}
