/*
 * A closure that carries V2VManagerImpl$36.handle's arguments into AsyncBackupAspect's around
 * advice and calls handle_aroundBody0 when it runs.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$36$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$36$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The handler comes from the array passed to run, and the data map comes from the state
      // captured at construction.
      V2VManagerImpl$36.handle_aroundBody0((V2VManagerImpl$36)os[0], (Map)state[1]);
      return null;
   }
}
