/*
 * Around-closure that resumes generateCdRomsFromConversionCache when the AsyncSafeAspect advice
 * proceeds. It unpacks the flow, message, cache list, completion and join point from its stored
 * state in that fixed order, ignores its own argument and returns null.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

public class KVMV2VBase$8$7$AjcClosure1 extends AroundClosure {
   public KVMV2VBase$8$7$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      KVMV2VBase$8$7.generateCdRomsFromConversionCache_aroundBody0((KVMV2VBase$8$7)state[0], (ConvertBitsFromForeignHypervisorMsg)state[1], (List)state[2], (NoErrorCompletion)state[3], (JoinPoint)state[4]);
      return null;
   }
}
