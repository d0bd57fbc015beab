/*
 * Around closure for lambda$1. Every argument comes from the captured state, in order: the
 * VMwareV2VBase$6$2 instance, a String, a NoErrorCompletion, a List, a V2VConversionCacheVO, a
 * WhileCompletion and the JoinPoint. The array given to run is not read.
 */
package org.fenlario.v2v.vmware;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.v2v.V2VConversionCacheVO;

public class VMwareV2VBase$6$2$AjcClosure3 extends AroundClosure{
    public VMwareV2VBase$6$2$AjcClosure3(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
            VMwareV2VBase$6$2.lambda$1_aroundBody2((VMwareV2VBase$6$2)state[0], (String)state[1], (NoErrorCompletion)state[2], (List)state[3], (V2VConversionCacheVO)state[4], (WhileCompletion)state[5], (JoinPoint)state[6]);return null;}
}
