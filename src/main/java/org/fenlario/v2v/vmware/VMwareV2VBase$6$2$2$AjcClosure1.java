/*
 * Around closure for success_aroundBody0. It takes the completion from slot 0 of the array given
 * to run and the CheckBitsRsp from slot 1 of its captured state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$6$2$2$AjcClosure1 extends AroundClosure{
    public VMwareV2VBase$6$2$2$AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
            VMwareV2VBase$6$2$2.success_aroundBody0((VMwareV2VBase$6$2$2)args[0], (VMwareV2VBase.CheckBitsRsp)state[1]);return null;}
}
