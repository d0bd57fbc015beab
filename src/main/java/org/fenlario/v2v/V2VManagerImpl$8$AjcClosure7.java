/*
 * Outer closure for the failure path, given to the async-backup around advice; run calls
 * fail_aroundBody6, which adds the single-call wrapper around the body.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$8$AjcClosure7 extends AroundClosure {
   public V2VManagerImpl$8$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl$8.fail_aroundBody6((V2VManagerImpl$8)args[0], (ErrorCode)closureState[1]);
      return null;
   }
}
