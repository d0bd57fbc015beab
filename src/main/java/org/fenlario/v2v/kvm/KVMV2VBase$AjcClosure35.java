/*
 * Lets around advice proceed into KVMV2VBase.access$6 with the same slot layout as the
 * configInBoundQoS closure: instance, string, raw List, string, completion, join point.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class KVMV2VBase$AjcClosure35 extends AroundClosure {

    public KVMV2VBase$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The List slot is cast without a type argument, so nothing checks its element type here.
        KVMV2VBase.access$6_aroundBody34((KVMV2VBase) state[0], (String) state[1], (List) state[2], (String) state[3], (ReturnValueCompletion) state[4], (JoinPoint) state[5]);
        return null;
    }
}
