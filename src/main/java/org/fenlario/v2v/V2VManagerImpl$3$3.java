/*
 * Plain While completion that advances the flow trigger when the batch is done. It has no
 * thread-context or backup advice around it, and it ignores the error list.
 */
package org.fenlario.v2v;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

class V2VManagerImpl$3$3 extends WhileDoneCompletion {
    final V2VManagerImpl$3 flow;
    private final FlowTrigger trigger;

    V2VManagerImpl$3$3(V2VManagerImpl$3 outerFlow, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger flowTrigger) {
        super(backup, backups);
        this.flow = outerFlow;
        this.trigger = flowTrigger;
    }

    public void done(ErrorCodeList errorCodeList) {
        this.trigger.next();
    }
}
