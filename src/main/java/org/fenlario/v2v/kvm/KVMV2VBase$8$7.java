/*
 * Runs the VM conversion on the conversion host unless a conversion already exists. run checks the
 * job and source URL, builds a ConvertCmd and sends it with KVMV2VBase$8$7$3 as its completion.
 * That completion calls buildCacheVO, which persists one cache row per converted disk plus
 * placeholder cd-rom rows and schedules their cleanup, and then calls access$1 with the cd-rom
 * rows. From there generateCdRomsFromConversionCache tags the VM with the cd-rom device ids and
 * sends one CreateVmCdRomMsg per row through sendCdRomMsg. Each of these three entry points runs
 * its body inside AsyncSafeAspect around advice, using join-point parts built at class load.
 */
package org.fenlario.v2v.kvm;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.header.vm.DeviceType;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.longjob.LongJobUtils;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.v2v.CleanConversionVolumeCacheGC;
import org.fenlario.v2v.ConversionDeviceInfo;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VGlobalConfig;

/**
 * Flow that converts the source VM on the conversion host, caches the converted
 * devices and creates the cd-roms of the destination VM.
 */
class KVMV2VBase$8$7 extends NoRollbackFlow {
    String __name__ = "convert-bits-from-kvm";
    final KVMV2VBase$8 outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final ConvertBitsFromForeignHypervisorReply reply;
    /**
     * Static join-point descriptors for the three advised methods. ajc$preClinit fills them from
     * the static initializer, so they exist before any method builds a join point from them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        ajc$preClinit();
    }

    KVMV2VBase$8$7(KVMV2VBase$8 outer, ConvertBitsFromForeignHypervisorMsg msg, ConvertBitsFromForeignHypervisorReply reply) {
        super();
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
    }

    @Override
    public boolean skip(Map data) {
        // When the outer conversion already exists, the whole step is skipped, including the
        // command, cache rows and cd-roms.
        return outer.conversionExisting;
    }

    private void generateCdRomsFromConversionCache(ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{msg, caches, completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KVMV2VBase$8$7$AjcClosure1(new Object[]{this, msg, caches, completion, point}), point);
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // A cancelled long job fails the step before any command is built or sent.
        if (LongJobUtils.jobCanceled(msg.getV2vSpec().getLongJobUuid())) {
            trigger.fail(LongJobUtils.cancelErr(msg.getV2vSpec().getLongJobUuid()));
            return ;
        }
        KVMV2VBase.ConvertCmd cmd = new KVMV2VBase.ConvertCmd();
        // The libvirt connection, SASL credentials, SSH password and VM uuid all come from the
        // source URL. A URL without a VM uuid is rejected before anything is sent.
        LibVirtURIHelper helper = LibVirtURIHelper.parse(msg.getV2vSpec().getSrcVmUrl());

        if (helper.getVmUuid() == null) {
            trigger.fail(Platform.operr("missing VM uuid in 'srcVmUrl'"));
            return;
        }

        cmd.libvirtURI = helper.getLibvirtConnURI();
        cmd.saslUser = helper.getSaslUser();
        cmd.saslPass = helper.getSaslPass();
        // The uuid taken from the URL is passed through toNormalUUID before it goes to the host.
        cmd.srcVmUuid = LibVirtURIHelper.toNormalUUID(helper.getVmUuid());
        cmd.storagePath = outer.host.getStoragePath();
        cmd.sshPassword = helper.getPass();
        cmd.sshPrivKey = msg.getV2vSpec().getSshPrivKey();
        cmd.longJobUuid = msg.getV2vSpec().getLongJobUuid();
        cmd.format = msg.getV2vSpec().getFormat();
        cmd.pauseVm = msg.getV2vSpec().isPauseVm();

        cmd.managementIp = outer.base.getConvertNetworkIp(outer.host);
        cmd.volumeFilters = msg.getV2vSpec().getVolumeFilters();
        cmd.sendCommandUrl = outer.base.restf.getSendCommandUrl();
        // The identification code is the job uuid and the outer source VM uuid joined as strings,
        // e.g. job "j1" and VM "v1" give "j1v1".
        cmd.setIdentificationCode(cmd.longJobUuid + outer.srcVmUuid);

        KVMV2VBase.logger.info(String.format("generated kvm v2v partial uri %s for %s", cmd.srcVmUuid, cmd.libvirtURI));

        // Sends the command to the host's convert path. The trigger is passed both as the
        // completion's backup and as its own field, and the flow resumes or fails through that
        // completion.
        KVMV2VBase.access$4(outer.base, KVMV2VBase.CONVERT_PATH, outer.host.getHostUuid(),
                cmd, KVMV2VBase.ConvertRsp.class, new KVMV2VBase$8$7$3(this, trigger, new AsyncBackup[0], reply, msg, trigger));
    }

    /**
     * Appends outer.cdromNum cd-rom entries, each with only its type set, to the given list and
     * returns that same list. A count of zero or less adds none.
     */
    private List<ConversionDeviceInfo> buildCdroms(List<ConversionDeviceInfo> devices) {
        for (int i = 0; i < outer.cdromNum; i++) {
            ConversionDeviceInfo cd = new ConversionDeviceInfo();
            cd.setType(DeviceType.CdRom);
            devices.add(cd);
        }
        return devices;
    }

