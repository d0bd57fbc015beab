/*
 * Handles the reply to one CD-ROM creation request inside a loop driven by a WhileCompletion. On
 * success it records the new CD-ROM's uuid and device id as a CdRomSpec appended to the message's
 * v2v spec. On failure it only logs the error details at debug level. Both paths call done on the
 * loop completion once, so a failed CD-ROM ends neither the loop nor the conversion.
 */
package org.fenlario.v2v.kvm;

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

class KVMV2VBase$8$7$1 extends CloudBusCallBack {
    final KVMV2VBase$8$7 outer;
    /**
     * Completion of one loop item; each branch of the reply body calls done on it exactly once.
     */
    private final WhileCompletion whileCompletion;
    /**
     * Message whose v2v spec collects the CD-ROM specs across loop items.
     */
    private final ConvertBitsFromForeignHypervisorMsg msg;

    KVMV2VBase$8$7$1(final KVMV2VBase$8$7 outer, AsyncBackup backup, AsyncBackup[] backups,
                     WhileCompletion whileCompletion, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, backups);
        this.outer = outer;
        this.whileCompletion = whileCompletion;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new KVMV2VBase$8$7$1$AjcClosure1(new Object[]
                {this, reply}));
    }

    static final void run_aroundBody0(KVMV2VBase$8$7$1 self, MessageReply reply) {
        if (!reply.isSuccess()) {
            KVMV2VBase.logger.debug(String.format("failed to create cdroms, because %s", reply
                    .getError().getDetails()));
            // Returning here keeps a failed reply from reaching the cast to CreateVmCdRomReply
            // below.
            self.whileCompletion.done();
            return;
        }
        CreateVmCdRomReply cdRomReply = reply.castReply();
        VmInstanceSpec.CdRomSpec spec = new VmInstanceSpec.CdRomSpec();
        spec.setUuid(cdRomReply.getInventory().getUuid());
        spec.setDeviceId(cdRomReply.getInventory().getDeviceId());
        // Specs are appended in the order replies arrive.
        self.msg.getV2vSpec().getCdRomSpecs().add(spec);
        self.whileCompletion.done();
    }
}
