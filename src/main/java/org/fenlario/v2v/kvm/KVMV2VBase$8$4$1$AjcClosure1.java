/*
 * Around-closure for the innermost success layer of KVMV2VBase$8$4$1; run() takes the completion
 * from its arguments and the VmInfo from stored state.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.VmInfo;

public class KVMV2VBase$8$4$1$AjcClosure1 extends AroundClosure {
    public KVMV2VBase$8$4$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KVMV2VBase$8$4$1.success_aroundBody0((KVMV2VBase$8$4$1) args[0], (VmInfo) state[1]);
        return null;
    }
}
