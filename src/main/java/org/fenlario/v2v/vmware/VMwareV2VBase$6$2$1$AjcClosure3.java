/*
 * Around closure whose run casts the first element of the array it receives to VMwareV2VBase$6$2$1
 * and calls done_aroundBody2, returning null.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$6$2$1$AjcClosure3 extends AroundClosure{
    public VMwareV2VBase$6$2$1$AjcClosure3(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
            VMwareV2VBase$6$2$1.done_aroundBody2((VMwareV2VBase$6$2$1)args[0]);return null;}
}
