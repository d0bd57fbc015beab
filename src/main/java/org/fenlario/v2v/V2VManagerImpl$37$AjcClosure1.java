/*
 * A closure that carries V2VManagerImpl$37.handle's error code and data map into
 * AsyncBackupAspect's around advice and calls handle_aroundBody0 with them.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$37$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$37$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The handler comes from run's argument array; the error code and the map come from the
      // captured state.
      V2VManagerImpl$37.handle_aroundBody0((V2VManagerImpl$37)os[0], (ErrorCode)state[1], (Map)state[2]);
      return null;
   }
}
