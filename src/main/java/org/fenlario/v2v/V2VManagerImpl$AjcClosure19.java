/*
 * Closure for the manager's handler of APIUpdateV2VConversionHostMsg; run ignores its arguments
 * and takes the manager, the message and the join point from saved state slots 0, 1 and 2.
 */
package org.fenlario.v2v;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$AjcClosure19 extends AroundClosure {
   public V2VManagerImpl$AjcClosure19(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl.handle_aroundBody18((V2VManagerImpl)closureState[0], (APIUpdateV2VConversionHostMsg)closureState[1], (JoinPoint)closureState[2]);
      return null;
   }
}
