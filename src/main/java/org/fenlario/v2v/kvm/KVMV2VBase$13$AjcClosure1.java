/*
 * Closure the aspect advice uses to run KVMV2VBase$13.success_aroundBody0, with the owner from run
 * arguments and the VmInfo from state.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.VmInfo;

public class KVMV2VBase$13$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$13$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$13.success_aroundBody0((KVMV2VBase$13) args[0], (VmInfo) state[1]);
        return null;
    }
}
