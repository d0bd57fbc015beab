/*
 * A closure that carries the bus reply into AsyncBackupAspect's around advice and calls
 * V2VManagerImpl$4$1.run_aroundBody0 with it.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class V2VManagerImpl$4$1$AjcClosure1 extends AroundClosure {
   public V2VManagerImpl$4$1$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      V2VManagerImpl$4$1.run_aroundBody0((V2VManagerImpl$4$1)os[0], (MessageReply)state[1]);
      return null;
   }
}
