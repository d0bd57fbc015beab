/*
 * Around-advice closure that, when proceeded, runs run_aroundBody2, which adds the log-safe layer,
 * with the task from the call arguments and the chain from state slot 1.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class V2VManagerImpl$26$AjcClosure3
  extends AroundClosure
{
  public V2VManagerImpl$26$AjcClosure3(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    V2VManagerImpl$26.run_aroundBody2((V2VManagerImpl$26)args[0], (SyncTaskChain)state[1]);return null;
  }
}
