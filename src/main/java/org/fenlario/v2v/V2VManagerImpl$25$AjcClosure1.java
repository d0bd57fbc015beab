/*
 * Around-advice closure for the add-host reply callback: when proceeded, it calls run_aroundBody0
 * with the callback from the call arguments and the reply from captured state slot 1.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class V2VManagerImpl$25$AjcClosure1
  extends AroundClosure
{
  public V2VManagerImpl$25$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    V2VManagerImpl$25.run_aroundBody0((V2VManagerImpl$25)args[0], (MessageReply)state[1]);return null;
  }
}
