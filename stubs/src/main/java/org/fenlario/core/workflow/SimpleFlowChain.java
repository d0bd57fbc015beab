// Stand-in for the absent cloud management server: runs flows in order, rolls back in reverse on failure.
package org.fenlario.core.workflow;

import org.fenlario.core.Platform;
import org.fenlario.header.core.workflow.CheckFlow;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowMarshaller;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.ShareFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleFlowChain implements FlowChain {
    private static final CLogger logger = Utils.getLogger(SimpleFlowChain.class);

    private final List<Flow> flows = new ArrayList<>();
    private final List<FlowDoneHandler> doneHandlers = new ArrayList<>();
    private final List<FlowErrorHandler> errorHandlers = new ArrayList<>();
    private final Deque<Flow> executed = new ArrayDeque<>();
    private final Map data = new HashMap();
    private String name = "flow-chain";
    private FlowMarshaller marshaller;
    private int index;
    private ErrorCode errorCode;
    private boolean skipRestRollbacks;

    @Override
    public FlowChain then(Flow flow) {
        flows.add(flow);
        return this;
    }

    @Override
    public FlowChain done(FlowDoneHandler handler) {
        doneHandlers.add(handler);
        return this;
    }

    @Override
    public FlowChain error(FlowErrorHandler handler) {
        errorHandlers.add(handler);
        return this;
    }

    @Override
    public FlowChain setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public FlowChain setFlowMarshaller(FlowMarshaller marshaller) {
        this.marshaller = marshaller;
        return this;
    }

    @Override
    public Map getData() {
        return data;
    }

    @Override
    public void start() {
        List<Flow> flat = new ArrayList<>();
        flatten(flows, flat);
        flows.clear();
        flows.addAll(flat);
        runNext(null);
    }

    private void flatten(List<Flow> in, List<Flow> out) {
        for (Flow flow : in) {
            if (flow instanceof ShareFlow) {
                ShareFlow share = (ShareFlow) flow;
                share.ensureSetup();
                flatten(share.getFlows(), out);
                doneHandlers.addAll(share.getDoneHandlers());
                errorHandlers.addAll(share.getErrorHandlers());
            } else {
                out.add(flow);
            }
        }
    }

    /** The name a flow goes by: its {@code __name__} field (set by wrappers and anonymous flows) or its class. */
    static String flowName(Flow flow) {
        for (Class<?> c = flow.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("__name__");
                f.setAccessible(true);
                Object v = f.get(flow);
                if (v != null) {
                    return v.toString();
                }
            } catch (NoSuchFieldException | IllegalAccessException | RuntimeException ignored) {
                // no usable __name__ here, look further up
            }
        }
        return flow.getClass().getName();
    }

    private boolean skippedByCheckFlow(Flow flow) {
        if (!data.containsKey(CheckFlow.SKIPPED_TARGETS)) {
            return false;
        }
        String name = flowName(flow);
        for (String target : CheckFlow.skippedTargets(data)) {
            if (target.equals(flow.getClass().getName()) || target.equals(name)
                    || target.substring(target.lastIndexOf('.') + 1).equals(name)) {
                CheckFlow.skippedTargets(data).remove(target);
                return true;
            }
        }
        return false;
    }

    private void runNext(Flow previous) {
        while (index < flows.size()) {
            Flow flow = flows.get(index++);
            if (marshaller != null) {
                Flow replaced = marshaller.marshalTheNextFlow(previous == null ? null : previous.getClass().getName(),
                        flow.getClass().getName(), this, data);
                if (replaced != null) {
                    flow = replaced;
                }
            }
            previous = flow;
            if (skippedByCheckFlow(flow) || flow.skip(data)) {
                logger.debug(String.format("[FlowChain: %s] skips flow[%s]", name, flowName(flow)));
                continue;
            }
            executed.push(flow);
            logger.debug(String.format("[FlowChain: %s] runs flow[%s]", name, flowName(flow)));
            Trigger trigger = new Trigger(flow);
            try {
                flow.run(trigger, data);
            } catch (Throwable t) {
                trigger.failOnThrowable(t);
            }
            return;
        }
        callDoneHandlers();
    }

    private void callDoneHandlers() {
        logger.debug(String.format("[FlowChain: %s] done", name));
        for (FlowDoneHandler handler : doneHandlers) {
            try {
                handler.handle(data);
            } catch (Throwable t) {
                logger.warn(String.format("[FlowChain: %s] done handler failed: %s", name, t), t);
            }
        }
    }

    private void fail(ErrorCode error) {
        errorCode = error;
        logger.debug(String.format("[FlowChain: %s] failed: %s; rolling back", name, error));
        rollbackNext();
    }

    private void rollbackNext() {
        if (skipRestRollbacks || executed.isEmpty()) {
            callErrorHandlers();
            return;
        }
        Flow flow = executed.pop();
        Rollback rollback = new Rollback();
        try {
            flow.rollback(rollback, data);
        } catch (Throwable t) {
            logger.warn(String.format("[FlowChain: %s] rollback of flow[%s] threw %s", name, flowName(flow), t), t);
            rollback.rollback();
        }
    }

    private void callErrorHandlers() {
        if (errorHandlers.isEmpty()) {
            logger.warn(String.format("[FlowChain: %s] failed without error handler: %s", name, errorCode));
        }
        for (FlowErrorHandler handler : errorHandlers) {
            try {
                handler.handle(errorCode, data);
            } catch (Throwable t) {
                logger.warn(String.format("[FlowChain: %s] error handler failed: %s", name, t), t);
            }
        }
    }

    private class Trigger implements FlowTrigger {
        private final Flow flow;
        private boolean called;

        Trigger(Flow flow) {
            this.flow = flow;
        }

        private synchronized boolean firstCall() {
            if (called) {
                logger.warn(String.format("[FlowChain: %s] flow[%s] called its trigger twice", name, flowName(flow)));
                return false;
            }
            called = true;
            return true;
        }

        @Override
        public void fail(ErrorCode errorCode) {
            if (firstCall()) {
                SimpleFlowChain.this.fail(errorCode);
            }
        }

        @Override
        public void next() {
            if (firstCall()) {
                runNext(flow);
            }
        }

        void failOnThrowable(Throwable t) {
            ErrorCode err = t instanceof OperationFailureException ? ((OperationFailureException) t).getErrorCode()
                    : Platform.operr("flow[%s] threw %s", flowName(flow), t);
            if (!(t instanceof OperationFailureException)) {
                logger.warn(String.format("[FlowChain: %s] flow[%s] threw %s", name, flowName(flow), t), t);
            }
            if (called) {
                logger.warn(String.format("[FlowChain: %s] flow[%s] threw after calling its trigger: %s", name, flowName(flow), t));
                return;
            }
            fail(err);
        }
    }

    private class Rollback implements FlowRollback {
        private boolean called;

        @Override
        public synchronized void rollback() {
            if (called) {
                return;
            }
            called = true;
            rollbackNext();
        }

        @Override
        public void skipRestRollbacks() {
            skipRestRollbacks = true;
        }

        @Override
        public ErrorCode getErrorCode() {
            return errorCode;
        }
    }
}
