/*
 * Unpacks the state packed by VMwareV2VBase$6$3.syncVolumeSize, in the slot order flow, volume,
 * completion, join point, and runs lambda$0_aroundBody0 with them.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.volume.VolumeVO;

public class VMwareV2VBase$6$3$AjcClosure1 extends AroundClosure {
    public VMwareV2VBase$6$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        VMwareV2VBase$6$3.lambda$0_aroundBody0((VMwareV2VBase$6$3) state[0], (VolumeVO) state[1], (WhileCompletion) state[2], (JoinPoint) state[3]);
        return null;
    }
}
