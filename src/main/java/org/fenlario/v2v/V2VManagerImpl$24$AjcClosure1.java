/*
 * Around-advice closure for the error handler: when proceeded, it calls handle_aroundBody0 with
 * the handler from the call arguments and the error code and data map from captured state slots 1
 * and 2.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class V2VManagerImpl$24$AjcClosure1
  extends AroundClosure
{
  public V2VManagerImpl$24$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    V2VManagerImpl$24.handle_aroundBody0((V2VManagerImpl$24)args[0], (ErrorCode)state[1], (Map)state[2]);return null;
  }
}
