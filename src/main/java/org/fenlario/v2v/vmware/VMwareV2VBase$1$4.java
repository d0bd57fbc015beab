/*
 * Converts a VMware VM's disks to local volumes on a conversion host, as a flow step in a larger
 * chain, and fills the reply with the resulting root volume, data volumes and boot mode. run
 * starts a periodic progress poller, builds a ConvertCmd from the parent flow's vCenter, host and
 * URL state, and sends it to the conversion host. On success, buildCacheVO turns the returned
 * volumes, plus CD-ROMs reported by vCenter, into persisted V2VConversionCacheVO rows and
 * schedules their cleanup. The caller then splits those rows into root, data and CD-ROM entries,
 * and creates CD-ROMs on the destination VM before the flow moves on.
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
import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.Platform;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.progress.ProgressReportService;
import org.fenlario.core.thread.CancelablePeriodicTask;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.header.vm.DeviceType;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.volume.VolumeVO_;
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

class VMwareV2VBase$1$4 extends NoRollbackFlow {
    String __name__ = "convert-bits-from-vmware";
    final ConvertBitsFlow parent;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final ConvertBitsFromForeignHypervisorReply reply;

    VMwareV2VBase$1$4(ConvertBitsFlow parent, ConvertBitsFromForeignHypervisorMsg msg, ConvertBitsFromForeignHypervisorReply
            reply) {
        super();
        this.parent = parent;
        this.msg = msg;
        this.reply = reply;
    }

    /**
     * The whole step is bypassed when the parent flow has set conversionExisting.
     */
    public boolean skip(Map data) {
        return this.parent.conversionExisting;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Checked before any remote work, so a job cancelled earlier fails here without starting
        // the poller or the conversion.
        if (LongJobUtils.jobCanceled(this.msg.getV2vSpec().getLongJobUuid())) {
            trigger.fail(LongJobUtils.cancelErr(this.msg.getV2vSpec().getLongJobUuid()));
            return;
        }

        // With no vCenter record, the domain and password are empty and the port is 443; a vCenter
        // with no port also falls back to 443. The domain and port feed the thumbprint lookup
        // below.
        String vcDomainName = this.parent.vc == null ? "" : this.parent.vc.getDomainName();
        Integer vcPort = this.parent.vc == null ? 443 : this.parent.vc.getPort() == null ? 443 : this.parent.vc
                .getPort();
        String vcPassword = this.parent.vc == null ? "" : this.parent.vc.getPassword();

        // The poller starts before the convert call so that it reports progress while the
        // conversion runs. Its initial disk count is the number of volume rows whose
        // vmInstanceUuid is the source VM.
        ConvertProgressTask task = new ConvertProgressTask();
        task.hostUuid = this.parent.host.getHostUuid();
        task.longJobUuid = this.msg.getV2vSpec().getLongJobUuid();
        task.storagePath = this.parent.host.getStoragePath();
        task.srcVmUuid = this.parent.srcVmUuid;
        // The API id and task name are read from this thread's logging context here, because the
        // poller runs on another thread and puts them back there.
        task.apiId = ThreadContext.get("api");
        task.taskName = ThreadContext.get("task-name");
        task.volumeNumber = Q.New(VolumeVO.class).eq(VolumeVO_.vmInstanceUuid, this.parent.srcVmUuid).count();
        task.start();

        VMwareV2VBase.ConvertCmd cmd = new VMwareV2VBase.ConvertCmd();
        try {
            cmd.srcVmUri = this.parent.urlBuilder.build();
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            trigger.fail(Platform.operr("Failed to parse url %s", this.parent.urlBuilder.toString()));
            return;
        }
        cmd.srcVmName = this.msg.getV2vSpec().getSrcVmName();
        cmd.vCenterPassword = vcPassword;
        cmd.srcVmUuid = this.parent.srcVmUuid;
        cmd.storagePath = this.parent.host.getStoragePath();
        cmd.thumbprint = VMwareV2VBase$1._access$2(this.parent).getVCenterThumbprint(vcDomainName, vcPort);
        cmd.longJobUuid = this.msg.getV2vSpec().getLongJobUuid();
        cmd.format = this.msg.getV2vSpec().getFormat();
        // The ESX host is the VM's current host, or its last host when it has none. Together with
        // the vCenter it selects the VDDK version.
        ESXHostVO esxHost = VMwareV2VBase$1._access$2(this.parent).dbf.findByUuid(this.parent.srcVm.getHostUuid() == null ? this.parent.srcVm
                .getLastHostUuid() : this.parent.srcVm.getHostUuid(), ESXHostVO.class);
        cmd.vddkVersion = VMwareV2VBase$1._access$2(this.parent).getAdaptedVddkVersion(esxHost, this.parent.vc);
        cmd.extraParams = VMwareV2VBase$1._access$2(this.parent).buildExtraParams();
        // The identification code is the long job uuid followed directly by the source VM uuid.
        cmd.setIdentificationCode(cmd.longJobUuid + cmd.srcVmUuid);
        cmd.srcHostIp = VMwareV2VBase$1._access$2(this.parent).getConvertNetworkIp(this.parent.host, this.parent.srcVm);
        cmd.rootFileSystem = this.msg.getV2vSpec().getRootFileSystem();

        VMwareV2VBase.logger.info(String.format("generated virt-v2v partial uri %s for %s", cmd.srcVmUri, this.parent.srcVmUrl));
        VMwareV2VBase$1._access$2(this.parent).httpCall(VMwareV2VBase.CONVERT_PATH, this.parent.host.getHostUuid(), cmd,
                VMwareV2VBase.ConvertRsp.class,
                new ReturnValueCompletion<VMwareV2VBase.ConvertRsp>(trigger) {
                    @Override
                    public void success(VMwareV2VBase.ConvertRsp rsp) {
                        List<V2VConversionCacheVO> vos = buildCacheVO(rsp);
                        // The root volume is the cache entry with device id 0. It is removed from
                        // vos, so vos then holds only data volumes and CD-ROM entries.
                        V2VConversionCacheVO rootVolumeCache = vos.stream()
                                .filter(it -> it.getDeviceId() == 0)
                                .findFirst()
                                .orElse(null);
                        if (rootVolumeCache != null) {
                            vos.remove(rootVolumeCache);
                            reply.setRootVolumeInfo(ConversionVolumeInfo.valueOf(rootVolumeCache));
                        }

                        // CD-ROM entries carry the fake install path, so that path alone separates
                        // them from data volumes.
                        List<V2VConversionCacheVO> dataVolumes = vos.stream().filter(it -> !it.getInstallPath().equals(VMwareV2VConstant.CDROM_FAKE_INSTALL_PATH))
                                .collect(Collectors.toList());
                        reply.setDataVolumeInfos(ConversionVolumeInfo.valueOf(dataVolumes));
                        // Boot mode and trigger.next are set inside done, so the flow goes on only
                        // after CD-ROM creation ends. generateCdRomsFromConversionCache calls done
                        // on success and on failure, so a CD-ROM error never fails the flow.
                        generateCdRomsFromConversionCache(msg, vos.stream().filter(it -> it.getInstallPath().equals
                                        (VMwareV2VConstant.CDROM_FAKE_INSTALL_PATH)).collect(Collectors.toList()),
                                new NoErrorCompletion(trigger) {
                                    @Override
                                    public void done() {
                                        // Every cache entry gets the same rsp.bootMode, so the
                                        // root entry is simply where it is read from. With no root
                                        // entry the boot mode stays null.
                                        reply.setBootMode(rootVolumeCache == null ? null : rootVolumeCache.getBootMode());
                                        VMwareV2VBase.logger.info(String.format("successfully converted %s to zstack vm",
                                                parent.srcVmUrl));
                                        trigger.next();
                                    }
                                });
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        trigger.fail(errorCode);
                    }
                });
    }

    /**
     * Polls the conversion host every 5 seconds for the current disk number and that disk's
     * percentage, and maps them onto overall progress 10 to 70. hostUuid and longJobUuid must be
     * set before start.
     */
    class ConvertProgressTask {
        String longJobUuid;
        String hostUuid;
        long volumeNumber;
        String storagePath;
        String srcVmUuid;

        String apiId;
        String taskName;
        /**
         * Shared between the HTTP failure callback, which sets it, and the periodic run, which
         * returns it.
         */
        AtomicBoolean stopGetProgress = new AtomicBoolean(false);
        /**
         * Progress points per disk out of the 60 allotted to conversion. It starts from
         * volumeNumber and is replaced once the host reports a total disk count.
         */
        double progressPart;

        public void start() {
            DebugUtils.Assert(longJobUuid != null, "longJobUuid can not be null");
            DebugUtils.Assert(hostUuid != null, "hostUuid can not be null");

            // For example, 3 source volumes give 20 points per disk.
            progressPart = 60.0D / volumeNumber;
            VMwareV2VBase$1._access$2(parent).thdf.submitCancelablePeriodicTask(new CancelablePeriodicTask() {
                @Override
                public boolean run() {
                    // Restores the caller's logging context on the pool thread so that progress
                    // reports attach to the originating API and task.
                    ThreadContext.put("api", apiId);
                    ThreadContext.put("task-name", taskName);
                    VMwareV2VBase.GetConvertProgressCmd cmd = new VMwareV2VBase.GetConvertProgressCmd();
                    cmd.longJobUuid = longJobUuid;
                    cmd.storagePath = storagePath;
                    cmd.srcVmUuid = srcVmUuid;
                    VMwareV2VBase$1._access$2(parent).httpCall(VMwareV2VBase.CONVERT_PROGRESS_PATH, hostUuid, cmd,
                            VMwareV2VBase.GetConvertProgressRsp.class,
                            new ReturnValueCompletion<VMwareV2VBase.GetConvertProgressRsp>(null) {
                                @Override
                                public void success(VMwareV2VBase.GetConvertProgressRsp rsp) {
                                    // No disk number means nothing usable to report yet, so this
                                    // poll is silently skipped.
                                    if (rsp.currentDiskNum == null) {
                                        return;
                                    }

                                    if (rsp.currentDiskNum.equals("0")) {
                                        // no disk is being converted yet, report the progress as is
                                        ProgressReportService.reportProgress(rsp.currentProgress);
                                        return;
                                    }

                                    // A positive total from the host replaces the DB-based disk
                                    // count. A total of "0" keeps the earlier value.
                                    if (rsp.totalDiskNum != null && Integer.valueOf(rsp.totalDiskNum) > 0) {
                                        progressPart = 60.0D / Integer.valueOf(rsp.totalDiskNum);
                                    }
                                    // Completed disks contribute full parts and the current disk a
                                    // fraction. Example: total 3 gives part 20; disk 2 at 50%
                                    // gives 20*1 + 0.5*20 = 30.
                                    Double progress = progressPart * (Long.valueOf(rsp.currentDiskNum) - 1) + Double.valueOf
                                            (rsp.currentProgress) / 100 * progressPart;
                                    // Adding 10 places conversion between 10 and 70 overall, so
                                    // the example above reports "40".
                                    ProgressReportService.reportProgress(String.valueOf(10 + progress.intValue()));
                                }

                                @Override
                                public void fail(ErrorCode errorCode) {
                                    // Any failed poll marks polling to stop, and the value is
                                    // never reset.
                                    stopGetProgress.set(true);
                                }
                            });
                    // The context is cleared only while polling continues.
                    if (!stopGetProgress.get()) {
                        ThreadContext.remove("api");
                        ThreadContext.remove("task-name");
                    }
                    // The returned flag tells the periodic task whether to stop.
                    return stopGetProgress.get();
                }

                @Override
                public TimeUnit getTimeUnit() {
                    return TimeUnit.SECONDS;
                }

                @Override
                public long getInterval() {
                    return 5;
                }

                @Override
                public String getName() {
                    return "v2v-convert-job-progress";
                }
            }, 20);
        }
    }

    /**
     * Assigns vCenter device ids and the virtio-scsi flag to the converted volumes by position,
     * and appends one entry per vCenter CD-ROM. The list passed in is mutated and returned.
     */
    private List<ConversionDeviceInfo> matchConversionCacheToVmwareDevices(List<ConversionDeviceInfo> devices, List<ZStackVmwareVirtualDevice> zvvds) {
        long sdkDevicesCount = zvvds.stream()
                .filter(device -> device.getType().equals(DeviceType.Disk))
                .count();
        // Positional pairing only holds when both sides report the same number of disks. Otherwise
        // the ids from virt-v2v are kept and no CD-ROMs are added.
        if (sdkDevicesCount != devices.size()) {
            VMwareV2VBase.logger.debug(String.format("the volume number from vmware sdk[total:%d] do not match the volume number " +
                    "from virt-v2v[total:%d], skip match device", sdkDevicesCount, devices.size()));
            return devices;
        }

        int volumeCursor = 0;
        // The nth Disk in vCenter order goes to the nth converted volume. Example: [Disk 0, CdRom
        // 1, Disk 2] against [root, data] gives root id 0 and data id 2, plus a CD-ROM with id 1.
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

        // CD-ROM entries are plain ConversionDeviceInfo objects, not volume infos, so buildCacheVO
        // gives them the fake install path and zero sizes.
        devices.addAll(cdroms.stream().map(cdrom -> {
            ConversionDeviceInfo device = new ConversionDeviceInfo();
            device.setDeviceId(cdrom.getDeviceId());
            device.setType(cdrom.getType());
            return device;
        }).collect(Collectors.toList()));

        return devices;
    }

    /**
     * Records the CD-ROM device ids as a system tag on the VM, then asks the VM service to create
     * one CD-ROM per entry on the destination VM. completion.done is reached whether or not
     * creation succeeds.
     */
    final void generateCdRomsFromConversionCache(ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches,
                                                 NoErrorCompletion completion) {
        List<String> cdroms = caches.stream().map(it ->
                String.valueOf(it.getDeviceId())
        ).collect(Collectors.toList());
        // With no CD-ROMs, neither a tag nor any messages are produced.
        if (cdroms.isEmpty()) {
            completion.done();
            return;
        }

        // The tag token is the comma-joined device id list, e.g. "1,3" for two CD-ROMs.
        SystemTagCreator creator = VmSystemTags.V2V_VM_CDROMS.newSystemTagCreator(msg.getV2vSpec().getVmInventory().getUuid());
        creator.setTagByTokens(CollectionDSL.map(
                CollectionDSL.e(VmSystemTags.V2V_VM_CDROMS_TOKEN, Joiner.on(",").join(cdroms))
        ));
        creator.inherent = false;
        // recreate replaces a tag left by an earlier attempt instead of adding a second one.
        creator.recreate = true;
        creator.create();

        List<CreateVmCdRomMsg> cmsgs = new ArrayList<>();
        // Messages differ only in count: every CD-ROM gets the same name and target VM, and
        // routing uses the VM uuid.
        for (int i = 0; i < cdroms.size(); i++) {
            CreateVmCdRomMsg cmsg = new CreateVmCdRomMsg();
            cmsg.setName(String.format("vm-%s-cdRom", msg.getV2vSpec().getDstVmUuid()));
            cmsg.setVmInstanceUuid(msg.getV2vSpec().getDstVmUuid());
            VMwareV2VBase$1._access$2(parent).bus.makeTargetServiceIdByResourceUuid(cmsg, VmInstanceConstant.SERVICE_ID, cmsg.getVmInstanceUuid());
            cmsgs.add(cmsg);
        }

        new While<>(cmsgs).each((cmsg, whileCompletion) -> {
            VMwareV2VBase$1._access$2(parent).bus.send(cmsg, new CloudBusCallBack(cmsg) {
                @Override
                public void run(MessageReply reply) {
                    if (!reply.isSuccess()) {
                        VMwareV2VBase.logger.warn(String.format("Failed to create new cdrom for vm[uuid:%s] when migrate vmware vm,error:%s",
                                msg.getV2vSpec().getDstVmUuid(), reply.getError()));
                        // The first failure is logged and allDone ends the loop, so any CD-ROMs
                        // after it are not created.
                        whileCompletion.allDone();
                        return;
                    }

                    whileCompletion.done();
                }
            });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // Errors in errorCodeList are ignored, and the caller always continues.
                completion.done();
            }
        });
    }

    /**
     * Builds one cache row per converted volume and, after vCenter matching, per CD-ROM. It
     * persists the rows in one batch and schedules a GC job that later cleans the conversion cache
     * on the host.
     */
    final List<V2VConversionCacheVO> buildCacheVO(VMwareV2VBase.ConvertRsp rsp) {
        // The source VM uuid is the source URL with the VMware V2V prefix stripped. It is used for
        // the vCenter device lookup and for the GC name.
        String srcVmUuid = StringUtils.removeStart(this.msg.getV2vSpec().getSrcVmUrl(), VMwareV2VConstant.VMWARE_V2V_URL_PREFIX);
        List<ConversionDeviceInfo> devices = new ArrayList<>();
        final List<V2VConversionCacheVO> cacheVOs = new ArrayList<>();
        // The root volume is added first, so it takes the first vCenter Disk during positional
        // matching. A null data volume list adds nothing.
        devices.add(rsp.rootVolumeInfo);
        Optional.ofNullable(rsp.dataVolumeInfos).ifPresent(devices::addAll);
        // A null device list from vCenter leaves the virt-v2v order and ids untouched.
        List<ZStackVmwareVirtualDevice> zvvds = VMwareV2VBase$1._access$2(this.parent).getOrderedVirtualDevice(this.parent.vc, srcVmUuid);
        if (zvvds != null) {
            devices = matchConversionCacheToVmwareDevices(devices, zvvds);
        }

        devices.forEach(it -> {
            V2VConversionCacheVO cacheVO = new V2VConversionCacheVO();
            // Volume entries copy their sizes, path and download time, and are always typed Disk.
            if (it instanceof ConversionVolumeInfo) {
                cacheVO.setActualSize(((ConversionVolumeInfo) it).getActualSize());
                cacheVO.setVirtualSize(((ConversionVolumeInfo) it).getVirtualSize());
                cacheVO.setInstallPath(((ConversionVolumeInfo) it).getInstallPath());
                cacheVO.setType(DeviceType.Disk);
                cacheVO.setDownloadTime(((ConversionVolumeInfo) it).getDownloadTime());
            }
            // CD-ROM entries get a fake path and zero sizes, so later steps never treat them as
            // volumes.
            if (it.getType() != null && it.getType().equals(DeviceType.CdRom)) {
                cacheVO.setInstallPath(VMwareV2VConstant.CDROM_FAKE_INSTALL_PATH);
                cacheVO.setActualSize(0L);
                cacheVO.setVirtualSize(0L);
                cacheVO.setType(DeviceType.CdRom);
            }
            cacheVO.setDeviceId(it.getDeviceId());
            cacheVO.setBootMode(rsp.bootMode);
            cacheVO.setConversionHostUuid(this.parent.conversionHostUuid);
            cacheVO.setSrcVmUrl(this.parent.srcVmUrl);
            cacheVO.setVirtioScsi(it.isVirtioScsi());
            cacheVOs.add(cacheVO);
        });

        // The rows are stored before the caller splits them, so they survive even if later steps
        // fail.
        VMwareV2VBase$1._access$2(this.parent).dbf.persistCollection(cacheVOs);

        // The name is unique per source VM and conversion host, which lets existedAndNotCompleted
        // detect a cleanup still pending for the same pair.
        String gcName = String.format("gc-clean-%s-conversion-cache-on-conversion-host-%s", srcVmUuid, this.parent.conversionHostUuid);
        CleanConversionVolumeCacheGC gc = new CleanConversionVolumeCacheGC();
        gc.conversionHost = this.parent.host;
        gc.srcVmUrl = this.parent.srcVmUrl;
        gc.NAME = gcName;
        if (gc.existedAndNotCompleted()) {
            VMwareV2VBase.logger.debug(String.format("There is already a CleanConversionVolumeCacheGC on vm[uuid:%s] conversion host[uuid:%s], skip.", srcVmUuid, this.parent.conversionHostUuid));
        } else {
            // The delay is the retention setting capped at one hour. For example, 7200 gives 3600
            // and 600 stays 600.
            gc.submit(Long.min(V2VGlobalConfig.V2V_CACHE_RETENTION.value(Long.class), 3600L), TimeUnit.SECONDS);
        }
        return cacheVOs;
    }
}
