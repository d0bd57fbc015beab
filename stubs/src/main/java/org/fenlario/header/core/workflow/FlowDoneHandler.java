// Stand-in for the absent cloud management server: called when a FlowChain has run all its flows.
package org.fenlario.header.core.workflow;

import org.fenlario.header.core.AbstractCompletion;
import org.fenlario.header.core.AsyncBackup;

import java.util.Map;

public abstract class FlowDoneHandler extends AbstractCompletion {
    public FlowDoneHandler() {
    }

    public FlowDoneHandler(AsyncBackup one, AsyncBackup... others) {
        super(one, others);
    }

    public abstract void handle(Map data);
}
