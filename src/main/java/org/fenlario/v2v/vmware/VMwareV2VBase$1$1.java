/*
 * Runs as a no-rollback flow step that makes the destination VM's cdroms match the cdrom entries
 * in the conversion cache. It first records the destination VM's existing cdroms in the V2V spec.
 * If there are fewer of them than cdrom cache entries, it writes a V2V_VM_CDROMS system tag and
 * sends create messages for the missing cdroms, recording each one that is created. Finally it
 * removes the cdrom entries from the shared outer.caches list, so later readers of that list see
 * no cdrom entries. Failed creations are logged and do not stop the step.
 */
package org.fenlario.v2v.vmware;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SimpleQuery;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.header.vm.CreateVmCdRomReply;
import org.fenlario.header.vm.DeviceType;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.cdrom.VmCdRomVO;
import org.fenlario.header.vm.cdrom.VmCdRomVO_;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.V2VConversionCacheVO;

class VMwareV2VBase$1$1 extends NoRollbackFlow {

    String __name__ = "check-cdrom-in-conversion-cache";

    /**
     * Shared state of the enclosing conversion: its caches list is read and pruned here, and the
     * object returned by VMwareV2VBase$1._access$2(outer) supplies the message bus.
     */
    final ConvertBitsFlow outer;
    /**
     * Carries the V2V spec whose destination VM uuid selects the cdroms and whose cdRomSpecs list
     * this step appends to.
     */
    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$1$1(ConvertBitsFlow outer, ConvertBitsFromForeignHypervisorMsg msg) {
        this.outer = outer;
        this.msg = msg;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // With no cache entries there is nothing to match, so the step passes straight to the next
        // flow.
        if (outer.caches.isEmpty()) {
            trigger.next();
            return;
        }
        checkCdRomsInConversionCache(msg, outer.caches, new NoErrorCompletion() {
            @Override
            public void done() {
                // cdrom entries are handled here; leave only the disk entries for the next flow
                outer.caches.removeIf(cache -> cache.getType().equals(DeviceType.CdRom));
                trigger.next();
            }
        });
    }

    private void checkCdRomsInConversionCache(ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        // Existing cdroms are listed by ascending deviceId and added to cdRomSpecs before the
        // count check, so they are recorded even when nothing is created. For example, cdroms with
        // deviceIds 1 and 0 are appended as 0 then 1.
        List<VmCdRomVO> cdRomVOS = Q.New(VmCdRomVO.class).eq(VmCdRomVO_.vmInstanceUuid, msg.getV2vSpec().getDstVmUuid()).orderBy(VmCdRomVO_.deviceId, SimpleQuery.Od.ASC).list();
        for (VmCdRomVO cdRomVO: cdRomVOS) {
            VmInstanceSpec.CdRomSpec cdRomSpec = new VmInstanceSpec.CdRomSpec();
            cdRomSpec.setUuid(cdRomVO.getUuid());
            cdRomSpec.setDeviceId(cdRomVO.getDeviceId());
            msg.getV2vSpec().getCdRomSpecs().add(cdRomSpec);
        }

        // Only CdRom cache entries count here, and each one is reduced to its deviceId as a string
        // for the tag value.
        List<String> cdroms = caches.stream().filter(it -> it.getType().equals(DeviceType.CdRom))
                .map(it -> String.valueOf(it.getDeviceId())).collect(Collectors.toList());
        long existsCdRomCount = Q.New(VmCdRomVO.class).eq(VmCdRomVO_.vmInstanceUuid, msg.getV2vSpec().getDstVmUuid()).count();
        // If the VM already has at least as many cdroms as there are cdrom cache entries, no tag is
        // written and nothing is created.
        if (existsCdRomCount >= cdroms.size()) {
            completion.done();
            return;
        }

        if (!cdroms.isEmpty()) {
            SystemTagCreator creator = VmSystemTags.V2V_VM_CDROMS.newSystemTagCreator(msg.getV2vSpec().getVmInventory().getUuid());
            // The tag value is the cdrom cache deviceIds joined by commas. For example, entries
            // with deviceIds 3000 and 3001 give "3000,3001".
            creator.setTagByTokens(CollectionDSL.map(CollectionDSL.e(VmSystemTags.V2V_VM_CDROMS_TOKEN, Joiner.on(",").join(cdroms))));
            creator.inherent = false;
            creator.recreate = true;
            creator.create();
        }

        // create only the cdroms the destination vm is still missing
        List<CreateVmCdRomMsg> cmsgs = new ArrayList<>();
        // The count is positive here because of the early return above. For example, 3 cdrom
        // cache entries and 1 existing cdrom give 2 create messages.
        for (int i = 0; i < cdroms.size() - existsCdRomCount; ++i) {
            CreateVmCdRomMsg cmsg = new CreateVmCdRomMsg();
            // Every message gets the same name, built from the destination VM uuid, and is routed
            // to the VM instance service by that uuid.
            cmsg.setName(String.format("vm-%s-cdRom", msg.getV2vSpec().getDstVmUuid()));
            cmsg.setVmInstanceUuid(msg.getV2vSpec().getDstVmUuid());
            VMwareV2VBase$1._access$2(outer).bus.makeTargetServiceIdByResourceUuid(cmsg, VmInstanceConstant.SERVICE_ID, cmsg.getVmInstanceUuid());
            cmsgs.add(cmsg);
        }

        // A failed reply is logged at debug level and skipped. A successful reply appends a spec
        // with the new cdrom's uuid and deviceId. Each callback calls whileCompletion.done once,
        // so the loop advances.
        new While<>(cmsgs).each((cmsg, whileCompletion) -> {
            VMwareV2VBase$1._access$2(outer).bus.send(cmsg, new CloudBusCallBack(cmsg) {
                public void run(MessageReply reply) {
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
            });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                completion.done();
            }
        });
    }
}
