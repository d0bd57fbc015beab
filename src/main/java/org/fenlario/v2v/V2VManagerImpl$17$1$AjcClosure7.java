/*
 * Around-advice closure whose run calls fail_aroundBody6 of V2VManagerImpl$17$1 with argument slot
 * 0 and the ErrorCode kept in construction slot 1.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$17$1$AjcClosure7 extends AroundClosure {
   public V2VManagerImpl$17$1$AjcClosure7(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$17$1.fail_aroundBody6((V2VManagerImpl$17$1)os[0], (ErrorCode)state[1]);
      return null;
   }
}
