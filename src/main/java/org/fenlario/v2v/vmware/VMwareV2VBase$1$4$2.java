/*
 * Handles the reply to one CreateVmCdRomMsg sent from a While loop. On success it records the new
 * cdrom's uuid and deviceId as a CdRomSpec in the message's V2V spec. On failure it logs the error
 * at debug level. Either way it ends the current iteration.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.CreateVmCdRomReply;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

class VMwareV2VBase$1$4$2 extends CloudBusCallBack {

    final VMwareV2VBase$1$4 outer;
    private final WhileCompletion whileCompletion;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$1$4$2(VMwareV2VBase$1$4 outer, AsyncBackup backup, AsyncBackup[] otherBackups,
            WhileCompletion completion, ConvertBitsFromForeignHypervisorMsg msg) {
        super(backup, otherBackups);
        this.outer = outer;
        this.whileCompletion = completion;
        this.msg = msg;
    }

    public void run(MessageReply reply) {
        // A failed creation is not propagated; calling whileCompletion.done lets the loop continue
        // with the next message.
        if (!reply.isSuccess()) {
            VMwareV2VBase.logger.debug(String.format("failed to create cdroms, because %s", reply.getError().getDetails()));
            whileCompletion.done();
            return;
        }
        CreateVmCdRomReply cdRomReply = reply.castReply();
        VmInstanceSpec.CdRomSpec cdRomSpec = new VmInstanceSpec.CdRomSpec();
        cdRomSpec.setUuid(cdRomReply.getInventory().getUuid());
        cdRomSpec.setDeviceId(cdRomReply.getInventory().getDeviceId());
        msg.getV2vSpec().getCdRomSpecs().add(cdRomSpec);
        whileCompletion.done();
    }
}
