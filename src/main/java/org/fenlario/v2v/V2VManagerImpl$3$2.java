/*
 * Completion for the While batch that cancels a host's long jobs. When the batch reports done, it
 * advances the flow through trigger.next. The body runs inside AsyncBackupAspect's around advice,
 * and thread-context after advice is registered at construction.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

class V2VManagerImpl$3$2 extends WhileDoneCompletion {
    final V2VManagerImpl$3 flow;
    private final FlowTrigger trigger;

    V2VManagerImpl$3$2(V2VManagerImpl$3 outerFlow, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger flowTrigger) {
        super(backup, backups);
        this.flow = outerFlow;
        this.trigger = flowTrigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new V2VManagerImpl$3$2$AjcClosure1(new Object[]{this, errorCodeList}));
    }

    static final void done_aroundBody0(V2VManagerImpl$3$2 ajc$this, ErrorCodeList errorCodeList) {
        // The collected error list is not inspected, so the flow continues even when some
        // cancellations failed.
        ajc$this.trigger.next();
    }
}
