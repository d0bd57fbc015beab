/*
 * Around-advice closure that takes owner, message, a CreateVmCdRomMsg, a WhileCompletion and the
 * join point from stored state, in that order, and calls lambda$1_aroundBody4; run returns null
 * because that target is void.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

public class VMwareV2VBase$6$7$AjcClosure5 extends AroundClosure {
    public VMwareV2VBase$6$7$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$6$7.lambda$1_aroundBody4((VMwareV2VBase$6$7) state[0],(ConvertBitsFromForeignHypervisorMsg) state[1],(CreateVmCdRomMsg) state[2],(WhileCompletion) state[3],(JoinPoint) state[4]);
        return null;
    }
}