    /**
     * Turns the convert response into cache rows in a fixed order: the root first, then the data
     * volumes in response order, then the cd-roms. All rows are persisted in one call. Example: a
     * root, two data disks and cdromNum 1 give four rows, the last with the placeholder path and
     * sizes 0. A missing root throws before anything is persisted, and null data volumes count as
     * none.
     */
    final List<V2VConversionCacheVO> buildCacheVO(KVMV2VBase.ConvertRsp rsp) {
        List<ConversionDeviceInfo> devices = new ArrayList<>();
        List<V2VConversionCacheVO> cacheVOs = new ArrayList<>();

        if (rsp.rootVolumeInfo == null) {
            throw new OperationFailureException(Platform.operr("No root volume found for VM: %s", outer.srcVmUuid));
        }

        devices.add(rsp.rootVolumeInfo);
        Optional.ofNullable(rsp.dataVolumeInfos).ifPresent(devices::addAll);
        devices = buildCdroms(devices);

        devices.forEach(info -> {
            V2VConversionCacheVO cacheVO = new V2VConversionCacheVO();

            // Volume fields are copied only for ConversionVolumeInfo entries. Plain cd-rom entries
            // leave them unset.
            if (info instanceof ConversionVolumeInfo) {
                cacheVO.setDeviceName(((ConversionVolumeInfo) info).getDeviceName());
                cacheVO.setActualSize(((ConversionVolumeInfo) info).getActualSize());
                cacheVO.setVirtualSize(((ConversionVolumeInfo) info).getVirtualSize());
                cacheVO.setInstallPath(((ConversionVolumeInfo) info).getInstallPath());
                cacheVO.setType(DeviceType.Disk);
                cacheVO.setDownloadTime(((ConversionVolumeInfo) info).getDownloadTime());
                cacheVO.setDeviceAddress(((ConversionVolumeInfo) info).getDeviceAddress());
            }

            // Runs after the volume block, so a CdRom type overrides any copied path, sizes and
            // type. The placeholder path is how the success handler tells cd-rom rows apart.
            if (info.getType() != null && info.getType().equals(DeviceType.CdRom)) {
                cacheVO.setInstallPath(KVMV2VConstant.CDROM_FAKE_INSTALL_PATH);
                cacheVO.setActualSize(0L);
                cacheVO.setVirtualSize(0L);
                cacheVO.setType(DeviceType.CdRom);
            }

            // These fields are set on every row, including the response boot mode, which the
            // success handler later reads from the root row.
            cacheVO.setDeviceId(info.getDeviceId());
            cacheVO.setBootMode(rsp.bootMode);
            cacheVO.setConversionHostUuid(outer.conversionHostUuid);
            cacheVO.setSrcVmUrl(outer.srcVmUrl);
            cacheVO.setVirtioScsi(info.isVirtioScsi());
            cacheVOs.add(cacheVO);
        });

        outer.base.dbf.persistCollection(cacheVOs);

        // The name is keyed by source VM and conversion host, so conversions of one VM on one host
        // share one collector name.
        String gcName = String.format("gc-clean-%s-conversion-cache-on-conversion-host-%s",
                outer.srcVmUuid, outer.conversionHostUuid);

        // Configure and submit cleanup garbage collector
        CleanConversionVolumeCacheGC gc = new CleanConversionVolumeCacheGC();
        gc.conversionHost = outer.host;
        gc.srcVmUrl = outer.srcVmUrl;
        gc.NAME = gcName;

        // An unfinished collector with this name is left as it is instead of being submitted
        // again.
        if (gc.existedAndNotCompleted()) {
            KVMV2VBase.logger.debug(String.format("There is already a CleanConversionVolumeCacheGC on vm[uuid:%s] conversion host[uuid:%s], skip.",
                    outer.srcVmUuid, outer.conversionHostUuid));
        } else {
            // The delay is the configured retention capped at 3600 seconds: 600 stays 600, and
            // 86400 becomes 3600.
            gc.submit(Long.min(V2VGlobalConfig.V2V_CACHE_RETENTION.value(Long.class), 3600L), TimeUnit.SECONDS);
        }

        return cacheVOs;
    }

