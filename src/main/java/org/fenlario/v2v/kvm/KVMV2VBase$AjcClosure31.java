/*
 * Lets around advice proceed into KVMV2VBase.access$4 with the stored instance, two strings, agent
 * command, class, completion and join point.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class KVMV2VBase$AjcClosure31 extends AroundClosure {

    public KVMV2VBase$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Unlike the httpCall closure, this one has no boolean slot, so the class sits at index 4.
        KVMV2VBase.access$4_aroundBody30((KVMV2VBase) state[0], (String) state[1], (String) state[2], (KVMV2VBase.AgentCmd) state[3], (Class) state[4], (ReturnValueCompletion) state[5], (JoinPoint) state[6]);
        return null;
    }
}
