/*
 * Closure whose run calls replySuccess with the completion from its run arguments and the cancel
 * response in its state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class CancelSuccessReplyClosure extends AroundClosure {
public CancelSuccessReplyClosure (Object[] args) { super(args); }
public Object run(Object[] args) { CancelConvertCompletion.replySuccess((CancelConvertCompletion) args[0], (VMwareV2VBase.CancelConvertRsp) state[1]); return null; }
}
