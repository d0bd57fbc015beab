/*
 * Final completion of the volume-size loop. When the While ends, done moves the flow on to its
 * next step through the stored trigger.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

class VMwareV2VBase$6$3$2 extends WhileDoneCompletion {
    final VMwareV2VBase$6$3 outer;
    private final FlowTrigger trigger;

    VMwareV2VBase$6$3$2(VMwareV2VBase$6$3 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = errorCodeList;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this,
                new VMwareV2VBase$6$3$2$AjcClosure1(os));
    }

    /**
     * errorCodeList is ignored, so the flow goes on even if a sync reported errors; in any case,
     * VMwareV2VBase$6$3$1 only ever calls comp.done().
     */
    static final void done_aroundBody0(VMwareV2VBase$6$3$2 ajc$this, ErrorCodeList errorCodeList) {
        ajc$this.trigger.next();
    }
}
