// Stand-in for the absent cloud management server: lets an extension replace the next flow of a VM operation.
package org.fenlario.header.vm;

import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowChain;

public interface MarshalVmOperationFlowExtensionPoint {
    Flow marshalVmOperationFlow(String previousFlowClassName, String nextFlowClassName, FlowChain chain, VmInstanceSpec spec);
}
