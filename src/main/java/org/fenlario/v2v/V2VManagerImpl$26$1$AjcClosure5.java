/*
 * Around-advice closure that, when proceeded, runs the innermost failure body, fail_aroundBody4,
 * with the completion from the arguments and the error code from state slot 1.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$26$1$AjcClosure5
  extends AroundClosure
{
  public V2VManagerImpl$26$1$AjcClosure5(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    V2VManagerImpl$26$1.fail_aroundBody4((V2VManagerImpl$26$1)args[0], (ErrorCode)state[1]);return null;
  }
}
