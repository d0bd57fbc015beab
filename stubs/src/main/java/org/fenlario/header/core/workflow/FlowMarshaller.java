// Stand-in for the absent cloud management server: may replace the next flow of a chain before it runs.
package org.fenlario.header.core.workflow;

import java.util.Map;

public interface FlowMarshaller {
    Flow marshalTheNextFlow(String previousFlowClassName, String nextFlowClassName, FlowChain chain, Map data);
}
