/*
 * Around-advice closure that calls VMwareV2VBase.handle_aroundBody6 with the base, the
 * UpdateV2VConversionHostMsg and the JoinPoint taken from state entries 0 to 2.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.v2v.UpdateV2VConversionHostMsg;

public class VMwareV2VBase$AjcClosure7 extends AroundClosure {
  public VMwareV2VBase$AjcClosure7(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    VMwareV2VBase.handle_aroundBody6((VMwareV2VBase)state[0], (UpdateV2VConversionHostMsg)state[1], (JoinPoint)state[2]);
    return null;
  }
}
