/*
 * Around-closure for CompletionSingleCallAspect on failure; run passes the instance from args[0]
 * and the ErrorCode held in state[1] to fail_aroundBody4, which finishes the loop iteration.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class KVMV2VBase$8$3$2$AjcClosure5 extends AroundClosure {
    public KVMV2VBase$8$3$2$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$3$2.fail_aroundBody4((KVMV2VBase$8$3$2) args[0], (ErrorCode) state[1]);
        return null;
    }
}
