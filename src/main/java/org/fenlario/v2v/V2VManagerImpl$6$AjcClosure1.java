/*
 * Closure given to the async-backup around advice for the deletion error handler; run reads the
 * handler from its argument array and the error code and data map from saved state slots 1 and 2.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$6$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$6$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl$6.handle_aroundBody0((V2VManagerImpl$6)args[0], (ErrorCode)closureState[1], (Map)closureState[2]);
      return null;
   }
}
