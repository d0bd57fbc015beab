/*
 * Wraps the reply body of V2VManagerImpl$33$1 as an AspectJ around closure; run casts the callback
 * from args[0] and the reply from state[1], then returns null.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

@SuppressWarnings("rawtypes")
public class V2VManagerImpl$33$1$AjcClosure1 extends AroundClosure {
	public V2VManagerImpl$33$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		V2VManagerImpl$33$1.run_aroundBody0((V2VManagerImpl$33$1) args[0], (MessageReply) state[1] );
		return null;
	}
}