    /**
     * Static entry used by the convert completion; its join point has no this or target. Through
     * AjcClosure3 it reaches access$1_aroundBody2, which calls generateCdRomsFromConversionCache
     * and so passes through a second AsyncSafeAspect advice.
     */
    static void access$1(KVMV2VBase$8$7 flow, ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, null, null, new Object[]{flow, msg, caches, completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KVMV2VBase$8$7$AjcClosure3(new Object[]{flow, msg, caches, completion, point}), point);
    }

    private void sendCdRomMsg(ConvertBitsFromForeignHypervisorMsg msg, CreateVmCdRomMsg cmsg, WhileCompletion whileCompletion) {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{msg, cmsg, whileCompletion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KVMV2VBase$8$7$AjcClosure5(new Object[]{this, msg, cmsg, whileCompletion, point}), point);
    }

    static final void generateCdRomsFromConversionCache_aroundBody0(KVMV2VBase$8$7 flow, ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion, JoinPoint joinPoint) {
        // Only the device ids are used from the cache rows, turned into strings for the tag token.
        List<String> cdroms = caches.stream()
                .map(cache -> String.valueOf(cache.getDeviceId())).collect(Collectors.toList());

        // With no cd-rom rows, the completion is called at once and no tag or message is created.
        if (cdroms.isEmpty()) {
            completion.done();
            return;
        }

        // The tag goes on the VM inventory uuid, with the ids joined by commas, e.g. ids 3 and 4
        // give "3,4". It is created as non-inherent with recreate set.
        SystemTagCreator creator = VmSystemTags.V2V_VM_CDROMS.newSystemTagCreator(msg.getV2vSpec().getVmInventory().getUuid());
        creator.setTagByTokens(CollectionDSL.map(CollectionDSL.e(VmSystemTags.V2V_VM_CDROMS_TOKEN, Joiner.on(",").join(cdroms))));
        creator.inherent = false;
        creator.recreate = true;
        creator.create();

        List<CreateVmCdRomMsg> cmsgs = new ArrayList<CreateVmCdRomMsg>();

        // One message is built per cd-rom row. All share the same name and destination VM and are
        // routed to the VM service by that VM uuid.
        for (int i = 0; i < cdroms.size(); i++) {
            CreateVmCdRomMsg cmsg = new CreateVmCdRomMsg();
            cmsg.setName(String.format("vm-%s-cdRom", msg.getV2vSpec().getDstVmUuid()));
            cmsg.setVmInstanceUuid(msg.getV2vSpec().getDstVmUuid());
            flow.outer.base.bus.makeTargetServiceIdByResourceUuid(cmsg, VmInstanceConstant.SERVICE_ID, cmsg.getVmInstanceUuid());
            cmsgs.add(cmsg);
        }
        // Each message is sent through sendCdRomMsg with its loop completion. The outer completion
        // is reached through KVMV2VBase$8$7$2 once the loop ends.
        new While<CreateVmCdRomMsg>(cmsgs).each((cmsg, whileCompletion) -> {
            flow.sendCdRomMsg(msg, cmsg, whileCompletion);
        }).run(new KVMV2VBase$8$7$2(flow, completion, new AsyncBackup[0], completion));
    }

    static final void access$1_aroundBody2(KVMV2VBase$8$7 flow, ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion, JoinPoint joinPoint) {
        flow.generateCdRomsFromConversionCache(msg, caches, completion);
    }

    static final void sendCdRomMsg_aroundBody4(KVMV2VBase$8$7 flow, ConvertBitsFromForeignHypervisorMsg msg, CreateVmCdRomMsg cmsg, WhileCompletion whileCompletion, JoinPoint joinPoint) {
        // Reply handling goes to KVMV2VBase$8$7$1, which receives the message, the loop completion
        // and the conversion request.
        flow.outer.base.bus.send(cmsg, new KVMV2VBase$8$7$1(flow, cmsg, new AsyncBackup[0], whileCompletion, msg));
    }

    private static void ajc$preClinit() {
        // Builds the join-point static parts from the source file name and the method signatures.
        // It runs once, from the static initializer.
        Factory factory = new Factory("KVMV2VBase.java", KVMV2VBase$8$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "generateCdRomsFromConversionCache", "org.fenlario.v2v.kvm.KVMV2VBase$8$7", "org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg:java.util.List:org.fenlario.header.core.NoErrorCompletion", "msg:caches:completion", "", "void"), 828);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1008", "access$1", "org.fenlario.v2v.kvm.KVMV2VBase$8$7", "org.fenlario.v2v.kvm.KVMV2VBase$8$7:org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg:java.util.List:org.fenlario.header.core.NoErrorCompletion", "arg0:arg1:arg2:arg3", "", "void"), 828);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$1", "org.fenlario.v2v.kvm.KVMV2VBase$8$7", "org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg:org.fenlario.header.vm.CreateVmCdRomMsg:org.fenlario.header.core.WhileCompletion", "arg0:cmsg:whileCompletion", "", "void"), 856);
    }
}
