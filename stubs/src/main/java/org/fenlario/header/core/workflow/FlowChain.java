// Stand-in for the absent cloud management server: an ordered chain of flows with rollback.
package org.fenlario.header.core.workflow;

import java.util.Map;

public interface FlowChain {
    FlowChain then(Flow flow);

    FlowChain done(FlowDoneHandler handler);

    FlowChain error(FlowErrorHandler handler);

    FlowChain setName(String name);

    FlowChain setFlowMarshaller(FlowMarshaller marshaller);

    Map getData();

    void start();
}
