/*
 * Reply callback for one CD-ROM creation inside a While loop. On success it appends a CdRomSpec
 * with the new device's uuid and device id to the conversion's v2v spec. On failure it only logs
 * at debug level. Either way it completes the loop iteration, so the loop can finish and never
 * sees an error.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.CreateVmCdRomReply;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;

class CreateCdRomCallBack extends CloudBusCallBack {
    private static final CLogger logger = Utils.getLogger(KVMV2VBase.class);

    private final WhileCompletion whileCompletion;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    CreateCdRomCallBack(AsyncBackup backup, WhileCompletion completion, ConvertBitsFromForeignHypervisorMsg msg) {
        // The backup is passed to the base callback, and the loop completion is kept separately to
        // be signalled after the reply.
        super(backup);
        this.whileCompletion = completion;
        this.msg = msg;
    }

    @Override
    public void run(MessageReply reply) {
        // Failure still calls done, otherwise the enclosing loop would never finish.
        if (!reply.isSuccess()) {
            logger.debug(String.format("failed to create cdroms, because %s", reply.getError().getDetails()));
            whileCompletion.done();
            return;
        }
        CreateVmCdRomReply createReply = reply.castReply();
        VmInstanceSpec.CdRomSpec cdRomSpec = new VmInstanceSpec.CdRomSpec();
        cdRomSpec.setUuid(createReply.getInventory().getUuid());
        cdRomSpec.setDeviceId(createReply.getInventory().getDeviceId());
        msg.getV2vSpec().getCdRomSpecs().add(cdRomSpec);
        whileCompletion.done();
    }
}
