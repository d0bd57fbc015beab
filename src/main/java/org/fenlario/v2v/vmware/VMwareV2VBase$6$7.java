/*
 * A workflow step that converts a VMware source VM's disks on a conversion host. It does nothing
 * when the outer conversionExisting flag is set. Otherwise run checks the long job for
 * cancellation, starts a progress task, fills a ConvertCmd from the outer state and the V2V spec,
 * and posts it over HTTP; the flow then continues in the response callback. buildCacheVO turns a
 * convert response into persisted conversion cache rows, aligned with the VMware SDK's device
 * order, and schedules a cleanup GC. generateCdRomsFromConversionCache tags the VM and creates
 * cdroms one by one through the message bus, all under AsyncSafeAspect.
 */
package org.fenlario.v2v.vmware;

import com.google.common.base.Joiner;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.ThreadContext;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.header.vm.DeviceType;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.volume.VolumeAO_;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.longjob.LongJobUtils;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.utils.DebugUtils;
import org.fenlario.v2v.CleanConversionVolumeCacheGC;
import org.fenlario.v2v.ConversionDeviceInfo;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VGlobalConfig;
import org.fenlario.vmware.ESXHostVO;
import org.fenlario.vmware.ZStackVmwareVirtualDevice;

/**
 * Holds the enclosing flow chain object, whose fields (host, vc, srcVm, srcVmUuid, urlBuilder,
 * conversionHostUuid) and nested outer service supply every value the step uses.
 */
