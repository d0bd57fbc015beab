/*
 * Closure that runs the loop-done body done_aroundBody0 with the completion from args[0] and the
 * error list from state slot 1.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class V2VManagerImpl$2$2$AjcClosure1 extends AroundClosure {

	public V2VManagerImpl$2$2$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		V2VManagerImpl$2$2.done_aroundBody0((V2VManagerImpl$2$2) args[0],(ErrorCodeList) state[1]);
		return null;
	}
}
