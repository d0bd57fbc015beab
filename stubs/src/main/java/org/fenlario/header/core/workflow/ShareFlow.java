// Stand-in for the absent cloud management server: a flow whose setup() declares sub-flows sharing its fields.
package org.fenlario.header.core.workflow;

import org.fenlario.core.workflow.SimpleFlowChain;
import org.fenlario.header.errorcode.ErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A chain flattens a ShareFlow: it calls setup() once and runs the declared flows in its place; the
 * declared done/error handlers become handlers of the chain. Run on its own (not through a chain),
 * the flows run as a sub-chain and the handlers are called before the trigger goes on.
 */
public abstract class ShareFlow implements Flow {
    private final List<Flow> flows = new ArrayList<>();
    private final List<FlowDoneHandler> doneHandlers = new ArrayList<>();
    private final List<FlowErrorHandler> errorHandlers = new ArrayList<>();
    private boolean setupDone;

    public abstract void setup();

    public void flow(Flow flow) {
        flows.add(flow);
    }

    public void done(FlowDoneHandler handler) {
        doneHandlers.add(handler);
    }

    public void error(FlowErrorHandler handler) {
        errorHandlers.add(handler);
    }

    public void ensureSetup() {
        if (!setupDone) {
            setupDone = true;
            setup();
        }
    }

    public List<Flow> getFlows() {
        return flows;
    }

    public List<FlowDoneHandler> getDoneHandlers() {
        return doneHandlers;
    }

    public List<FlowErrorHandler> getErrorHandlers() {
        return errorHandlers;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        SimpleFlowChain chain = new SimpleFlowChain();
        chain.getData().putAll(data);
        chain.then(this);
        chain.done(new FlowDoneHandler(trigger) {
            @Override
            public void handle(Map d) {
                data.putAll(d);
                trigger.next();
            }
        });
        chain.error(new FlowErrorHandler(trigger) {
            @Override
            public void handle(ErrorCode errorCode, Map d) {
                data.putAll(d);
                trigger.fail(errorCode);
            }
        });
        chain.start();
    }
}
