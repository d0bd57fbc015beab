/*
 * Closure the single-call advice runs to reach done_aroundBody0, the body that filters cdrom
 * caches and advances the flow.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$8$2$1$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$8$2$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$2$1.done_aroundBody0((KVMV2VBase$8$2$1) args[0]);
        return null;
    }
}
