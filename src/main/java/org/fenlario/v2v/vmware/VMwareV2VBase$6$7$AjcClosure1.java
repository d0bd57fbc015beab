/*
 * Around-advice closure whose run unpacks owner, message, CD-ROM cache list, completion and join
 * point from its stored state, in that order, and calls
 * generateCdRomsFromConversionCache_aroundBody0; it returns null because that target is void.
 */
package org.fenlario.v2v.vmware;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

public class VMwareV2VBase$6$7$AjcClosure1 extends AroundClosure {
    public VMwareV2VBase$6$7$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$6$7.generateCdRomsFromConversionCache_aroundBody0((VMwareV2VBase$6$7) state[0],(ConvertBitsFromForeignHypervisorMsg) state[1],(List) state[2],(NoErrorCompletion) state[3],(JoinPoint) state[4]);
        return null;
    }
}