class VMwareV2VBase$6$7 extends NoRollbackFlow {
    String __name__ = "convert-bits-from-vmware";
    final VMwareV2VBase$6 outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final ConvertBitsFromForeignHypervisorReply reply;
    /**
     * Static join point descriptions for the three aspect-wrapped methods; they are filled once by
     * ajc$preClinit and read by every wrapper call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Must run before any wrapper executes, because Factory.makeJP reads the static parts set
        // here.
        ajc$preClinit();
    }

    VMwareV2VBase$6$7(VMwareV2VBase$6 outer, ConvertBitsFromForeignHypervisorMsg msg,
            ConvertBitsFromForeignHypervisorReply reply) {
        super();
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
    }

    @Override
    public boolean skip(Map data) {
        // When the outer flag reports an existing conversion, the whole step is bypassed and no
        // convert command is sent.
        return outer.conversionExisting;
    }

    // runs generateCdRomsFromConversionCache_aroundBody0 under AsyncSafeAspect
    private void generateCdRomsFromConversionCache(ConvertBitsFromForeignHypervisorMsg msg,
            List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        // The argument array feeds the join point, while the closure state repeats the arguments
        // behind this in slot 0 and puts the join point in slot 4.
        Object[] args = new Object[3];
        args[0] = msg;
        args[1] = caches;
        args[2] = completion;
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, args);
        Object[] closureState = new Object[5];
        closureState[0] = this;
        closureState[1] = msg;
        closureState[2] = caches;
        closureState[3] = completion;
        closureState[4] = point;
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new VMwareV2VBase$6$7$AjcClosure1(closureState), point);
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Cancellation is checked before the progress task starts or any command is built, so a
        // canceled job leaves nothing running.
        if (LongJobUtils.jobCanceled(msg.getV2vSpec().getLongJobUuid())) {
            trigger.fail(LongJobUtils.cancelErr(msg.getV2vSpec().getLongJobUuid()));
            return;
        }
        String vcDomainName = outer.vc == null ? "" : outer.vc.getDomainName();
        // Falls back to port 443 when there is no vCenter or it has no port; the domain name and
        // password likewise fall back to empty strings without a vCenter.
        Integer vcPort = outer.vc == null || outer.vc.getPort() == null ? 443 : outer.vc.getPort();
        String vcPassword = outer.vc == null ? "" : outer.vc.getPassword();
        // The progress task's divisor is the number of volumes stored for the source VM uuid,
        // counted from the database.
        ConvertProgressTask task = new ConvertProgressTask();
        task.hostUuid = outer.host.getHostUuid();
        task.longJobUuid = msg.getV2vSpec().getLongJobUuid();
        task.storagePath = outer.host.getStoragePath();
        task.srcVmUuid = outer.srcVmUuid;
        task.apiId = ThreadContext.get("api");
        task.taskName = ThreadContext.get("task-name");
        task.volumeNumber = Q.New(VolumeVO.class).eq(VolumeAO_.vmInstanceUuid, outer.srcVmUuid).count();
        task.start();
        VMwareV2VBase.ConvertCmd cmd = new VMwareV2VBase.ConvertCmd();
        try {
            // Either URL failure ends the step through trigger.fail with the builder's text in the
            // message; run then returns without sending anything.
            cmd.srcVmUri = outer.urlBuilder.build();
        } catch (URISyntaxException e) {
            trigger.fail(Platform.operr("Failed to parse url %s", outer.urlBuilder.toString()));
            return;
        } catch (UnsupportedEncodingException e) {
            trigger.fail(Platform.operr("Failed to parse url %s", outer.urlBuilder.toString()));
            return;
        }
        cmd.srcVmName = msg.getV2vSpec().getSrcVmName();
        cmd.vCenterPassword = vcPassword;
        cmd.srcVmUuid = outer.srcVmUuid;
        cmd.storagePath = outer.host.getStoragePath();
        cmd.thumbprint = outer.outer.getVCenterThumbprint(vcDomainName, vcPort);
        cmd.longJobUuid = msg.getV2vSpec().getLongJobUuid();
        cmd.format = msg.getV2vSpec().getFormat();
        // Uses the VM's last host when it has no current host, so a stopped VM still resolves to
        // an ESX host for the VDDK version lookup.
        String vmHostUuid = outer.srcVm.getHostUuid() == null ? outer.srcVm.getLastHostUuid() : outer.srcVm.getHostUuid();
        ESXHostVO esxHost = outer.outer.dbf.findByUuid(vmHostUuid, ESXHostVO.class);
        cmd.vddkVersion = outer.outer.getAdaptedVddkVersion(esxHost, outer.vc);
        cmd.extraParams = outer.outer.buildExtraParams();
        // The identification code is the long job uuid followed directly by the source VM uuid,
        // both already set on cmd above.
        cmd.setIdentificationCode(cmd.longJobUuid + cmd.srcVmUuid);
        cmd.srcHostIp = outer.outer.getConvertNetworkIp(outer.host, outer.srcVm);
        cmd.rootFileSystem = msg.getV2vSpec().getRootFileSystem();
        VMwareV2VBase.logger.info(String.format("generated virt-v2v partial uri %s for %s", cmd.srcVmUri, outer.srcVmUrl));

        // The call goes to the conversion host by uuid; the callback receives the trigger, reply
        // and msg, and only that callback can finish the step, since run returns without calling
        // the trigger.
        outer.outer.httpCall(VMwareV2VBase.CONVERT_PATH, outer.host.getHostUuid(), cmd,
                VMwareV2VBase.ConvertRsp.class,
                new VMwareV2VBase$6$7$3(this, trigger, new AsyncBackup[0], reply, msg, trigger));
    }

    /**
     * Assigns VMware SDK device ids and virtio-scsi flags to the converted disks by position, then
     * appends one entry per SDK cdrom. For example, with SDK devices [Disk a, CdRom b, Disk c] and
     * converted [root, data1], root gets a, data1 gets c, and a new CdRom entry for b is added.
     * The passed list is changed in place and returned. When the disk counts differ, the list
     * comes back untouched and no cdrom entries are added.
     */
    private List<ConversionDeviceInfo> matchConversionCacheToVmwareDevices (List<ConversionDeviceInfo> devices, List<ZStackVmwareVirtualDevice> zvvds) {
        long sdkDevicesCount = zvvds.stream()
                .filter(device -> device.getType().equals(DeviceType.Disk))
                .count();
        //the scsi/ide disk number of virt-v2v convert disk result is deterministic,
        // but not sure the sdk device order is same with virt-v2v convert order
        if (sdkDevicesCount != devices.size()) {
            VMwareV2VBase.logger.debug(String.format("the volume number from vmware sdk[total:%d] do not match the" +
                    " volume number from virt-v2v[total:%d], skip match device", sdkDevicesCount, devices.size()));
            return devices;
        }
        // The cursor advances only on disks, so cdroms interleaved in the SDK order do not shift
        // the disk mapping.
        int volumeCursor = 0;
        for (ZStackVmwareVirtualDevice zvvd : zvvds) {
            if (zvvd.getType().equals(DeviceType.Disk)) {
                devices.get(volumeCursor).setDeviceId(zvvd.getDeviceId());
                devices.get(volumeCursor).setVirtioScsi(zvvd.isVirtioScsi());
                volumeCursor++;
            }
        }
        List<ZStackVmwareVirtualDevice> cdroms = zvvds.stream()
                .filter(zvvd -> zvvd.getType().equals(DeviceType.CdRom))
                .collect(Collectors.toList());
        // The cdrom entries are plain ConversionDeviceInfo objects carrying only an id and a type,
        // so buildCacheVO sends them down its cdrom branch rather than its volume branch.
        devices.addAll(cdroms.stream().map(cdrom -> {
            ConversionDeviceInfo device = new ConversionDeviceInfo();
            device.setDeviceId(cdrom.getDeviceId());
            device.setType(cdrom.getType());
            return device;
        }).collect(Collectors.toList()));
        return devices;
    }

