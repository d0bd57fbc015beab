/*
 * Closure for lambda$1's body. Its state holds the owner, the conversion message, a create-cdrom
 * message, the loop completion and the join point, and run unpacks them in that order when the
 * advice proceeds.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

public class KVMV2VBase$8$2$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$8$2$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        KVMV2VBase$8$2.lambda$1_aroundBody2((KVMV2VBase$8$2) state[0], (ConvertBitsFromForeignHypervisorMsg) state[1], (CreateVmCdRomMsg) state[2], (WhileCompletion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
