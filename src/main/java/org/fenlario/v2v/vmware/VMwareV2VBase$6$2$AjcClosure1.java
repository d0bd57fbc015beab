/*
 * Around closure for checkVolumesInConversionCache. run ignores its argument array and takes every
 * argument from the captured state: the VMwareV2VBase$6$2 instance, a List, a NoErrorCompletion
 * and the JoinPoint.
 */
package org.fenlario.v2v.vmware;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.NoErrorCompletion;

public class VMwareV2VBase$6$2$AjcClosure1 extends AroundClosure{
    public VMwareV2VBase$6$2$AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
            VMwareV2VBase$6$2.checkVolumesInConversionCache_aroundBody0((VMwareV2VBase$6$2)state[0], (List)state[1], (NoErrorCompletion)state[2], (JoinPoint)state[3]);return null;}
}
