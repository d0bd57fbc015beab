/*
 * Around-advice closure that reads owner, message, cache list, completion and join point from
 * stored state slots zero to four and forwards them to access$1_aroundBody2, returning null since
 * nothing is produced.
 */
package org.fenlario.v2v.vmware;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

public class VMwareV2VBase$6$7$AjcClosure3 extends AroundClosure {
    public VMwareV2VBase$6$7$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$6$7.access$1_aroundBody2((VMwareV2VBase$6$7) state[0],(ConvertBitsFromForeignHypervisorMsg) state[1],(List) state[2],(NoErrorCompletion) state[3],(JoinPoint) state[4]);
        return null;
    }
}
