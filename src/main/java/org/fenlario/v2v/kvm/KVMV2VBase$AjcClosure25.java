/*
 * Lets AspectJ around advice proceed into the KVMV2VBase handler for ConfigV2VQoSMsg, using the
 * instance, message and join point stored at construction.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.ConfigV2VQoSMsg;

public class KVMV2VBase$AjcClosure25 extends AroundClosure {

    public KVMV2VBase$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slots 0–2 are cast in the body's parameter order; run returns null.
        KVMV2VBase.handle_aroundBody24((KVMV2VBase) state[0], (ConfigV2VQoSMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
