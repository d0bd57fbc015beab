/*
 * Completion that moves a workflow on to its next step once it is done. Calling done runs
 * SetThreadContextAspect's before advice, then AsyncBackupAspect, then CompletionSingleCallAspect.
 * Only after all three does done_aroundBody0 call trigger.next(). The closures are nested:
 * AjcClosure3 wraps the step to CompletionSingleCallAspect, and AjcClosure1 wraps the final step.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;

class KVMV2VBase$8$3$1 extends NoErrorCompletion {

    final KVMV2VBase$8$3 outer;
    /**
     * Workflow trigger that done advances; no failure path exists here.
     */
    private final FlowTrigger trigger;

    KVMV2VBase$8$3$1(KVMV2VBase$8$3 outer, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backups);
        this.outer = outer;
        this.trigger = trigger;
        // Applies HasThreadContextAspect's after advice once the fields are set.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done() {
        // The thread context advice runs before the backup and single-call handling.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$6$936222c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(this,
                new KVMV2VBase$8$3$1$AjcClosure3(new Object[]{this}));
    }

    static final void done_aroundBody0(KVMV2VBase$8$3$1 self) {
        // The innermost step of done.
        self.trigger.next();
    }

    static final void done_aroundBody2(KVMV2VBase$8$3$1 self) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(self,
                new KVMV2VBase$8$3$1$AjcClosure1(new Object[]{self}));
    }
}
