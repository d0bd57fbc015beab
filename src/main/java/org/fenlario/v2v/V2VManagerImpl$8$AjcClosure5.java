/*
 * Innermost closure for the failure path; run passes the completion and the saved error code from
 * slot 1 to fail_aroundBody4, which replies with the error.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$8$AjcClosure5 extends AroundClosure {
   public V2VManagerImpl$8$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      V2VManagerImpl$8.fail_aroundBody4((V2VManagerImpl$8)args[0], (ErrorCode)closureState[1]);
      return null;
   }
}
