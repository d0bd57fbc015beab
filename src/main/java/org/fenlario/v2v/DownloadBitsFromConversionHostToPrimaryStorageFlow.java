/*
 * Copies each converted disk from the conversion host onto its allocated primary storage as one
 * step of a V2V conversion flow, and reports job progress while the copies run. run builds one
 * download message per volume, with the root first and then the data volumes ordered by device id.
 * It sends them through a While loop with configured parallelism and gathers failures in a shared
 * ErrorCodeList; the first failure fails the trigger, and otherwise volume sizes are resynced in
 * the background and the flow moves on. While the downloads are in flight, loadProgressReporter
 * moves progress from 71 toward 97, either on a timer or by polling the bytes already written.
 * Each finished download records its elapsed seconds against its device's volume info.
 */
package org.fenlario.v2v;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.progress.ProgressReportService;
import org.fenlario.core.thread.CancelablePeriodicTask;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.header.core.NopeWhileDoneCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.progress.TaskType;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.primary.DownloadBitsFromKVMHostToPrimaryStorageMsg;
import org.fenlario.header.storage.primary.DownloadBitsFromKVMHostToPrimaryStorageReply;
import org.fenlario.header.storage.primary.GetDownloadBitsFromKVMHostProgressMsg;
import org.fenlario.header.storage.primary.GetDownloadBitsFromKVMHostProgressReply;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.storage.primary.PrimaryStorageVO_;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.volume.SyncVolumeSizeMsg;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.volume.VolumeVO_;
import org.fenlario.longjob.LongJobUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * Because of this annotation, Spring injects the autowired fields into instances created with new,
 * before the constructor body runs. As a NoRollbackFlow, nothing done here is undone if a later
 * flow fails.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class DownloadBitsFromConversionHostToPrimaryStorageFlow extends NoRollbackFlow{
    @Autowired
    protected CloudBus bus;
    @Autowired
    private ProgressReportService progRpt;
    @Autowired
    private ThreadFacade thdf;

    static final CLogger logger = Utils.getLogger(DownloadBitsFromConversionHostToPrimaryStorageFlow.class);

    /**
     * Pairs a download message with a device id, so the completion callback can attribute the
     * elapsed upload time to the right volume info.
     */
    static class MessageWrapper {
        private DownloadBitsFromKVMHostToPrimaryStorageMsg msg;
        private Integer deviceId;

        private MessageWrapper() {}

        public DownloadBitsFromKVMHostToPrimaryStorageMsg getMsg() {
            return msg;
        }

        public void setMsg(DownloadBitsFromKVMHostToPrimaryStorageMsg msg) {
            this.msg = msg;
        }

        public Integer getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(Integer deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Returns the root volume's message first and then one per destination data volume. All of
     * them share the conversion host's KVM host as source, the spec's long job and the optional
     * outbound bandwidth tag. As a side effect, it renames data volumes in the database and sorts
     * both data volume lists in the spec.
     */
    private List<MessageWrapper> prepareMsg(Map data) {
        V2VConversionSpec vmSpec = (V2VConversionSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        String hostUuidOfConversionHost = Q.New(V2VConversionHostVO.class)
                .eq(V2VConversionHostVO_.uuid, vmSpec.getConversionHostUuid())
                .select(V2VConversionHostVO_.hostUuid)
                .findValue();

        List<MessageWrapper> wrappers = new ArrayList<>();
        VolumeInventory rootVol = vmSpec.getDestRootVolume();
        DownloadBitsFromKVMHostToPrimaryStorageMsg msg = new DownloadBitsFromKVMHostToPrimaryStorageMsg();
        msg.setDestHostUuid(vmSpec.getDestHost().getUuid());
        msg.setSrcHostUuid(hostUuidOfConversionHost);
        msg.setLongJobUuid(vmSpec.getLongJobUuid());
        msg.setHostInstallPath(vmSpec.getRootVolumeInfo().getInstallPath());
        msg.setPrimaryStorageUuid(vmSpec.getAllocatedPrimaryStorageUuidForRootVolume());
        msg.setPrimaryStorageInstallPath(rootVol.getInstallPath());
        String bandWidth = V2VSystemTags.NETWORK_OUTBOUND_BANDWIDTH.getTokenByResourceUuid(
                vmSpec.getConversionHostUuid(),
                V2VConversionHostVO.class,
                "networkOutboundBandwidth"
        );
        if (bandWidth != null) {
            msg.setBandWidth(Long.valueOf(bandWidth));
        }
        // Routes the message to the primary storage service instance responsible for that storage
        // uuid.
        bus.makeTargetServiceIdByResourceUuid(msg, PrimaryStorageConstant.SERVICE_ID, msg.getPrimaryStorageUuid());

        MessageWrapper wrapper = new MessageWrapper();
        wrapper.setMsg(msg);
        // The root wrapper takes its device id from the destination root volume, while data
        // wrappers take theirs from the source volume info.
        wrapper.setDeviceId(rootVol.getDeviceId());
        wrappers.add(wrapper);

        // With no data volumes, only the root message is returned and the renaming and sorting
        // below are skipped.
        if (vmSpec.getDestDataVolumes() == null || vmSpec.getDestDataVolumes().isEmpty()) {
            return wrappers;
        }

        // Collectors.toMap throws IllegalStateException if two source infos share a device id.
        VolumeFilterHelper helper = VolumeFilterHelper.getVolumeFilters(vmSpec.getVolumeFilters());

        // use device id to locate volume
        Map<Integer, ConversionVolumeInfo> dataVolumeInfos = vmSpec.getDataVolumeInfos().stream()
                .collect(Collectors.toMap(ConversionVolumeInfo::getDeviceId, info -> info));

        // Destination volumes with no source info of the same device id, or whose built name
        // equals the current one, get no database write.
        for (VolumeInventory volumeInventory : vmSpec.getDestDataVolumes()) {
            ConversionVolumeInfo volumeInfo = dataVolumeInfos.get(volumeInventory.getDeviceId());
            if (volumeInfo == null) {
                continue;
            }

            String newVolumeName = helper.buildVolumeName(volumeInfo, volumeInventory.getName());
            if (newVolumeName.equals(volumeInventory.getName())) {
                continue;
            }

            SQL.New(VolumeVO.class).eq(VolumeVO_.uuid, volumeInventory.getUuid())
                    .set(VolumeVO_.name, newVolumeName)
                    .update();

            // Keeps the in-memory inventory in step with the row just updated.
            volumeInventory.setName(newVolumeName);
        }

        // After sorting, the two lists are paired by position: the i-th destination data volume
        // downloads from the i-th source info. For example, destination device ids [2, 1] and
        // infos [1, 2] both become [1, 2], so device 1 pulls from info 1's install path.
        vmSpec.getDestDataVolumes().sort(Comparator.comparing(VolumeInventory::getDeviceId));
        vmSpec.getDataVolumeInfos().sort(Comparator.comparing(ConversionVolumeInfo::getDeviceId));

        for (VolumeInventory dataVol : vmSpec.getDestDataVolumes()) {
            // Because the list was just sorted, this position matches the loop order and selects
            // the paired source info.
            int index = vmSpec.getDestDataVolumes().indexOf(dataVol);
            msg = new DownloadBitsFromKVMHostToPrimaryStorageMsg();
            msg.setDestHostUuid(vmSpec.getDestHost().getUuid());
            msg.setSrcHostUuid(hostUuidOfConversionHost);
            msg.setLongJobUuid(vmSpec.getLongJobUuid());
            msg.setHostInstallPath(vmSpec.getDataVolumeInfos().get(index).getInstallPath());
            // Data volumes use the data-volume primary storage allocation, which is kept
            // separately from the root volume's.
            msg.setPrimaryStorageUuid(vmSpec.getAllocatedPrimaryStorageUuidForDataVolume());
            msg.setPrimaryStorageInstallPath(dataVol.getInstallPath());
            if (bandWidth != null) {
                msg.setBandWidth(Long.valueOf(bandWidth));
            }
            bus.makeTargetServiceIdByResourceUuid(msg, PrimaryStorageConstant.SERVICE_ID, msg.getPrimaryStorageUuid());

            wrapper = new MessageWrapper();
            wrapper.setMsg(msg);
            // The device id comes from the paired source info, the same one collectTimeMessage
            // later looks up.
            wrapper.setDeviceId(vmSpec.getDataVolumeInfos().get(index).getDeviceId());
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    /**
     * Progress runs 71 to 97 during this step: loadProgressReporter starts at 71 and the success
     * path ends at 97.
     */
    @Override
    public void run(FlowTrigger trigger, Map data) {
        progRpt.taskProgress("download bits");

        V2VConversionSpec vmSpec = (V2VConversionSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        List<MessageWrapper> messageWrappers = prepareMsg(data);

        ErrorCodeList errors = new ErrorCodeList();
        // Each step sends one download; at most the configured parallelism degree of downloads are
        // outstanding at once.
        new While<>(messageWrappers).step((wrapper, completion) -> {
            sendDownloadBits(errors, vmSpec, wrapper, completion);
        }, V2VGlobalConfig.V2V_VOLUME_DOWNLOAD_PARALLELISM_DEGREE.value(Integer.class)).run(new WhileDoneCompletion(trigger) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // The shared errors list, filled by sendDownloadBits, decides the outcome rather
                // than the loop's own list; only the first cause is passed to the trigger.
                if (errors.getCauses().size() > 0) {
                    trigger.fail(errors.getCauses().get(0));
                } else {
                    // Size syncing is not awaited: its messages are sent and the flow proceeds at
                    // once.
                    syncVolumeSize(vmSpec);
                    progRpt.reportProgress(V2VConstant.BEFORE_V2V_START_VM_INSTANCE_PROGRESS);
                    trigger.next();
                }
            }
        });

        // Replies arrive through bus callbacks, so this runs right after the loop starts and
        // progress reporting overlaps the downloads.
        loadProgressReporter(vmSpec);
    }

    /**
     * Sends one SyncVolumeSizeMsg per volume, root first. A failed sync is only logged, and the
     * loop's result is ignored.
     */
    final void syncVolumeSize(V2VConversionSpec spec) {
        List<String> volumes = new ArrayList<>();
        volumes.add(spec.getDestRootVolume().getUuid());
        if (spec.getDestDataVolumes() != null) {
            volumes.addAll(spec.getDestDataVolumes().stream().map(VolumeInventory::getUuid)
                    .collect(Collectors.toList()));
        }
        new While<>(volumes).each((volume, completion) -> {
            sendSyncVolumeSize(volume, completion);
        }).run(new NopeWhileDoneCompletion());
    }

    /**
     * Sets progress to 71, then chooses how to advance it toward 97 based on the primary storage
     * type of the spec.
     */
    private void loadProgressReporter(V2VConversionSpec vmSpec) {
        progRpt.reportProgress(V2VConstant.BEFORE_V2V_DOWNLOAD_BITS_PROGRESS);

        PrimaryStorageVO ps = Q.New(PrimaryStorageVO.class).eq(PrimaryStorageVO_.uuid, vmSpec.getPrimaryStorageUuid()).find();

        // For SharedBlock storage no byte polling is done. The ramp time is the total source
        // actual size in whole GiB: 25 GiB gives 25 seconds, while 3 GiB is raised to the
        // 10-second floor.
        if (ps.getType().equals("SharedBlock")) {
            long diskSize = vmSpec.getRootVolumeInfo().getActualSize();
            diskSize += vmSpec.getDataVolumeInfos() == null ? 0 :
                    vmSpec.getDataVolumeInfos().stream().mapToLong(ConversionVolumeInfo::getActualSize).sum();
            // one second per GiB of disk, at least 10 seconds
            int interval = (int) (diskSize / 1073741824L);
            if (interval < 10) {
                interval = 10;
            }
            progRpt.reportProgressUntil(V2VConstant.BEFORE_V2V_START_VM_INSTANCE_PROGRESS, interval);
            return;
        }

        // we need to know the disks' actual size to punch a progress for the job
        String format = vmSpec.getFormat();
        // These destination install paths are what the destination host is asked to measure on
        // each poll.
        List<String> volumePaths = new ArrayList<>();
        long volumeTotalSize;
        volumePaths.add(vmSpec.getDestRootVolume().getInstallPath());
        // add data volumes; a VM with only a root disk may leave both data volume lists null
        if (vmSpec.getDestDataVolumes() != null) {
            for (VolumeInventory vol : vmSpec.getDestDataVolumes()) {
                volumePaths.add(vol.getInstallPath());
            }
        }
        List<ConversionVolumeInfo> dataVolumeInfos = vmSpec.getDataVolumeInfos() == null ? new ArrayList<>() : vmSpec.getDataVolumeInfos();

        volumeTotalSize = 0;

        // Raw images outside Ceph count the root volume's size and the data volumes' virtual
        // sizes, while other cases count actual sizes. For example, a 10 GiB raw root and a 5 GiB
        // data virtual size give 15 GiB.
        if (format.equals("raw") && !ps.getType().equals("Ceph")) {
            volumeTotalSize += vmSpec.getDestRootVolume().getSize();
            volumeTotalSize += dataVolumeInfos.stream().mapToLong(ConversionVolumeInfo::getVirtualSize).sum();
        } else {
            volumeTotalSize += vmSpec.getDestRootVolume().getActualSize();
            volumeTotalSize += dataVolumeInfos.stream().mapToLong(ConversionVolumeInfo::getActualSize).sum();
        }

        // The poll task runs on another thread, so the logging context is captured here and
        // restored on each tick.
        String apiId = ThreadContext.get("api");
        String taskName = ThreadContext.get("task-name");
        final AtomicInteger noChangeCount = new AtomicInteger(0);
        final AtomicBoolean stopGetProgress = new AtomicBoolean(false);

        // download task will forward progress from 71 to 97
        long delta = Long.parseLong(V2VConstant.BEFORE_V2V_START_VM_INSTANCE_PROGRESS) - Long.parseLong(V2VConstant.BEFORE_V2V_DOWNLOAD_BITS_PROGRESS);
        final long expectTotalSize = volumeTotalSize;
        logger.info(String.format("total volume size %s for convert job %s", expectTotalSize, apiId));

        // Each tick of the task reads and updates the shared counters passed in here.
        thdf.submitCancelablePeriodicTask(new ProgressPollTask(apiId, taskName, vmSpec, volumePaths,
                stopGetProgress, noChangeCount, expectTotalSize, delta), 10L);
    }

    /**
     * Each tick checks the job's recorded progress, then asks the destination host how many bytes
     * have been written. Returning true from run ends the polling.
     */
    private class ProgressPollTask extends CancelablePeriodicTask {
        /**
         * Written by the reply callback and compared with the next reply to detect a stalled
         * download.
         */
        long lastTotalSize = 0;
        long startProgress = Long.parseLong(V2VConstant.BEFORE_V2V_DOWNLOAD_BITS_PROGRESS);

        private final String apiId;
        private final String taskName;
        private final V2VConversionSpec vmSpec;
        private final List<String> volumePaths;
        private final AtomicBoolean stopGetProgress;
        private final AtomicInteger noChangeCount;
        private final long expectTotalSize;
        private final long delta;

        ProgressPollTask(
                String apiId,
                String taskName,
                V2VConversionSpec vmSpec,
                List<String> volumePaths,
                AtomicBoolean stopGetProgress,
                AtomicInteger noChangeCount,
                long expectTotalSize,
                long delta) {
            this.apiId = apiId;
            this.taskName = taskName;
            this.vmSpec = vmSpec;
            this.volumePaths = volumePaths;
            this.stopGetProgress = stopGetProgress;
            this.noChangeCount = noChangeCount;
            this.expectTotalSize = expectTotalSize;
            this.delta = delta;
        }

        @Override
        public boolean run() {
            ThreadContext.put("api", apiId);
            ThreadContext.put("task-name", taskName);

            // determine whether the job is done, or we are canceling the job, or we have already been done
            // Then we no longer punch progress
            Tuple res = SQL.New("SELECT content, timeToDelete FROM TaskProgressVO " +
                    "WHERE apiId = :apiId AND type = :type " +
                    "ORDER BY CAST(content AS int) DESC", Tuple.class)
                    .param("apiId", apiId)
                    .param("type", TaskType.Progress)
                    .limit(1)
                    .find();
            // Looks at the highest numeric progress row of the job. A non-null timeToDelete on
            // that row stops polling.
            if (res != null && res.get(1) != null) {
                return true;
            }
            // With no row the current percent is 0; content such as "83.5" is parsed as a double
            // and truncated to 83.
            int currentPercent = res == null ? 0 : new Double(res.get(0, String.class)).intValue();
            // Once progress has reached 97 or more, it is re-reported unchanged and polling stops.
            if (Long.parseLong(V2VConstant.BEFORE_V2V_START_VM_INSTANCE_PROGRESS) <= currentPercent) {
                ProgressReportService.reportProgress(String.valueOf(currentPercent));
                return true;
            }

            // The message is routed through the root volume's primary storage, even though the
            // paths include the data volumes.
            GetDownloadBitsFromKVMHostProgressMsg msg = new GetDownloadBitsFromKVMHostProgressMsg();
            msg.setHostUuid(vmSpec.getDestHost().getUuid());
            msg.setVolumePaths(volumePaths);
            msg.setPrimaryStorageUuid(vmSpec.getAllocatedPrimaryStorageUuidForRootVolume());
            bus.makeTargetServiceIdByResourceUuid(msg, PrimaryStorageConstant.SERVICE_ID, vmSpec.getAllocatedPrimaryStorageUuidForRootVolume());
            bus.send(msg, new CloudBusCallBack(msg) {
                @Override
                public void run(MessageReply reply) {
                    // A failed reply marks polling to stop on a later tick, and carries no progress.
                    if (!reply.isSuccess()) {
                        stopGetProgress.set(true);
                        return;
                    }
                    GetDownloadBitsFromKVMHostProgressReply rep = reply.castReply();
                    if (!rep.isSuccess()) {
                        stopGetProgress.set(true);
                    }
                    // Eight unchanged totals in a row stop polling; at the 5-second interval that
                    // is about 40 seconds without growth.
                    if (rep.getTotalSize() == lastTotalSize) {
                        noChangeCount.addAndGet(1);
                    } else {
                        noChangeCount.set(0);
                    }
                    if (noChangeCount.get() == 8) {
                        // no change in a continuous of 8 times, mark the download is broken and stop getting progress
                        stopGetProgress.set(true);
                    }
                    lastTotalSize = rep.getTotalSize();
                    // Integer arithmetic: 10 GiB written of 20 GiB expected gives 50%, and 71 + 26
                    // * 50 / 100 reports 84. A 33% share adds 858 / 100 = 8, reporting 79.
                    long downloadPercent = rep.getTotalSize() * 100 / expectTotalSize;
                    String percent = String.valueOf(startProgress + (delta * downloadPercent / 100));

                    logger.info(String.format("get %s download progress: downloadSize: %s, downloadPercent: %s, reportPercent: %s",
                            ThreadContext.get("api"), rep.getTotalSize(), downloadPercent, percent));

                    // Totals at or beyond the expected size are capped at 97, and polling is asked
                    // to stop.
                    if (downloadPercent >= 100) {
                        percent = V2VConstant.BEFORE_V2V_START_VM_INSTANCE_PROGRESS;
                        stopGetProgress.set(true);
                    }

                    progRpt.reportProgress(percent);
                }
            });

            // The reply may set the flag after this check, in which case the stop takes effect on
            // the next tick. The thread context is cleared until the next run, and after the last.
            ThreadContext.remove("api");
            ThreadContext.remove("task-name");
            return stopGetProgress.get();
        }

        @Override
        public TimeUnit getTimeUnit() {
            return TimeUnit.SECONDS;
        }

        @Override
        public long getInterval() {
            // With the unit from getTimeUnit, the destination host is polled every 5 seconds.
            return 5;
        }

        @Override
        public String getName() {
            return "v2v-convert-job-progress";
        }
    }

    /**
     * Does nothing if either argument is null. Device 0 is treated as the root and its time is
     * stored only in memory; for other devices, the first source info with that device id is
     * updated, and so is its cache row (same device id, conversion host and install path).
     */
    final void collectTimeMessage(V2VConversionSpec vmSpec, Integer deviceId, String time) {
        if (deviceId == null || time == null) {
            return;
        }

        if (deviceId == 0) {
            vmSpec.getRootVolumeInfo().setUploadTime(time);
            return;
        }

        Optional<ConversionVolumeInfo> optional = vmSpec.getDataVolumeInfos().stream()
                .filter(info -> info.getDeviceId() == deviceId)
                .findFirst();
        if (optional.isPresent()) {
            ConversionVolumeInfo conversionVolumeInfo = optional.get();
            conversionVolumeInfo.setUploadTime(time);
            // update upload time in db
            SQL.New(V2VConversionCacheVO.class)
                    .set(V2VConversionCacheVO_.uploadTime, time)
                    .eq(V2VConversionCacheVO_.deviceId, conversionVolumeInfo.getDeviceId())
                    .eq(V2VConversionCacheVO_.conversionHostUuid, vmSpec.getConversionHostUuid())
                    .eq(V2VConversionCacheVO_.installPath, conversionVolumeInfo.getInstallPath())
                    .update();
        }
    }

    /**
     * The start time is taken in whole seconds before sending, so the recorded duration covers the
     * whole request and reply.
     */
    private void sendDownloadBits(ErrorCodeList errors, V2VConversionSpec spec, MessageWrapper wrapper, WhileCompletion completion) {
        final long time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        bus.send(wrapper.getMsg(), new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                // Cancellation is checked first, so even a successful reply is turned into a
                // cancel error once the long job is canceled.
                if (LongJobUtils.jobCanceled(wrapper.getMsg().getLongJobUuid())) {
                    errors.getCauses().add(LongJobUtils.cancelErr(wrapper.getMsg().getLongJobUuid()));
                    completion.allDone();
                    return;
                }

                if (!reply.isSuccess()) {
                    errors.getCauses().add(reply.getError());
                    completion.allDone();
                    return;
                }

                DownloadBitsFromKVMHostToPrimaryStorageReply rly = (DownloadBitsFromKVMHostToPrimaryStorageReply) reply;
                String psformat = rly.getFormat();
                // Looks up the created volume by VM, install path and primary storage, and stores
                // the format the storage reports whenever it differs from the recorded one.
                VolumeVO volume = Q.New(VolumeVO.class)
                        .eq(VolumeVO_.vmInstanceUuid, spec.getVmInventory().getUuid())
                        .eq(VolumeVO_.installPath, wrapper.getMsg().getPrimaryStorageInstallPath())
                        .eq(VolumeVO_.primaryStorageUuid, wrapper.getMsg().getPrimaryStorageUuid()).find();
                if (!volume.getFormat().equals(psformat)) {
                    SQL.New(VolumeVO.class).eq(VolumeVO_.uuid, volume.getUuid())
                            .set(VolumeVO_.format, psformat)
                            .update();
                }

                // this volume is downloaded, record its elapsed upload time in seconds
                collectTimeMessage(spec, wrapper.getDeviceId(), String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - time));
                completion.done();
            }
        });
    }

    /**
     * Routes the sync to the volume service by uuid. The loop always continues, because done is
     * called whether or not the reply succeeded.
     */
    private void sendSyncVolumeSize(String volume, WhileCompletion completion) {
        SyncVolumeSizeMsg msg = new SyncVolumeSizeMsg();
        msg.setVolumeUuid(volume);
        bus.makeTargetServiceIdByResourceUuid(msg, "volume", volume);
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.warn(String.format("sync volume %s size failed", volume));
                }
                completion.done();
            }
        });
    }
}
