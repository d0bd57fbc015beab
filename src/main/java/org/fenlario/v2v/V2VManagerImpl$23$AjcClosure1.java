/*
 * Around-advice closure for the done handler: when proceeded, it runs handle_aroundBody0 with the
 * handler taken from the call arguments and the data map taken from captured state slot 1.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$23$AjcClosure1
  extends AroundClosure
{
  public V2VManagerImpl$23$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    V2VManagerImpl$23.handle_aroundBody0((V2VManagerImpl$23)args[0], (Map)state[1]);return null;
  }
}
