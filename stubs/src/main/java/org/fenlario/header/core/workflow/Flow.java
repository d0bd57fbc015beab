// Stand-in for the absent cloud management server: one step of a FlowChain.
package org.fenlario.header.core.workflow;

import java.util.Map;

public interface Flow {
    void run(FlowTrigger trigger, Map data);

    default void rollback(FlowRollback trigger, Map data) {
        trigger.rollback();
    }

    default boolean skip(Map data) {
        return false;
    }
}
