/*
 * Closure that success_aroundBody2 hands to CompletionSingleCallAspect; its run calls
 * success_aroundBody0, the progress handling proper, with the completion and response.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$6$7$ConvertProgressTask$1$1$AjcClosure1 extends AroundClosure {
    public VMwareV2VBase$6$7$ConvertProgressTask$1$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        VMwareV2VBase$6$7$ConvertProgressTask$1$1.success_aroundBody0((VMwareV2VBase$6$7$ConvertProgressTask$1$1) args[0],(VMwareV2VBase.GetConvertProgressRsp) state[1]);
        return null;
    }
}
