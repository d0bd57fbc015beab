/*
 * Around-advice closure that calls done_aroundBody0, the body that sets the boot mode and advances
 * the trigger, on argument slot 0.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$6$7$3$1$AjcClosure1 extends AroundClosure {
    public VMwareV2VBase$6$7$3$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$6$7$3$1.done_aroundBody0((VMwareV2VBase$6$7$3$1) args[0]);
        return null;
    }
}
