/*
 * Closure whose run calls success_aroundBody0 of KVMV2VBase$8$7$3 with the ConvertRsp.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;

public class KVMV2VBase$8$7$3$AjcClosure1 extends AroundClosure {

    public KVMV2VBase$8$7$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (this.state);
        // The target comes from the run args, while the response comes from the closure's saved
        // state at index 1.
        KVMV2VBase$8$7$3.success_aroundBody0((KVMV2VBase$8$7$3) args[0], (org.fenlario.v2v.kvm.KVMV2VBase.ConvertRsp) state[1]);
        return null;
    }
}
