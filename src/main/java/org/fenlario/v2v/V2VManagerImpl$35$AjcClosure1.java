/*
 * Wraps lambda$0_aroundBody0 of V2VManagerImpl$35 as an AspectJ around closure. All seven values
 * come from the state captured at construction and are cast by position, so their order in that
 * array must match the body's parameters.
 */
package org.fenlario.v2v;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileCompletion;

@SuppressWarnings("rawtypes")
public class V2VManagerImpl$35$AjcClosure1 extends AroundClosure {
	public V2VManagerImpl$35$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		V2VManagerImpl$35.lambda$0_aroundBody0((V2VManagerImpl$35) state[0], (String) state[1], (Completion) state[2], (List) state[3], (String) state[4], (WhileCompletion) state[5], (JoinPoint) state[6] );
		return null;
	}
}
