/*
 * Loop completion for a V2VManagerImpl$22 flow. When the While ends, it logs one warning joining
 * the details of every collected error, one per line, if errs is non-empty, then always calls
 * trigger.next(). Unlike V2VManagerImpl$21$2, done runs directly with no aspect closure, and the
 * constructor does not register with HasThreadContextAspect.
 */
package org.fenlario.v2v;

import java.util.List;
import java.util.stream.Collectors;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

class V2VManagerImpl$22$2 extends WhileDoneCompletion {
    final V2VManagerImpl$22 outer;
    private final List<ErrorCode> errs;
    private final FlowTrigger trigger;
    /**
     * The ErrorCodeList argument is ignored; only the errs list given at construction decides
     * whether a warning is logged.
     */
    public void done(ErrorCodeList errorCodeList) {
        if (!errs.isEmpty()) {
            V2VManagerImpl.logger.warn(String.format("fail to cancel convert bits, because: %s", String.join("\n", errs.stream().map(ErrorCode::getDetails).collect(Collectors.toList()))));
        }

        trigger.next();
    }

    V2VManagerImpl$22$2(final V2VManagerImpl$22 outer, AsyncBackup backup, AsyncBackup[] backups, final List errs, final FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.errs = errs;
        this.trigger = trigger;
    }
}
