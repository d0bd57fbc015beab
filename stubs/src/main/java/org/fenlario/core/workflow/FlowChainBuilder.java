// Stand-in for the absent cloud management server: builds flows from class names, and new chains.
package org.fenlario.core.workflow;

import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.exception.CloudRuntimeException;

import java.util.ArrayList;
import java.util.List;

public class FlowChainBuilder {
    private List<String> flowClassNames = new ArrayList<>();
    private final List<Flow> flows = new ArrayList<>();

    public static FlowChainBuilder newBuilder() {
        return new FlowChainBuilder();
    }

    public static FlowChain newShareFlowChain() {
        return new SimpleFlowChain();
    }

    public FlowChainBuilder setFlowClassNames(List<String> flowClassNames) {
        this.flowClassNames = flowClassNames;
        return this;
    }

    public FlowChainBuilder construct() {
        flows.clear();
        for (String className : flowClassNames) {
            try {
                flows.add((Flow) Class.forName(className.trim()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new CloudRuntimeException(String.format("cannot create flow[%s]: %s", className, e), e);
            }
        }
        return this;
    }

    public List<Flow> getFlows() {
        return flows;
    }
}
