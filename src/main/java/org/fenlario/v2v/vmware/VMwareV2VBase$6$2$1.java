/*
 * Completion holding a FlowTrigger, which done_aroundBody0 advances by calling next(). Calling
 * done runs SetThreadContextAspect's before advice first. It then hands AsyncBackupAspect's around
 * advice a closure that reaches done_aroundBody2. That method adds a second layer by wrapping the
 * call in CompletionSingleCallAspect's around advice. So the order is thread context, then async
 * backup, then the single-call guard.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;

class VMwareV2VBase$6$2$1 extends NoErrorCompletion {
    final VMwareV2VBase$6$2 outer;
    /**
     * This is the only field the body uses; done_aroundBody0 calls next() on it and does nothing
     * else.
     */
    private final FlowTrigger trigger;

    VMwareV2VBase$6$2$1(VMwareV2VBase$6$2 outer, AsyncBackup[] asyncBackupArr, FlowTrigger trigger) {
        super(asyncBackupArr);
        this.outer = outer;
        this.trigger = trigger;
        // The after advice is called only once outer and trigger are assigned, so it receives a
        // fully built instance.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    // woven advice: thread context, async backup, then single-call guard around the body
    @Override
    public void done() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$6$936222c0(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[1];
        // Slot 0 carries this completion into the closure, which casts it back to
        // VMwareV2VBase$6$2$1.
        args[0] = this;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(this,
                new VMwareV2VBase$6$2$1$AjcClosure3(args));
    }

    static final void done_aroundBody0(VMwareV2VBase$6$2$1 self) {
        self.trigger.next();
    }

    /**
     * The inner layer passes a new single-slot array holding self, inside
     * VMwareV2VBase$6$2$1$AjcClosure1, to CompletionSingleCallAspect. This puts the single-call
     * guard inside the async backup advice rather than around it.
     */
    static final void done_aroundBody2(VMwareV2VBase$6$2$1 self) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[1];
        args[0] = self;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(self,
                new VMwareV2VBase$6$2$1$AjcClosure1(args));
    }
}
