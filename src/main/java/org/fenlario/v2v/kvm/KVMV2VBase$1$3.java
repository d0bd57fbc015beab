/*
 * A NoRollbackFlow step that asks the conversion host agent to copy a KVM source VM's disks. It
 * builds a ConvertCmd from the libvirt URL and settings in the V2V spec and sends it to the host
 * on CONVERT_PATH. The ConvertRsp goes to a callback that also holds the reply to fill. The step
 * is skipped when the enclosing object reports an existing conversion. Two helpers work on the
 * results: buildCacheVO persists one cache row per converted device and schedules a cleanup GC,
 * and generateCdRomsFromConversionCache tags the VM with cached CD-ROM device ids and sends a
 * CD-ROM creation message for each.
 */
package org.fenlario.v2v.kvm;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.Platform;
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

class KVMV2VBase$1$3
extends NoRollbackFlow {
    String __name__ = "convert-bits-from-kvm";
    final KVMV2VBase$1 outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final ConvertBitsFromForeignHypervisorReply reply;

    KVMV2VBase$1$3(KVMV2VBase$1 outer, ConvertBitsFromForeignHypervisorMsg msg, ConvertBitsFromForeignHypervisorReply reply) {
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
    }

    /**
     * Returning true lets the chain pass over this step, which happens whenever the enclosing
     * object's conversionExisting flag is set.
     */
    public boolean skip(Map data) {
        return this.outer.conversionExisting;
    }

    /**
     * Each cache row contributes its device id as a string. If there are no rows, the completion
     * finishes at once, with no tag written and no messages sent. For example, rows with device
     * ids 1 and 2 give the tag token "1,2" and two messages.
     */
    final void generateCdRomsFromConversionCache(ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        List<String> cdroms = caches.stream().map(it -> String.valueOf(it.getDeviceId())).collect(Collectors.toList());
        if (cdroms.isEmpty()) {
            completion.done();
            return;
        }
        // The tag is keyed to the VM inventory uuid from the spec, while the CD-ROM messages below
        // target the destination VM uuid.
        SystemTagCreator creator = VmSystemTags.V2V_VM_CDROMS.newSystemTagCreator(msg.getV2vSpec().getVmInventory().getUuid());
        creator.setTagByTokens(CollectionDSL.map(CollectionDSL.e(VmSystemTags.V2V_VM_CDROMS_TOKEN, Joiner.on(",").join(cdroms))));
        creator.inherent = false;
        creator.recreate = true;
        creator.create();
        ArrayList<CreateVmCdRomMsg> cmsgs = new ArrayList<CreateVmCdRomMsg>();
        // All messages are identical. The name and routing come from the destination VM uuid, and
        // the device id itself is not placed in the message.
        for (int i = 0; i < cdroms.size(); ++i) {
            CreateVmCdRomMsg cmsg = new CreateVmCdRomMsg();
            cmsg.setName(String.format("vm-%s-cdRom", msg.getV2vSpec().getDstVmUuid()));
            cmsg.setVmInstanceUuid(msg.getV2vSpec().getDstVmUuid());
            KVMV2VBase$1._access$2(this.outer).bus.makeTargetServiceIdByResourceUuid(cmsg, VmInstanceConstant.SERVICE_ID, cmsg.getVmInstanceUuid());
            cmsgs.add(cmsg);
        }
        // The While helper hands each message to sendCreateCdRomMsg. The given completion is
        // passed to KVMV2VBase$1$3$3, which runs once the loop ends.
        new While<CreateVmCdRomMsg>(cmsgs).each((cmsg, whileCompletion) -> this.sendCreateCdRomMsg(msg, cmsg, whileCompletion)).run(new KVMV2VBase$1$3$3(this, completion, new AsyncBackup[0], completion));
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // A canceled long job fails the step with the cancel error before any command is built or
        // sent.
        if (LongJobUtils.jobCanceled(this.msg.getV2vSpec().getLongJobUuid())) {
            trigger.fail(LongJobUtils.cancelErr(this.msg.getV2vSpec().getLongJobUuid()));
            return;
        }
        KVMV2VBase.ConvertCmd cmd = new KVMV2VBase.ConvertCmd();
        LibVirtURIHelper helper = LibVirtURIHelper.parse(this.msg.getV2vSpec().getSrcVmUrl());
        // Credentials and the connection URI all come from the parsed srcVmUrl. A URL without a VM
        // uuid cannot name the source VM, so the step fails here.
        if (helper.getVmUuid() == null) {
            trigger.fail(Platform.operr("missing VM uuid in 'srcVmUrl'"));
            return;
        }
        cmd.libvirtURI = helper.getLibvirtConnURI();
        cmd.saslUser = helper.getSaslUser();
        cmd.saslPass = helper.getSaslPass();
        cmd.srcVmUuid = LibVirtURIHelper.toNormalUUID(helper.getVmUuid());
        cmd.storagePath = this.outer.host.getStoragePath();
        cmd.sshPassword = helper.getPass();
        cmd.sshPrivKey = this.msg.getV2vSpec().getSshPrivKey();
        cmd.longJobUuid = this.msg.getV2vSpec().getLongJobUuid();
        cmd.format = this.msg.getV2vSpec().getFormat();
        cmd.pauseVm = this.msg.getV2vSpec().isPauseVm();
        cmd.managementIp = KVMV2VBase$1._access$2(this.outer).getConvertNetworkIp(this.outer.host);
        cmd.volumeFilters = this.msg.getV2vSpec().getVolumeFilters();
        cmd.sendCommandUrl = KVMV2VBase$1._access$2(this.outer).restf.getSendCommandUrl();
        // The identification code joins the long job uuid and the outer srcVmUuid with no
        // separator, so "a" and "b" give "ab".
        cmd.setIdentificationCode(String.format("%s%s", cmd.longJobUuid, this.outer.srcVmUuid));
        KVMV2VBase._access$0().info(String.format("generated kvm v2v partial uri %s for %s", cmd.srcVmUuid, cmd.libvirtURI));
        // The command goes to the agent on the conversion host. KVMV2VBase$1$3$4 receives the
        // ConvertRsp together with the trigger, reply and msg.
        KVMV2VBase._access$1(KVMV2VBase$1._access$2(this.outer), KVMV2VBase.CONVERT_PATH, this.outer.host.getHostUuid(), cmd, KVMV2VBase.ConvertRsp.class, new KVMV2VBase$1$3$4(this, trigger, new AsyncBackup[0], this.reply, this.msg, trigger));
    }

    // placeholder devices for the CD-ROMs of the source VM
    private List<ConversionDeviceInfo> buildCdroms(List<ConversionDeviceInfo> devices) {
        // Appends cdromNum placeholder devices that have only their type set, writing into the
        // list passed in and returning that same list. A count of zero or less adds nothing.
        for (int i = 0; i < this.outer.cdromNum; ++i) {
            ConversionDeviceInfo device = new ConversionDeviceInfo();
            device.setType(DeviceType.CdRom);
            devices.add(device);
        }
        return devices;
    }

    /**
     * Rows are built in a fixed order: the root volume, then data volumes (a null list is
     * ignored), then CD-ROM placeholders. A missing root volume throws before anything is
     * persisted.
     */
    final List<V2VConversionCacheVO> buildCacheVO(KVMV2VBase.ConvertRsp rsp) {
        List<ConversionDeviceInfo> devices = new ArrayList<ConversionDeviceInfo>();
        ArrayList<V2VConversionCacheVO> cacheVOs = new ArrayList<V2VConversionCacheVO>();
        if (rsp.rootVolumeInfo == null) {
            throw new OperationFailureException(Platform.operr("No root volume found for VM: %s", this.outer.srcVmUuid));
        }
        devices.add(rsp.rootVolumeInfo);
        // The lambda needs an effectively final reference because devices is reassigned by
        // buildCdroms below.
        List<ConversionDeviceInfo> finalDevices = devices;
        Optional.ofNullable(rsp.dataVolumeInfos).ifPresent(infos -> finalDevices.addAll(infos));
        devices = this.buildCdroms(devices);
        devices.forEach(it -> {
            V2VConversionCacheVO cacheVO = new V2VConversionCacheVO();
            if (it instanceof ConversionVolumeInfo) {
                ConversionVolumeInfo volumeInfo = (ConversionVolumeInfo)it;
                cacheVO.setDeviceName(volumeInfo.getDeviceName());
                cacheVO.setActualSize(((ConversionVolumeInfo)it).getActualSize());
                cacheVO.setVirtualSize(((ConversionVolumeInfo)it).getVirtualSize());
                cacheVO.setInstallPath(((ConversionVolumeInfo)it).getInstallPath());
                cacheVO.setType(DeviceType.Disk);
                cacheVO.setDownloadTime(((ConversionVolumeInfo)it).getDownloadTime());
                cacheVO.setDeviceAddress(((ConversionVolumeInfo)it).getDeviceAddress());
            }
            // A CdRom-typed device gets the fake install path and zero sizes. This check runs
            // after the volume branch, so it overrides those fields on a volume typed as CdRom.
            if (it.getType() != null && it.getType().equals(DeviceType.CdRom)) {
                cacheVO.setInstallPath(KVMV2VConstant.CDROM_FAKE_INSTALL_PATH);
                cacheVO.setActualSize(0L);
                cacheVO.setVirtualSize(0L);
                cacheVO.setType(DeviceType.CdRom);
            }
            // These fields are set for every row, whether disk or CD-ROM.
            cacheVO.setDeviceId(it.getDeviceId());
            cacheVO.setBootMode(rsp.bootMode);
            cacheVO.setConversionHostUuid(this.outer.conversionHostUuid);
            cacheVO.setSrcVmUrl(this.outer.srcVmUrl);
            cacheVO.setVirtioScsi(it.isVirtioScsi());
            cacheVOs.add(cacheVO);
        });
        KVMV2VBase$1._access$2(this.outer).dbf.persistCollection(cacheVOs);
        // The GC name is unique per source VM and conversion host, which lets
        // existedAndNotCompleted detect a pending cleanup for the same pair.
        String gcName = String.format("gc-clean-%s-conversion-cache-on-conversion-host-%s", this.outer.srcVmUuid, this.outer.conversionHostUuid);
        CleanConversionVolumeCacheGC gc = new CleanConversionVolumeCacheGC();
        gc.conversionHost = this.outer.host;
        gc.srcVmUrl = this.outer.srcVmUrl;
        gc.NAME = gcName;
        if (gc.existedAndNotCompleted()) {
            KVMV2VBase._access$0().debug(String.format("There is already a CleanConversionVolumeCacheGC on vm[uuid:%s] conversion host[uuid:%s], skip.", this.outer.srcVmUuid, this.outer.conversionHostUuid));
        } else {
            // The delay is the smaller of the retention setting and 3600 seconds. A retention of
            // 7200 gives 3600, and 600 stays 600.
            gc.submit(Long.min(V2VGlobalConfig.V2V_CACHE_RETENTION.value(Long.class), 3600L), TimeUnit.SECONDS);
        }
        return cacheVOs;
    }

    /**
     * The reply for each message goes to KVMV2VBase$1$3$2, which holds the loop's completion and
     * the original msg.
     */
    private void sendCreateCdRomMsg(ConvertBitsFromForeignHypervisorMsg msg, CreateVmCdRomMsg cmsg, WhileCompletion whileCompletion) {
        KVMV2VBase$1._access$2(this.outer).bus.send(cmsg, new KVMV2VBase$1$3$2(this, cmsg, new AsyncBackup[0], whileCompletion, msg));
    }
}
