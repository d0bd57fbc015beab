package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

// Closure handed to the around advice; runs the callback body of ResumeConvertVmJobGC$1
public class ResumeConvertVmJobGC$1$AjcClosure1 extends AroundClosure {
   public ResumeConvertVmJobGC$1$AjcClosure1(Object[] os) {
      super(os);
   }

   /**
    * Takes the callback from the call arguments and the reply from the closure state, then runs
    * the callback body.
    */
   public Object run(Object[] os) {
      Object[] state = this.state;
      ResumeConvertVmJobGC$1.runBody((ResumeConvertVmJobGC$1)os[0], (MessageReply)state[1]);
      return null;
   }
}
