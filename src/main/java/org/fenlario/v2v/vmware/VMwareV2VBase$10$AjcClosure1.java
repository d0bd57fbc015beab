package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure that calls VMwareV2VBase$10.success_aroundBody0 with args[0] as the
 * instance and the AgentRsp kept at state[1].
 */
public class VMwareV2VBase$10$AjcClosure1 extends AroundClosure {
    public VMwareV2VBase$10$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$10.success_aroundBody0((VMwareV2VBase$10) args[0], (VMwareV2VBase.AgentRsp) state[1]);
        return null;
    }
}
