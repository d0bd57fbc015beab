/*
 * Workflow step that, when conversion caches exist, makes sure the destination VM has at least as
 * many CD-ROM devices as there are cache entries, then strips CdRom entries from the cache list
 * and moves on. It first appends a CdRomSpec for each CD-ROM the destination VM already has. It
 * then compares that count with the number of caches. If too few exist, it tags the VM with the
 * cache device ids and creates the missing CD-ROMs through the cloud bus, appending a spec for
 * each one created. Creation failures are only logged, so the step never fails the flow.
 * Subclasses supply the cache list, and this step mutates it.
 */
package org.fenlario.v2v.kvm;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBus;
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
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.V2VConversionCacheVO;

abstract class CheckCdRomInConversionCacheFlow extends NoRollbackFlow {
    /**
     * Logs under the KVMV2VBase category rather than this class.
     */
    private static final CLogger logger = Utils.getLogger(KVMV2VBase.class);

    String __name__ = "check-cdrom-in-conversion-cache";

    CheckCdRomInConversionCacheFlow(ConvertBitsFromForeignHypervisorMsg msg, CloudBus bus) {
        this.msg = msg;
        this.bus = bus;
    }

    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final CloudBus bus;

    // conversion caches held by the enclosing conversion
    abstract List<V2VConversionCacheVO> getCaches();

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // With no caches, nothing is queried or added to the CD-ROM specs.
        if (getCaches().isEmpty()) {
            trigger.next();
            return;
        }

        checkCdRomsInConversionCache(msg, getCaches(), new NoErrorCompletion() {
            @Override
            public void done() {
                // Runs only after every CD-ROM check and creation has finished, so CdRom entries
                // leave the list held by the enclosing conversion only once their devices are in
                // place.
                getCaches().removeIf(it -> it.getType().equals(DeviceType.CdRom));
                trigger.next();
            }
        });
    }

    private void checkCdRomsInConversionCache(ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        // Ascending device id order means existing CD-ROMs are appended to the spec in device
        // order, ahead of any created below.
        List<VmCdRomVO> cdRomVOS = Q.New(VmCdRomVO.class)
                .eq(VmCdRomVO_.vmInstanceUuid, msg.getV2vSpec().getDstVmUuid())
                .orderBy(VmCdRomVO_.deviceId, SimpleQuery.Od.ASC)
                .list();

        for (VmCdRomVO cdRomVO : cdRomVOS) {
            VmInstanceSpec.CdRomSpec cdRomSpec = new VmInstanceSpec.CdRomSpec();
            cdRomSpec.setUuid(cdRomVO.getUuid());
            cdRomSpec.setDeviceId(cdRomVO.getDeviceId());
            msg.getV2vSpec().getCdRomSpecs().add(cdRomSpec);
        }

        // One id string per cache entry of any type, not only CdRom entries, so the cache list's
        // size sets the CD-ROM target.
        List<String> cdroms = caches.stream().map(it -> String.valueOf(it.getDeviceId())).collect(Collectors.toList());

        long existsCdRomCount = Q.New(VmCdRomVO.class)
                .eq(VmCdRomVO_.vmInstanceUuid, msg.getV2vSpec().getDstVmUuid())
                .count();

        // Example: 3 caches and 3 or more existing CD-ROMs finish here with no tag and no
        // creation; 3 caches and 1 existing go on to create 2.
        if (existsCdRomCount >= cdroms.size()) {
            completion.done();
            return;
        }

        if (!cdroms.isEmpty()) {
            SystemTagCreator creator = VmSystemTags.V2V_VM_CDROMS.newSystemTagCreator(msg.getV2vSpec().getVmInventory().getUuid());
            // Token value is the comma-joined device ids, e.g. caches with device ids 0, 1 and 3
            // give "0,1,3"; recreate replaces a tag already on the VM.
            creator.setTagByTokens(CollectionDSL.map(CollectionDSL.e(VmSystemTags.V2V_VM_CDROMS_TOKEN, Joiner.on(",").join(cdroms))));
            creator.inherent = false;
            creator.recreate = true;
            creator.create();
        }

        List<CreateVmCdRomMsg> cmsgs = new ArrayList<>();
        // The count is the shortfall, cache count minus existing count, which is positive here
        // because of the early return above.
        for (int i = 0; i < (cdroms.size() - existsCdRomCount); i++) {
            CreateVmCdRomMsg cmsg = new CreateVmCdRomMsg();
            // Every created CD-ROM gets the same name, built from the destination VM uuid.
            cmsg.setName(String.format("vm-%s-cdRom", msg.getV2vSpec().getDstVmUuid()));
            cmsg.setVmInstanceUuid(msg.getV2vSpec().getDstVmUuid());
            // Routes each message to the VM service instance that owns the destination VM.
            bus.makeTargetServiceIdByResourceUuid(cmsg, VmInstanceConstant.SERVICE_ID, cmsg.getVmInstanceUuid());
            cmsgs.add(cmsg);
        }

        new While<>(cmsgs).each((cmsg, whileCompletion) -> {
            bus.send(cmsg, new CloudBusCallBack(cmsg) {
                @Override
                public void run(MessageReply reply) {
                    // A failed creation is logged at debug level and the iteration still
                    // completes, so the loop always ends and the missing CD-ROM is simply not
                    // added to the spec.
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
            });
        }).run(new WhileDoneCompletion(completion) {
            // Any errors the loop gathered are ignored.
            @Override
            public void done(ErrorCodeList errorCodeList) {
                completion.done();
            }
        });
    }
}
