package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

/**
 * AspectJ around-closure that calls VMwareV2VBase$10.fail_aroundBody4 with args[0] as the instance
 * and the ErrorCode kept at state[1].
 */
public class VMwareV2VBase$10$AjcClosure5 extends AroundClosure {
    public VMwareV2VBase$10$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$10.fail_aroundBody4((VMwareV2VBase$10) args[0], (ErrorCode) state[1]);
        return null;
    }
}
