/*
 * Per-extension callback for a for-each over BeforeStartNewCreatedVmExtensionPoint instances: each
 * call passes the conversion spec captured at construction to that extension's
 * beforeStartNewCreatedVm.
 */
package org.fenlario.v2v;

import org.fenlario.header.vm.BeforeStartNewCreatedVmExtensionPoint;
import org.fenlario.utils.function.ForEachFunction;

class V2VManagerImpl$9 implements ForEachFunction<BeforeStartNewCreatedVmExtensionPoint> {

	final V2VManagerImpl outer;
	private final V2VConversionSpec v2vSpec;
	V2VManagerImpl$9(V2VManagerImpl outer, V2VConversionSpec v2vSpec){
		this.outer = outer;
		this.v2vSpec  = v2vSpec;
	}
    @Override
    public void run(BeforeStartNewCreatedVmExtensionPoint ext) {
        ext.beforeStartNewCreatedVm(this.v2vSpec);
    }
}
