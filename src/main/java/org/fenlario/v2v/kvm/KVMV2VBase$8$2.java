/*
 * Fills in the destination VM's CD-ROM details during a V2V conversion and adds any CD-ROMs the
 * conversion caches need but the VM lacks. The flow step run exits at once when there are no
 * caches. Otherwise it calls checkCdRomsInConversionCache, which runs its body under
 * AsyncSafeAspect. That body copies the VM's existing CD-ROMs into the message's spec and compares
 * their count with the cache count. If some are missing, it tags the VM and sends one
 * CreateVmCdRomMsg per missing CD-ROM, each through sendCreateVmCdRomMsg.
 */
package org.fenlario.v2v.kvm;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SimpleQuery;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.cdrom.VmCdRomVO;
import org.fenlario.header.vm.cdrom.VmCdRomVO_;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.V2VConversionCacheVO;

class KVMV2VBase$8$2 extends NoRollbackFlow {
    /**
     * Name this flow step goes by.
     */
    String __name__ = "check-cdrom-in-conversion-cache";

    /**
     * Enclosing instance; supplies the conversion caches and, through base, the message bus.
     */
    final KVMV2VBase$8 outer;
    /**
     * Conversion request whose V2V spec is read for the destination VM uuid and is extended with
     * CD-ROM specs.
     */
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Sets the static join point parts before any instance can build a JoinPoint from them.
        ajc$preClinit();
    }

    KVMV2VBase$8$2(KVMV2VBase$8 outer, ConvertBitsFromForeignHypervisorMsg msg) {
        this.outer = outer;
        this.msg = msg;
    }

    @Override
    public void run(final FlowTrigger trigger, Map data) {
        // No caches means no CD-ROMs to check or create, so the flow moves on directly.
        if (this.outer.caches.isEmpty()) {
            trigger.next();
            return;
        }
        checkCdRomsInConversionCache(this.msg, this.outer.caches, new KVMV2VBase$8$2$1(this, new AsyncBackup[0], trigger));
    }

    private void checkCdRomsInConversionCache(ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        // Packs this call's arguments into a JoinPoint and runs the real body, held by
        // KVMV2VBase$8$2$AjcClosure1, through AsyncSafeAspect's around advice.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{msg, caches, completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KVMV2VBase$8$2$AjcClosure1(new Object[]{this, msg, caches, completion, point}), point);
    }

    private void sendCreateVmCdRomMsg(ConvertBitsFromForeignHypervisorMsg msg, CreateVmCdRomMsg cmsg, WhileCompletion whileCompletion) {
        // Same wrapping as checkCdRomsInConversionCache, using the second join point and
        // KVMV2VBase$8$2$AjcClosure3.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{msg, cmsg, whileCompletion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KVMV2VBase$8$2$AjcClosure3(new Object[]{this, msg, cmsg, whileCompletion, point}), point);
    }

    // Body of checkCdRomsInConversionCache, run by AsyncSafeAspect
    static final void checkCdRomsInConversionCache_aroundBody0(KVMV2VBase$8$2 self, ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion, JoinPoint point) {
        // Ordering by deviceId ascending makes the specs below go into the spec list in device
        // order.
        List<VmCdRomVO> cdRomVOS = Q.New(VmCdRomVO.class).eq(VmCdRomVO_.vmInstanceUuid, msg.getV2vSpec().getDstVmUuid()).orderBy(VmCdRomVO_.deviceId, SimpleQuery.Od.ASC).list();
        for (VmCdRomVO cdRomVO : cdRomVOS) {
            VmInstanceSpec.CdRomSpec cdRomSpec = new VmInstanceSpec.CdRomSpec();
            cdRomSpec.setUuid(cdRomVO.getUuid());
            cdRomSpec.setDeviceId(cdRomVO.getDeviceId());
            // This runs before the count check, so the spec lists every existing CD-ROM even when
            // nothing new is created.
            msg.getV2vSpec().getCdRomSpecs().add(cdRomSpec);
        }
        // One entry per cache, duplicates kept, so the list size equals the cache count.
        final List<String> cdroms = caches.stream().map(it -> String.valueOf(it.getDeviceId())).collect(Collectors.toList());
        long existsCdRomCount = Q.New(VmCdRomVO.class).eq(VmCdRomVO_.vmInstanceUuid, msg.getV2vSpec().getDstVmUuid()).count();
        // With 3 caches and 3 or more CD-ROMs already on the VM, the step ends here with no tag
        // and no messages; with 1 existing CD-ROM it goes on and creates 2.
        if (existsCdRomCount >= cdroms.size()) {
            completion.done();
            return;
        }
        if (!cdroms.isEmpty()) {
            SystemTagCreator creator = VmSystemTags.V2V_VM_CDROMS.newSystemTagCreator(msg.getV2vSpec().getVmInventory().getUuid());
            // The tag value is the cache device ids joined by commas; caches with device ids 0, 1
            // and 2 give "0,1,2".
            creator.setTagByTokens(CollectionDSL.map(CollectionDSL.e(VmSystemTags.V2V_VM_CDROMS_TOKEN, Joiner.on(",").join(cdroms))));
            creator.inherent = false;
            creator.recreate = true;
            creator.create();
        }
        List<CreateVmCdRomMsg> cmsgs = new ArrayList<>();
        // create only the cdroms the destination vm is still missing
        for (int i = 0; i < cdroms.size() - existsCdRomCount; i++) {
            CreateVmCdRomMsg cmsg = new CreateVmCdRomMsg();
            cmsg.setName(String.format("vm-%s-cdRom", msg.getV2vSpec().getDstVmUuid()));
            cmsg.setVmInstanceUuid(msg.getV2vSpec().getDstVmUuid());
            // Addresses each message to the VM instance service that handles the destination VM's
            // uuid.
            self.outer.base.bus.makeTargetServiceIdByResourceUuid(cmsg, VmInstanceConstant.SERVICE_ID, cmsg.getVmInstanceUuid());
            cmsgs.add(cmsg);
        }
        // Each message is handed to sendCreateVmCdRomMsg with its own WhileCompletion; the final
        // callback receives the step's completion.
        new While(cmsgs).each((item, whileCompletion) -> self.sendCreateVmCdRomMsg(msg, (CreateVmCdRomMsg) item, whileCompletion))
                .run(new KVMV2VBase$8$2$3(self, completion, new AsyncBackup[0], completion));
    }

    // Body of sendCreateVmCdRomMsg, run by AsyncSafeAspect
    static final void lambda$1_aroundBody2(KVMV2VBase$8$2 self, ConvertBitsFromForeignHypervisorMsg msg, CreateVmCdRomMsg cmsg, WhileCompletion whileCompletion, JoinPoint point) {
        // The reply handler gets the WhileCompletion and the conversion message.
        self.outer.base.bus.send(cmsg, new KVMV2VBase$8$2$2(self, cmsg, new AsyncBackup[0], whileCompletion, msg));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("KVMV2VBase.java", KVMV2VBase$8$2.class);
        // Join point for checkCdRomsInConversionCache, with its parameter types and names.
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "checkCdRomsInConversionCache", "org.fenlario.v2v.kvm.KVMV2VBase$8$2", "org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg:java.util.List:org.fenlario.header.core.NoErrorCompletion", "msg:caches:completion", "", "void"), 580);
        // Join point used by sendCreateVmCdRomMsg; its signature describes lambda$1.
        ajc$tjp_1 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1002", "lambda$1", "org.fenlario.v2v.kvm.KVMV2VBase$8$2", "org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg:org.fenlario.header.vm.CreateVmCdRomMsg:org.fenlario.header.core.WhileCompletion", "arg0:cmsg:whileCompletion", "", "void"), 623);
    }
}
