/*
 * Wraps a call to KVMV2VBase.configInBoundQoS as an AspectJ around closure: the constructor stores
 * the arguments, and run passes them to the advised body.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class KVMV2VBase$AjcClosure23 extends AroundClosure {

    public KVMV2VBase$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The run parameter is ignored and the captured state is used instead; the slot order must
        // match the body's parameter list, and any return value is dropped.
        KVMV2VBase.configInBoundQoS_aroundBody22((KVMV2VBase) state[0], (String) state[1], (List) state[2], (String) state[3], (ReturnValueCompletion) state[4], (JoinPoint) state[5]);
        return null;
    }
}
