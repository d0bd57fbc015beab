/*
 * Lets VmInstantiateResourcePreFlow be skipped when the conversion spec already records that
 * resources were instantiated, answering synchronously with no remote call.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.compute.vm.VmInstantiateResourcePreFlow;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.CheckFlow;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.vm.VmInstanceConstant;

public class CheckVmInstantiateResourcesPreFlow extends CheckFlow {
    @Override
    public Class<? extends Flow> getTargetFlow() {
        return VmInstantiateResourcePreFlow.class;
    }

    @Override
    public void checkSkipTargetFlow(Map data, ReturnValueCompletion<Boolean> completion) {
        V2VConversionSpec s = (V2VConversionSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        // True means skip the pre-flow; false lets it run.
        completion.success(s.isInstantiateResourcesSuccess());
    }
}
