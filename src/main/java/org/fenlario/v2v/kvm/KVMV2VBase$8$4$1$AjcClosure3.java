/*
 * Around-closure used by success() under the AsyncBackup advice; it passes the completion from
 * run's arguments and the stored VmInfo to success_aroundBody2.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.VmInfo;

public class KVMV2VBase$8$4$1$AjcClosure3 extends AroundClosure {
    public KVMV2VBase$8$4$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        KVMV2VBase$8$4$1.success_aroundBody2((KVMV2VBase$8$4$1) args[0], (VmInfo) state[1]);
        return null;
    }
}
