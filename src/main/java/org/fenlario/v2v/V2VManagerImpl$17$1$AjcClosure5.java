package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

/**
 * Innermost failure step: runs the body that replies with the error.
 */
public class V2VManagerImpl$17$1$AjcClosure5 extends AroundClosure {
   public V2VManagerImpl$17$1$AjcClosure5(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$17$1.fail_aroundBody4((V2VManagerImpl$17$1)os[0], (ErrorCode)state[1]);
      return null;
   }
}
