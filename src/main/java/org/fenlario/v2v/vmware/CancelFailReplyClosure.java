/*
 * Closure whose run calls replyFail with the completion from its run arguments and the error code
 * kept in its state.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CancelFailReplyClosure extends AroundClosure {
public CancelFailReplyClosure (Object[] args) { super(args); }
public Object run(Object[] args) { CancelConvertCompletion.replyFail((CancelConvertCompletion) args[0], (ErrorCode) state[1]); return null; }
}
