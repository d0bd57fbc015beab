/*
 * Completion that ends the conversion step: it logs that srcVmUrl was converted and advances the
 * flow. done sets the thread context, then the AsyncBackup advice runs AjcClosure3, which calls
 * done_aroundBody2. That method hands AjcClosure1 to the single-call advice, and AjcClosure1 calls
 * done_aroundBody0.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;

class KVMV2VBase$8$7$3$1 extends NoErrorCompletion {
    final KVMV2VBase$8$7$3 outer;
    /**
     * Flow to advance once the conversion has finished.
     */
    private final FlowTrigger trigger;

    KVMV2VBase$8$7$3$1(final KVMV2VBase$8$7$3 outer, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backups);
        this.outer = outer;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$6$936222c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(this, new KVMV2VBase$8$7$3$1$AjcClosure3(new Object[]
                {this}));
    }

    static final void done_aroundBody0(KVMV2VBase$8$7$3$1 self) {
        KVMV2VBase.logger.info(String.format("successfully converted %s to zstack vm",
                self.outer.outer.outer.srcVmUrl));
        // This is the only path that advances the flow from this completion, since
        // NoErrorCompletion has no failure callback.
        self.trigger.next();
    }

    /**
     * Middle layer between the AsyncBackup advice and the real body.
     */
    static final void done_aroundBody2(KVMV2VBase$8$7$3$1 self) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(self, new KVMV2VBase$8$7$3$1$AjcClosure1(new Object[]
                {self}));
    }
}
