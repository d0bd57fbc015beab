/*
 * Around closure for fail_aroundBody4. The completion is cast from slot 0 of run's argument array
 * and the ErrorCode from slot 1 of the captured state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class VMwareV2VBase$6$2$2$AjcClosure5 extends AroundClosure{
    public VMwareV2VBase$6$2$2$AjcClosure5(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
            VMwareV2VBase$6$2$2.fail_aroundBody4((VMwareV2VBase$6$2$2)args[0], (ErrorCode)state[1]);return null;}
}