    /**
     * Builds one cache row per converted device, with the root volume first, then the data
     * volumes, then any matched cdroms. It persists the rows, submits a cleanup GC unless one is
     * already pending, and returns the rows.
     */
    final List<V2VConversionCacheVO> buildCacheVO(VMwareV2VBase.ConvertRsp rsp) {
        // The source VM uuid is the spec's source URL with the VMware URL prefix removed; it is
        // used for the SDK lookup and the GC name.
        String srcVmUuid = StringUtils.removeStart(msg.getV2vSpec().getSrcVmUrl(), VMwareV2VConstant.VMWARE_V2V_URL_PREFIX);
        List<ConversionDeviceInfo> devices = new ArrayList<>();
        List<V2VConversionCacheVO> cacheVOs = new ArrayList<>();
        devices.add(rsp.rootVolumeInfo);
        // A response without data volumes leaves only the root volume in the list.
        Optional.ofNullable(rsp.dataVolumeInfos).ifPresent(devices::addAll);
        List<ZStackVmwareVirtualDevice> zvvds = outer.outer.getOrderedVirtualDevice(outer.vc, srcVmUuid);
        // Without an SDK device list the rows keep virt-v2v's own device ids and get no cdrom
        // rows.
        if (zvvds!= null) {
            devices = matchConversionCacheToVmwareDevices(devices, zvvds);
        }
        devices.forEach(info -> {
            V2VConversionCacheVO cacheVO = new V2VConversionCacheVO();
            // Only volume results carry sizes, install path and download time; other entries keep
            // the row's defaults until the cdrom branch below sets them.
            if (info instanceof ConversionVolumeInfo) {
                cacheVO.setActualSize(((ConversionVolumeInfo) info).getActualSize());
                cacheVO.setVirtualSize(((ConversionVolumeInfo) info).getVirtualSize());
                cacheVO.setInstallPath(((ConversionVolumeInfo) info).getInstallPath());
                cacheVO.setType(DeviceType.Disk);
                cacheVO.setDownloadTime(((ConversionVolumeInfo) info).getDownloadTime());
            }
            // Cdrom rows get the constant install path and zero sizes, because no image is
            // converted for them.
            if (info.getType() != null && info.getType().equals(DeviceType.CdRom)) {
                cacheVO.setInstallPath(VMwareV2VConstant.CDROM_FAKE_INSTALL_PATH);
                cacheVO.setActualSize(0L);
                cacheVO.setVirtualSize(0L);
                cacheVO.setType(DeviceType.CdRom);
            }
            cacheVO.setDeviceId(info.getDeviceId());
            cacheVO.setBootMode(rsp.bootMode);
            cacheVO.setConversionHostUuid(outer.conversionHostUuid);
            cacheVO.setSrcVmUrl(outer.srcVmUrl);
            cacheVO.setVirtioScsi(info.isVirtioScsi());
            cacheVOs.add(cacheVO);
        });
        // All rows are stored in a single call before the GC is scheduled.
        outer.outer.dbf.persistCollection(cacheVOs);
        String gcName = String.format("gc-clean-%s-conversion-cache-on-conversion-host-%s", srcVmUuid, outer.conversionHostUuid);
        CleanConversionVolumeCacheGC gc = new CleanConversionVolumeCacheGC();
        gc.conversionHost = outer.host;
        gc.srcVmUrl = outer.srcVmUrl;
        gc.NAME = gcName;
        // The GC name is built from the source VM uuid and the conversion host uuid, so a repeat
        // conversion of the same VM on the same host finds the pending job instead of adding
        // another.
        if (gc.existedAndNotCompleted()) {
            VMwareV2VBase.logger.debug(String.format("There is already a CleanConversionVolumeCacheGC on vm[uuid:%s] conversion host[uuid:%s]" +
                    ", skip.", srcVmUuid, outer.conversionHostUuid));
        } else {
            // The delay is capped at 3600 seconds: a retention of 7200 gives 3600, and a retention
            // of 600 gives 600.
            gc.submit(Long.min(V2VGlobalConfig.V2V_CACHE_RETENTION.value(Long.class), 3600L), TimeUnit.SECONDS);
        }

        return cacheVOs;
    }

