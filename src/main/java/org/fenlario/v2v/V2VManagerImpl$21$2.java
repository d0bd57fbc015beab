/*
 * Completion that runs when the cancel loop of V2VManagerImpl$21 ends. If any cancel reply failed,
 * it logs the details of every collected error as one warning, one detail per line. The flow then
 * always proceeds with trigger.next(). The ErrorCodeList argument is not consulted; failures come
 * only from the errs list filled by the reply callbacks.
 */
package org.fenlario.v2v;

import java.util.List;
import java.util.stream.Collectors;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

class V2VManagerImpl$21$2 extends WhileDoneCompletion {
    final V2VManagerImpl$21 outer;
    private final List<ErrorCode> errs;
    private final FlowTrigger trigger;

    V2VManagerImpl$21$2(final V2VManagerImpl$21 outer, AsyncBackup backup, AsyncBackup[] backups, final List errs, final FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.errs = errs;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);

    }

    public void done(ErrorCodeList errorCodeList) {
        // done runs inside AsyncBackupAspect's around advice; the logging and trigger call live in
        // done_aroundBody0.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new V2VManagerImpl$21$2$AjcClosure1(new Object[]{this, errorCodeList}));
    }

    static final void done_aroundBody0(V2VManagerImpl$21$2 ajc$this, ErrorCodeList errorCodeList) {
        if (!ajc$this.errs.isEmpty()) {
            // For example, errors with details "a" and "b" produce the warning "fail to cancel
            // convert bits, because: a" followed by a newline and "b".
            V2VManagerImpl.logger.warn(String.format("fail to cancel convert bits, because: %s", String.join("\n", ajc$this.errs.stream().map(ErrorCode::getDetails).collect(Collectors.toList()))));
        }

        // Called even after a warning, so failed cancels never hold back the next flow step.
        ajc$this.trigger.next();
    }
}
