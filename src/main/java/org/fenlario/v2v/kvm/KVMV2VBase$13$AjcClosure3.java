/*
 * Around-closure on the success path of KVMV2VBase$13: run takes the completion from its first
 * argument and the VmInfo from stored state index 1, then calls success_aroundBody2.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.VmInfo;

//SUCCESS CALL
public class KVMV2VBase$13$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$13$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        KVMV2VBase$13.success_aroundBody2((KVMV2VBase$13) args[0], (VmInfo) state[1]);
        return null;
    }
}
