/*
 * Closure that passes the handler in args[0], together with the ErrorCode and data map from the
 * stored state's slots 1 and 2, to VMwareV2VBase$6$9.handle_aroundBody0, and returns null.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class VMwareV2VBase$6$9$AjcClosure1 extends AroundClosure {

	public VMwareV2VBase$6$9$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		VMwareV2VBase$6$9 ajc$this = (VMwareV2VBase$6$9) args[0];
		VMwareV2VBase$6$9.handle_aroundBody0(ajc$this,(ErrorCode) state[1], (Map) state[2]);
		return null;
	}
}
