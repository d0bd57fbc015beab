// Stand-in for the absent cloud management server: called when a FlowChain failed and was rolled back.
package org.fenlario.header.core.workflow;

import org.fenlario.header.core.AbstractCompletion;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.errorcode.ErrorCode;

import java.util.Map;

public abstract class FlowErrorHandler extends AbstractCompletion {
    public FlowErrorHandler() {
    }

    public FlowErrorHandler(AsyncBackup one, AsyncBackup... others) {
        super(one, others);
    }

    public abstract void handle(ErrorCode errorCode, Map data);
}
