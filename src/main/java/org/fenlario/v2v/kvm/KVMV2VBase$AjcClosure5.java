/*
 * Lets around advice proceed into KVMV2VBase.doListVm, passing the stored ListVmCmd, a string and
 * a completion along with the instance and join point.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class KVMV2VBase$AjcClosure5 extends AroundClosure {

    public KVMV2VBase$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The ListVmCmd cast refers to a type nested in KVMV2VBase.
        KVMV2VBase.doListVm_aroundBody4((KVMV2VBase) state[0], (KVMV2VBase.ListVmCmd) state[1], (String) state[2], (ReturnValueCompletion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
