/*
 * Keeps the arguments of an intercepted getSrcVmInfo in the inherited state array. When advice
 * proceeds, it passes them to the static body method and returns null.
 */
package org.fenlario.v2v.kvm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.v2v.V2VConversionSpec;

// around-advice closure running the woven getSrcVmInfo body
public class KVMV2VBaseClosure15 extends AroundClosure {
   public KVMV2VBaseClosure15(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // The slots must hold target, conversion spec, string, completion and join point in that
      // order, matching the casts.
      KVMV2VBase.getSrcVmInfo_aroundBody14((KVMV2VBase)state[0], (V2VConversionSpec)state[1], (String)state[2], (ReturnValueCompletion)state[3], (JoinPoint)state[4]);
      return null;
   }
}
