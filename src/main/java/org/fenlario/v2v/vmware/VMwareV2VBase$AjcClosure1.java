/*
 * Around-advice closure that unpacks seven captured state entries (base, two strings, AgentCmd,
 * response Class, ReturnValueCompletion, JoinPoint) and passes them in that order to
 * VMwareV2VBase.httpCall_aroundBody0; run ignores its own argument.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class VMwareV2VBase$AjcClosure1 extends AroundClosure {
  public VMwareV2VBase$AjcClosure1(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.httpCall_aroundBody0((VMwareV2VBase)state[0], (String)state[1], (String)state[2], (VMwareV2VBase.AgentCmd)state[3], (Class)state[4], (ReturnValueCompletion)state[5], (JoinPoint)state[6]);
    return null;
  }
}
