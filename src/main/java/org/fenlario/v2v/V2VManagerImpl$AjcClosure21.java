/*
 * Closure for the manager's handler of APIChangeV2VConversionHostStateMsg; run ignores its
 * arguments and takes the manager, the message and the join point from saved state slots 0, 1 and
 * 2.
 */
package org.fenlario.v2v;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$AjcClosure21 extends AroundClosure {
   public V2VManagerImpl$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl.handle_aroundBody20((V2VManagerImpl)closureState[0], (APIChangeV2VConversionHostStateMsg)closureState[1], (JoinPoint)closureState[2]);
      return null;
   }
}
