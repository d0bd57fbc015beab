/*
 * Around-closure that carries checkVolumesInConversionCache's arguments through the AsyncSafe
 * advice; run() unpacks the stored array (flow step, caches, completion, join point) and calls the
 * method body.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.NoErrorCompletion;

public class KVMV2VBase$8$3$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$8$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KVMV2VBase$8$3.checkVolumesInConversionCache_aroundBody0((KVMV2VBase$8$3) state[0], (List) state[1], (NoErrorCompletion) state[2], (JoinPoint) state[3]);
        return null;
    }
}
