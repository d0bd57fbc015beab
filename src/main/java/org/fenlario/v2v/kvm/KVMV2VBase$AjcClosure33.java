/*
 * Lets around advice proceed into KVMV2VBase.access$5, passing the stored conversion spec, a
 * string and a completion along with the instance and join point.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.v2v.V2VConversionSpec;

public class KVMV2VBase$AjcClosure33 extends AroundClosure {

    public KVMV2VBase$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The body's result, if any, is not returned, because run returns null.
        KVMV2VBase.access$5_aroundBody32((KVMV2VBase) state[0], (V2VConversionSpec) state[1], (String) state[2], (ReturnValueCompletion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
