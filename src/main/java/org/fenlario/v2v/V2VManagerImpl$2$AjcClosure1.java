/*
 * Closure that calls lambda$0_aroundBody0 of V2VManagerImpl$2, reading all six arguments from its
 * state array: the owner, the host deletion message, two strings, the loop completion and a
 * JoinPoint.
 */
package org.fenlario.v2v;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;

public class V2VManagerImpl$2$AjcClosure1 extends AroundClosure {

	public V2VManagerImpl$2$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		V2VManagerImpl$2.lambda$0_aroundBody0((V2VManagerImpl$2) state[0],(V2VConversionHostDeletionMsg) state[1],(String) state[2],(String) state[3],(WhileCompletion) state[4],(JoinPoint) state[5]);
		return null;
	}
}
