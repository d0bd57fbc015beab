/*
 * Closure passed to the AsyncBackupAspect advice: it takes the handler from args[0] and the data
 * map from the stored state's slot 1, then runs handle_aroundBody0.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class VMwareV2VBase$6$8$AjcClosure1 extends AroundClosure {

	public VMwareV2VBase$6$8$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		VMwareV2VBase$6$8 ajc$this = (VMwareV2VBase$6$8) args[0];
		VMwareV2VBase$6$8.handle_aroundBody0(ajc$this,(Map) state[1]);
		return null;
	}
}
