/*
 * Around closure for success_aroundBody2. The completion comes from slot 0 of run's argument array
 * and the CheckBitsRsp from slot 1 of the captured state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$6$2$2$AjcClosure3 extends AroundClosure{
    public VMwareV2VBase$6$2$2$AjcClosure3(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
            VMwareV2VBase$6$2$2.success_aroundBody2((VMwareV2VBase$6$2$2)args[0], (VMwareV2VBase.CheckBitsRsp)state[1]);return null;}
}
