/*
 * Lets around advice proceed into KVMV2VBase.httpCall, replaying eight captured slots: instance,
 * two strings, agent command, a flag, a response class, the completion and the join point.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.fenlario.header.core.ReturnValueCompletion;

public class KVMV2VBase$AjcClosure3 extends AroundClosure {

    public KVMV2VBase$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot 4 holds a boxed boolean, and Conversions.booleanValue turns it into the primitive
        // that the body's signature takes.
        KVMV2VBase.httpCall_aroundBody2((KVMV2VBase) state[0], (String) state[1], (String) state[2], (KVMV2VBase.AgentCmd) state[3], Conversions.booleanValue(state[4]), (Class) state[5], (ReturnValueCompletion) state[6], (JoinPoint) state[7]);
        return null;
    }
}
