/*
 * Closure for doAddV2VConversionHostInQueue; run ignores its argument array and takes the manager,
 * the add message, the completion and the join point from saved state slots 0 to 3.
 */
package org.fenlario.v2v;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class V2VManagerImpl$AjcClosure13 extends AroundClosure {
   public V2VManagerImpl$AjcClosure13(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl.doAddV2VConversionHostInQueue_aroundBody12((V2VManagerImpl)closureState[0], (APIAddV2VConversionHostMsg)closureState[1], (ReturnValueCompletion)closureState[2], (JoinPoint)closureState[3]);
      return null;
   }
}
