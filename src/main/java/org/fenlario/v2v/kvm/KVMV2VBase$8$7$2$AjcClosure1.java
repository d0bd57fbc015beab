/*
 * Closure the AsyncBackup advice runs to invoke the CD-ROM loop's done body.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class KVMV2VBase$8$7$2$AjcClosure1 extends AroundClosure {

    public KVMV2VBase$8$7$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (this.state);
        // The completion comes from the run args, while the error list comes from the closure's
        // saved state at index 1.
        KVMV2VBase$8$7$2.done_aroundBody0((KVMV2VBase$8$7$2) args[0], (ErrorCodeList) state[1]);
        return null;
    }
}
