/*
 * Runs as a no-rollback flow step that asks the volume service to sync the size of each volume of
 * the source VM, one message per volume, and moves on once all replies have arrived. It is skipped
 * when outer.conversionExisting is set, which happens when cached converted disks are reused.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.volume.SyncVolumeSizeMsg;

class VMwareV2VBase$1$3 extends NoRollbackFlow {

    String __name__ = "sync-vmware-volume-sizes";

    final ConvertBitsFlow outer;

    VMwareV2VBase$1$3(ConvertBitsFlow outer) {
        this.outer = outer;
    }

    public boolean skip(Map data) {
        return outer.conversionExisting;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Every reply, failed or not, just ends its iteration, so a sync failure never stops the
        // flow.
        new While<>(outer.srcVm.getAllVolumes()).all((vol, whileCompletion) -> {
            SyncVolumeSizeMsg sMsg = new SyncVolumeSizeMsg();
            sMsg.setVolumeUuid(vol.getUuid());
            VMwareV2VBase$1._access$2(outer).bus.makeTargetServiceIdByResourceUuid(sMsg, "volume", vol.getUuid());
            VMwareV2VBase$1._access$2(outer).bus.send(sMsg, new CloudBusCallBack(whileCompletion) {
                public void run(MessageReply reply) {
                    whileCompletion.done();
                }
            });
        }).run(new WhileDoneCompletion(trigger) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                trigger.next();
            }
        });
    }
}
