/*
 * Closure that runs the cancel task's body run_aroundBody0, taking the task from args[0] and the
 * chain from slot 1 of the state array built in run_aroundBody2.
 */
package org.fenlario.v2v;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class V2VManagerImpl$17$AjcClosure1 extends AroundClosure {

	public V2VManagerImpl$17$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		V2VManagerImpl$17.run_aroundBody0((V2VManagerImpl$17) args[0],(SyncTaskChain) state[1]);
		return null;
	}
}
