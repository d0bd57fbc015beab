/*
 * Finishes the convert step after the CD-ROMs exist. done sets the thread context, then wraps
 * done_aroundBody2 in async-backup advice, and done_aroundBody2 wraps done_aroundBody0 in
 * completion single-call advice. Only that innermost body copies the root cache's boot mode onto
 * the reply, logs the source VM URL and calls trigger.next.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;

/**
 * Runs once the CD-ROMs of a conversion are created. It sets the boot mode of the root entry on
 * the reply and ends the convert step.
 */
class VMwareV2VBase$6$7$3$1 extends NoErrorCompletion {
    final VMwareV2VBase$6$7$3 outer;
    private final ConvertBitsFromForeignHypervisorReply reply;
    /**
     * May be null; it is fixed when this completion is built and read only when done runs.
     */
    private final V2VConversionCacheVO rootVolumeCache;
    /**
     * The convert step's trigger; this completion calls only next on it, never fail.
     */
    private final FlowTrigger trigger;

    VMwareV2VBase$6$7$3$1(VMwareV2VBase$6$7$3 outer, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorReply reply,
            V2VConversionCacheVO rootVolumeCache, FlowTrigger trigger) {
        super(backups);
        this.outer = outer;
        this.reply = reply;
        this.rootVolumeCache = rootVolumeCache;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$6$936222c0(this);
        // The async-backup advice wraps done_aroundBody2 through closure 3, not the body itself.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(this,
                new VMwareV2VBase$6$7$3$1$AjcClosure3(new Object[]{this}));
    }

    static final void done_aroundBody0(VMwareV2VBase$6$7$3$1 self) {
        // without a root entry (device id 0) the boot mode stays null
        self.reply.setBootMode(self.rootVolumeCache == null ? null : self.rootVolumeCache.getBootMode());
        // srcVmUrl is read through outer.owner.outer, the enclosing flow chain.
        VMwareV2VBase.logger.info(String.format("successfully converted %s to the cloud vm", self.outer.owner.outer.srcVmUrl));
        self.trigger.next();
    }

    static final void done_aroundBody2(VMwareV2VBase$6$7$3$1 self) {
        // The single-call advice sits innermost, directly around the body that calls trigger.next.
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(self,
                new VMwareV2VBase$6$7$3$1$AjcClosure1(new Object[]{self}));
    }
}
