/*
 * Handles one CreateVmCdRom reply inside the CD-ROM creation loop. run sets the thread context and
 * passes itself and the reply to the async-backup around advice, whose closure runs
 * run_aroundBody0. On success that body copies the new CD-ROM's uuid and device id into a
 * CdRomSpec on the message's v2v spec, so a failed creation leaves the spec one CD-ROM short.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.CreateVmCdRomReply;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

/**
 * Reply handler for a single CD-ROM creation. On success it adds the new CD-ROM to the conversion
 * spec; a failure is only logged. Both paths advance the loop.
 */
class VMwareV2VBase$6$7$1 extends CloudBusCallBack {
    final VMwareV2VBase$6$7 outer;
    /**
     * The loop's per-item completion; run_aroundBody0 calls done on it exactly once on each path.
     */
    private final WhileCompletion whileCompletion;
    /**
     * The message whose v2v spec receives the CD-ROM specs.
     */
    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$6$7$1(VMwareV2VBase$6$7 outer, AsyncBackup backup, AsyncBackup[] backups,
            WhileCompletion whileCompletion, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backups);
        this.outer = outer;
        this.whileCompletion = whileCompletion;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new VMwareV2VBase$6$7$1$AjcClosure1(new Object[]{this, reply}));
    }

    static final void run_aroundBody0(VMwareV2VBase$6$7$1 ajc$this, MessageReply reply) {
        if (!reply.isSuccess()) {
            // A failed reply is logged at debug level only, so the conversion goes on without this
            // CD-ROM.
            VMwareV2VBase.logger.debug(String.format("failed to create cdroms, because %s", reply.getError().getDetails()));
            ajc$this.whileCompletion.done();
            return;
        }
        // castReply yields the CreateVmCdRomReply whose inventory describes the created CD-ROM.
        CreateVmCdRomReply cdRomReply = reply.castReply();
        VmInstanceSpec.CdRomSpec cdRomSpec = new VmInstanceSpec.CdRomSpec();
        cdRomSpec.setUuid(cdRomReply.getInventory().getUuid());
        cdRomSpec.setDeviceId(cdRomReply.getInventory().getDeviceId());
        // Appended to the spec's existing CD-ROM list, which must already be non-null.
        ajc$this.msg.getV2vSpec().getCdRomSpecs().add(cdRomSpec);
        ajc$this.whileCompletion.done();
    }
}