    /**
     * A static entry point that takes the flow as its first argument. It packs the flow and the
     * arguments into a join point and a closure state, with the flow in slot 0 and the join point
     * in slot 4, and passes them to the same AsyncSafeAspect advice.
     */
    static void access$1(VMwareV2VBase$6$7 flow, ConvertBitsFromForeignHypervisorMsg msg, List caches,
            NoErrorCompletion completion) {
        Object[] args = new Object[4];
        args[0] = flow;
        args[1] = msg;
        args[2] = caches;
        args[3] = completion;
        JoinPoint point = Factory.makeJP(ajc$tjp_1, null, null, args);
        Object[] closureState = new Object[5];
        closureState[0] = flow;
        closureState[1] = msg;
        closureState[2] = caches;
        closureState[3] = completion;
        closureState[4] = point;
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new VMwareV2VBase$6$7$AjcClosure3(closureState), point);
    }

    // runs lambda$1_aroundBody4 under AsyncSafeAspect
    private void createCdRom(ConvertBitsFromForeignHypervisorMsg msg, CreateVmCdRomMsg cmsg,
            WhileCompletion whileCompletion) {
        Object[] args = new Object[3];
        args[0] = msg;
        args[1] = cmsg;
        args[2] = whileCompletion;
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, args);
        Object[] closureState = new Object[5];
        closureState[0] = this;
        closureState[1] = msg;
        closureState[2] = cmsg;
        closureState[3] = whileCompletion;
        closureState[4] = point;
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new VMwareV2VBase$6$7$AjcClosure5(closureState), point);
    }

    /**
     * records the device ids of the conversion caches in a system tag of the destination vm
     * and creates one cdrom on the destination vm for each of them
     */
    static final void generateCdRomsFromConversionCache_aroundBody0(VMwareV2VBase$6$7 ajc$this,
            ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion,
            JoinPoint point) {
        // Every cache in the list is counted, whatever its type; each contributes its device id as
        // text.
        List<String> cdroms = caches.stream().map(cache -> String.valueOf(cache.getDeviceId())).collect(Collectors.toList());
        // An empty list completes at once, with no tag written and no cdrom created.
        if (cdroms.isEmpty()) {
            completion.done();
            return;
        }

        // The tag goes on the VM of the spec's inventory, and its token is the comma-joined id
        // list; device ids 3 and 5 become "3,5".
        SystemTagCreator creator = VmSystemTags.V2V_VM_CDROMS.newSystemTagCreator(msg.getV2vSpec().getVmInventory().getUuid());
        creator.setTagByTokens(CollectionDSL.map(CollectionDSL.e(VmSystemTags.V2V_VM_CDROMS_TOKEN, Joiner.on(",").join(cdroms))));
        creator.inherent = false;
        // With recreate set, an existing tag of this kind is replaced instead of being kept
        // alongside the new one.
        creator.recreate = true;
        creator.create();

        List<CreateVmCdRomMsg> cmsgs = new ArrayList<>();
        // Each message has the same name built from the destination VM uuid and is routed by that
        // uuid to the VM instance service.
        for (int i = 0; i < cdroms.size(); i++) {
            CreateVmCdRomMsg cmsg = new CreateVmCdRomMsg();
            cmsg.setName(String.format("vm-%s-cdRom", msg.getV2vSpec().getDstVmUuid()));
            cmsg.setVmInstanceUuid(msg.getV2vSpec().getDstVmUuid());
            ajc$this.outer.outer.bus.makeTargetServiceIdByResourceUuid(cmsg, VmInstanceConstant.SERVICE_ID, cmsg.getVmInstanceUuid());
            cmsgs.add(cmsg);
        }

        // While sends one create message per step; the completion wrapper receives the original
        // completion, which is finished only after every step is done.
        new While<>(cmsgs).each((cmsg, whileCompletion) -> ajc$this.createCdRom(msg, cmsg, whileCompletion))
                .run(new VMwareV2VBase$6$7$2(ajc$this, completion, new AsyncBackup[0], completion));
    }

    static final void access$1_aroundBody2(VMwareV2VBase$6$7 flow, ConvertBitsFromForeignHypervisorMsg msg, List caches,
            NoErrorCompletion completion, JoinPoint point) {
        flow.generateCdRomsFromConversionCache(msg, caches, completion);
    }

    static final void lambda$1_aroundBody4(VMwareV2VBase$6$7 ajc$this, ConvertBitsFromForeignHypervisorMsg msg,
            CreateVmCdRomMsg cmsg, WhileCompletion whileCompletion, JoinPoint point) {
        // The reply callback receives the While step completion and the original msg, so the loop
        // advances from that callback.
        ajc$this.outer.outer.bus.send(cmsg,
                new VMwareV2VBase$6$7$1(ajc$this, cmsg, new AsyncBackup[0], whileCompletion, msg));
    }

    /**
     * Records the name, declaring type, parameter types and parameter names of each wrapped method
     * in the join point parts used by the wrappers.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("VMwareV2VBase.java", VMwareV2VBase$6$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "generateCdRomsFromConversionCache",
                "org.fenlario.v2v.vmware.VMwareV2VBase$6$7",
                "org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg:java.util.List:org.fenlario.header.core.NoErrorCompletion",
                "msg:caches:completion", "", "void"), 939);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1008", "access$1", "org.fenlario.v2v.vmware.VMwareV2VBase$6$7",
                "org.fenlario.v2v.vmware.VMwareV2VBase$6$7:org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg:java.util.List:org.fenlario.header.core.NoErrorCompletion",
                "arg0:arg1:arg2:arg3", "", "void"), 939);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$1", "org.fenlario.v2v.vmware.VMwareV2VBase$6$7",
                "org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg:org.fenlario.header.vm.CreateVmCdRomMsg:org.fenlario.header.core.WhileCompletion",
                "arg0:cmsg:whileCompletion", "", "void"), 967);
    }

    /**
     * Tracks conversion progress for one long job on one host; run sets its fields before calling
     * start.
     */
    class ConvertProgressTask {
        final VMwareV2VBase$6$7 outer = VMwareV2VBase$6$7.this;
        String longJobUuid;
        String hostUuid;
        long volumeNumber;
        String storagePath;
        String srcVmUuid;
        String apiId;
        String taskName;
        /**
         * Starts false; it is the only mutable flag in the task that is not set by run before
         * start.
         */
        AtomicBoolean stopGetProgress = new AtomicBoolean(false);
        double progressPart;

        public void start() {
            DebugUtils.Assert(longJobUuid != null, "longJobUuid can not be null");
            DebugUtils.Assert(hostUuid != null, "hostUuid can not be null");
            // Each volume gets an equal share of 60 percentage points; three volumes give 20.0
            // each. A volume count of zero makes this double division give infinity rather than
            // throw.
            progressPart = 60.0 / volumeNumber;
            VMwareV2VBase$6$7.this.outer.outer.thdf.submitCancelablePeriodicTask(new VMwareV2VBase$6$7$ConvertProgressTask$1(this),
                    20L);
        }
    }
}
