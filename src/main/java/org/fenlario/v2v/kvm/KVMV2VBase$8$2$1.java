/*
 * Completion that, once a preceding async step signals done, removes every cdrom-type entry from
 * the cache list of the enclosing $8 flow and then advances the workflow. The call chain runs
 * done, async backup advice, closure 3, done_aroundBody2, single-call advice, closure 1, and
 * finally done_aroundBody0.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.vm.DeviceType;

class KVMV2VBase$8$2$1 extends NoErrorCompletion {
    KVMV2VBase$8$2$1(KVMV2VBase$8$2 outer, AsyncBackup[] asyncBackups, FlowTrigger trigger) {
        super(asyncBackups);
        this.outer = outer;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    final KVMV2VBase$8$2 outer;

    /**
     * Trigger of the enclosing flow step; the body calls next() on it only after the filtering.
     */
    private final FlowTrigger trigger;

    @Override
    public void done() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$6$936222c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(this, new KVMV2VBase$8$2$1$AjcClosure3(new Object[] { this }));
    }

    // Drops the cdrom entries from the conversion caches before moving on.
    static final void done_aroundBody0(KVMV2VBase$8$2$1 self) {
        // outer.outer reaches the $8 object that owns the caches list; removal happens before
        // next(), so the steps that follow do not see cdrom entries.
        self.outer.outer.caches.removeIf(cache -> cache.getType().equals(DeviceType.CdRom));
        self.trigger.next();
    }

    static final void done_aroundBody2(KVMV2VBase$8$2$1 self) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(self, new KVMV2VBase$8$2$1$AjcClosure1(new Object[] { self }));
    }
}
