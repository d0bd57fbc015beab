/*
 * Around closure for done_aroundBody0. It takes the VMwareV2VBase$6$2$3 instance from slot 0 of
 * run's argument array and the ErrorCodeList from slot 1 of the captured state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class VMwareV2VBase$6$2$3$AjcClosure1 extends AroundClosure{
    public VMwareV2VBase$6$2$3$AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
            VMwareV2VBase$6$2$3.done_aroundBody0((VMwareV2VBase$6$2$3)args[0], (ErrorCodeList)state[1]);return null;}
}
