/*
 * Closure holding every argument of checkCdRomsInConversionCache in its state array, owner first
 * and join point last, so the around advice can run that body later. Unlike the callback closures,
 * it reads only state, never args.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

public class KVMV2VBase$8$2$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$8$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$2.checkCdRomsInConversionCache_aroundBody0((KVMV2VBase$8$2) state[0], (ConvertBitsFromForeignHypervisorMsg) state[1], (List) state[2], (NoErrorCompletion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
