/*
 * Unpacks the array from VMwareV2VBase$6$3$2.done and calls done_aroundBody0 with the error list,
 * inside AsyncBackupAspect's around advice.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class VMwareV2VBase$6$3$2$AjcClosure1 extends AroundClosure {
    public VMwareV2VBase$6$3$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        VMwareV2VBase$6$3$2 obj = (VMwareV2VBase$6$3$2) args[0];
        VMwareV2VBase$6$3$2.done_aroundBody0(obj, (ErrorCodeList) state[1]);
        return null;
    }
}
