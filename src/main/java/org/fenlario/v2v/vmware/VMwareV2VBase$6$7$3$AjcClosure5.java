/*
 * Around-advice closure that calls fail_aroundBody4 of VMwareV2VBase$6$7$3 with argument slot 0
 * and the ErrorCode taken from construction slot 1.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class VMwareV2VBase$6$7$3$AjcClosure5 extends AroundClosure {
    public VMwareV2VBase$6$7$3$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$6$7$3.fail_aroundBody4((VMwareV2VBase$6$7$3) args[0], (ErrorCode) state[1]);
        return null;
    }
}
