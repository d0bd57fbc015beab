/*
 * Lets around advice proceed into KVMV2VBase.doInitConversionHost, which takes a plain Completion
 * instead of a ReturnValueCompletion, together with two strings, the instance and the join point.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class KVMV2VBase$AjcClosure9 extends AroundClosure {

    public KVMV2VBase$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The run argument is ignored and the stored state is used instead.
        KVMV2VBase.doInitConversionHost_aroundBody8((KVMV2VBase) state[0], (String) state[1], (String) state[2], (Completion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
