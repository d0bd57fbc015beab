/*
 * Around-advice closure for the httpCall variant with an extra boolean: state entry 4 is unboxed
 * with Conversions.booleanValue before calling VMwareV2VBase.httpCall_aroundBody2, and the other
 * seven entries pass through in order.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.fenlario.header.core.ReturnValueCompletion;

public class VMwareV2VBase$AjcClosure3 extends AroundClosure {
  public VMwareV2VBase$AjcClosure3(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.httpCall_aroundBody2((VMwareV2VBase)state[0], (String)state[1], (String)state[2], (VMwareV2VBase.AgentCmd)state[3], Conversions.booleanValue(state[4]), (Class)state[5], (ReturnValueCompletion)state[6], (JoinPoint)state[7]);
    return null;
  }
}
