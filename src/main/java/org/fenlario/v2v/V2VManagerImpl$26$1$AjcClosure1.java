/*
 * Around-advice closure that, when proceeded, runs the innermost success body,
 * success_aroundBody0, with the completion from the arguments and the inventory from state slot 1.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;

public class V2VManagerImpl$26$1$AjcClosure1
  extends AroundClosure
{
  public V2VManagerImpl$26$1$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    V2VManagerImpl$26$1.success_aroundBody0((V2VManagerImpl$26$1)args[0], (V2VConversionHostInventory)state[1]);return null;
  }
}
