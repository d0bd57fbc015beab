// Stand-in for the absent cloud management server: a flow deciding whether its target flow is skipped.
package org.fenlario.header.core.workflow;

import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Placed before its target in a chain. When run, it asks checkSkipTargetFlow; a true answer records
 * the target class in the chain data, and the chain skips the next flow that is (or wraps, by its
 * {@code __name__}) the target. A failed check fails the chain.
 */
public abstract class CheckFlow implements Flow {
    public static final String SKIPPED_TARGETS = "CheckFlow.skippedTargetFlows";

    public abstract Class<? extends Flow> getTargetFlow();

    public abstract void checkSkipTargetFlow(Map data, ReturnValueCompletion<Boolean> completion);

    @Override
    public void run(FlowTrigger trigger, Map data) {
        checkSkipTargetFlow(data, new ReturnValueCompletion<Boolean>(trigger) {
            @Override
            public void success(Boolean skip) {
                if (Boolean.TRUE.equals(skip)) {
                    skippedTargets(data).add(getTargetFlow().getName());
                }
                trigger.next();
            }

            @Override
            public void fail(ErrorCode errorCode) {
                trigger.fail(errorCode);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static Set<String> skippedTargets(Map data) {
        return (Set<String>) data.computeIfAbsent(SKIPPED_TARGETS, k -> new HashSet<String>());
    }
}
