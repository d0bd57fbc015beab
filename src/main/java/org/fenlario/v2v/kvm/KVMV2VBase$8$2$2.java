/*
 * Bus callback for one cdrom-creation request inside a loop driven by a while completion. On
 * success it records the new cdrom's uuid and device id as a cdrom spec on the conversion
 * message's v2v spec; on failure it only logs the error. Each branch calls done on the while
 * completion exactly once, so the loop can move on to its next item.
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

class KVMV2VBase$8$2$2 extends CloudBusCallBack {
    KVMV2VBase$8$2$2(KVMV2VBase$8$2 outer, AsyncBackup asyncBackup, AsyncBackup[] asyncBackups, WhileCompletion whileCompletion, ConvertBitsFromForeignHypervisorMsg msg) {
        super(asyncBackup, asyncBackups);
        this.outer = outer;
        this.whileCompletion = whileCompletion;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    final KVMV2VBase$8$2 outer;

    /**
     * The loop handle, which each branch of the body signals once.
     */
    private final WhileCompletion whileCompletion;

    private final ConvertBitsFromForeignHypervisorMsg msg;

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new KVMV2VBase$8$2$2$AjcClosure1(new Object[] { this, reply }));
    }

    // A failed cdrom creation is only logged; the loop goes on either way.
    static final void run_aroundBody0(KVMV2VBase$8$2$2 self, MessageReply reply) {
        if (!reply.isSuccess()) {
            KVMV2VBase.logger.debug(String.format("failed to create cdroms, because %s", reply.getError().getDetails()));
            self.whileCompletion.done();
            return;
        }
        // castReply treats the reply as a CreateVmCdRomReply, and its inventory supplies both the
        // uuid and the device id.
        CreateVmCdRomReply cdRomReply = reply.castReply();
        VmInstanceSpec.CdRomSpec cdRomSpec = new VmInstanceSpec.CdRomSpec();
        cdRomSpec.setUuid(cdRomReply.getInventory().getUuid());
        cdRomSpec.setDeviceId(cdRomReply.getInventory().getDeviceId());
        // The spec is appended to the message's shared list, so specs build up in the order their
        // replies arrive.
        self.msg.getV2vSpec().getCdRomSpecs().add(cdRomSpec);
        self.whileCompletion.done();
    }
}
