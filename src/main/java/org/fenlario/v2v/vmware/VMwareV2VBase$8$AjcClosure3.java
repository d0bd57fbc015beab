/*
 * Around closure whose run calls success_aroundBody2 on the VMwareV2VBase$8 from its run
 * arguments, passing its stored agent response.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$8$AjcClosure3 extends AroundClosure {
public VMwareV2VBase$8$AjcClosure3 (Object[] args) { super(args); }
public Object run(Object[] args) { VMwareV2VBase$8.success_aroundBody2((VMwareV2VBase$8) args[0], (VMwareV2VBase.AgentRsp) state[1]); return null; }
}
