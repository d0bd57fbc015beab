/*
 * Closure for doAddV2VConversionHost; run ignores its argument array and rebuilds the call from
 * saved state: the manager in slot 0, the add message in 1, the completion in 2 and the join point
 * in 3.
 */
package org.fenlario.v2v;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class V2VManagerImpl$AjcClosure11 extends AroundClosure {
   public V2VManagerImpl$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl.doAddV2VConversionHost_aroundBody10((V2VManagerImpl)closureState[0], (APIAddV2VConversionHostMsg)closureState[1], (ReturnValueCompletion)closureState[2], (JoinPoint)closureState[3]);
      return null;
   }
}
