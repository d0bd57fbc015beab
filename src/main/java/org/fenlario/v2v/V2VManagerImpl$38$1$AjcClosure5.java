/*
 * A closure that calls fail_aroundBody4 with the captured error code when
 * CompletionSingleCallAspect's around advice runs it.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$38$1$AjcClosure5 extends AroundClosure {
   public V2VManagerImpl$38$1$AjcClosure5(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$38$1.fail_aroundBody4((V2VManagerImpl$38$1)os[0], (ErrorCode)state[1]);
      return null;
   }
}
