/*
 * Around-advice closure whose run executes the cache lookup body for the ConvertBitsFlow given as
 * its first argument.
 */
package org.fenlario.v2v.vmware;

import org.aspectj.runtime.internal.AroundClosure;

public class AvailableCacheClosure extends AroundClosure {
public AvailableCacheClosure (Object[] args) { super(args); }
public Object run(Object[] args) { Object ret = ConvertBitsFlow.getAvailableCacheBody((ConvertBitsFlow) args[0]); return ret; }
}
