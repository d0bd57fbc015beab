/*
 * Event-driven garbage collector that watches host and primary-storage events and then decides in
 * triggerNow whether a long job is resumed, failed or cancelled. setup registers predicates over
 * the three UUID fields, and triggerNow uses the same fields for database checks and outgoing
 * messages. A resume goes out as a ResumeLongJobMsg whose reply is handled by
 * ResumeConvertVmJobGC$1. An abandoned job leads to a DestroyVmInstanceMsg handled by
 * ResumeConvertVmJobGC$2.
 */
package org.fenlario.v2v;

import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.core.gc.EventBasedGarbageCollector;
import org.fenlario.core.gc.GC;
import org.fenlario.core.gc.GCCompletion;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostCanonicalEvents;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.ResumeLongJobMsg;
import org.fenlario.header.storage.primary.PrimaryStorageCanonicalEvent;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.vm.DestroyVmInstanceMsg;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

/**
 * Resumes a suspended VM conversion long job once its host or primary storage reconnects.
 * If the host or the primary storage no longer exists, the job is marked failed and the
 * half-converted VM is destroyed and expunged.
 */
public class ResumeConvertVmJobGC extends EventBasedGarbageCollector {
    /**
     * Package-visible so ResumeConvertVmJobGC$2 can log destroy failures.
     */
    static final CLogger logger = Utils.getLogger(ResumeConvertVmJobGC.class);

    @GC
    public String hostUuid;
    @GC
    public String primaryStorageUuid;
    @GC
    public String longJobUuid;

    @Override
    protected void setup() {
        // Each predicate returns true to trigger the GC. A status change triggers only when the
        // watched UUID moves to the Connected string. A deletion triggers so that triggerNow finds
        // the resource gone and fails the job.
        onEvent(HostCanonicalEvents.HOST_STATUS_CHANGED_PATH, (tokens, data) -> {
            HostCanonicalEvents.HostStatusChangedData d = (HostCanonicalEvents.HostStatusChangedData) data;
            if (d.getHostUuid().equals(hostUuid) && d.getNewStatus().equals(HostStatus.Connected.toString())) {
                return true;
            }
            return false;
        });
        onEvent(HostCanonicalEvents.HOST_DELETED_PATH, (tokens, data) -> {
            HostCanonicalEvents.HostDeletedData d = (HostCanonicalEvents.HostDeletedData) data;
            return hostUuid.equals(d.getHostUuid());
        });
        onEvent(PrimaryStorageCanonicalEvent.PRIMARY_STORAGE_STATUS_CHANGED_PATH, (tokens, data) -> {
            PrimaryStorageCanonicalEvent.PrimaryStorageStatusChangedData d = (PrimaryStorageCanonicalEvent.PrimaryStorageStatusChangedData) data;
            if (d.getPrimaryStorageUuid().equals(primaryStorageUuid) && d.getNewStatus().equals(HostStatus.Connected.toString())) {
                return true;
            }
            return false;
        });
        onEvent(PrimaryStorageCanonicalEvent.PRIMARY_STORAGE_DELETED_PATH, (tokens, data) -> {
            PrimaryStorageCanonicalEvent.PrimaryStorageDeletedData d = (PrimaryStorageCanonicalEvent.PrimaryStorageDeletedData) data;
            return primaryStorageUuid.equals(d.getPrimaryStorageUuid());
        });
    }

    @Override
    protected void triggerNow(GCCompletion completion) {
        LongJobVO jobVO = dbf.findByUuid(longJobUuid, LongJobVO.class);
        // A missing job, or one in any state other than Suspended, leaves nothing to resume, so
        // the GC cancels.
        if (jobVO == null || jobVO.getState() != LongJobState.Suspended) {
            completion.cancel();
            return;
        }

        boolean psExisting = Q.New(PrimaryStorageVO.class).eq(ResourceVO_.uuid, primaryStorageUuid).isExists();
        boolean hostExisting = Q.New(HostVO.class).eq(ResourceVO_.uuid, hostUuid).isExists();
        // If either resource is missing, the job cannot be resumed. The job is saved as Failed
        // with a reason before VM cleanup starts, and the GC cancels without waiting for that
        // cleanup.
        if (!psExisting || !hostExisting) {
            jobVO.setState(LongJobState.Failed);
            jobVO.setJobResult(String.format("host[uuid:%s] or primaryStorage[uuid:%s] is not existing", hostUuid, primaryStorageUuid));
            dbf.update(jobVO);

            cleanVmIfNeed(jobVO);

            completion.cancel();
            return;
        }

        // Both resources exist but may still be unusable, so a non-null error fails this attempt
        // instead of cancelling it.
        ErrorCode err = ConvertVmFromForeignHypervisorJob.validate(hostUuid, primaryStorageUuid);
        if (err != null) {
            completion.fail(err);
            return;
        }

        ResumeLongJobMsg msg = new ResumeLongJobMsg();
        // Routes the message to the longjob service on the management node recorded on the job, or
        // to this node's id when the job records none.
        String mnId = jobVO.getManagementNodeUuid() != null ? jobVO.getManagementNodeUuid() : Platform.getManagementServerId();
        msg.setUuid(longJobUuid);
        bus.makeServiceIdByManagementNodeId(msg, "longjob", mnId);
        // The completion serves both as the callback's backup and as the object it completes when
        // the reply arrives.
        bus.send(msg, new ResumeConvertVmJobGC$1(this, completion, new AsyncBackup[0], completion));
    }

    /**
     * Reads the VM UUID from the job's JSON data. Any exception along that getter chain, or a null
     * UUID, makes the method return quietly. A destroy is sent only when a VmInstanceVO with that
     * UUID exists.
     */
    private void cleanVmIfNeed(LongJobVO job) {
        ConvertVmFromForeignHypervisorMsg msg = JSONObjectUtil.toObject(job.getJobData(), ConvertVmFromForeignHypervisorMsg.class);
        final String vmUuid;
        try {
            vmUuid = msg.getSpec().getVmInventory().getUuid();
        } catch (Exception e) {
            return;
        }

        if (vmUuid == null) {
            return;
        }

        if (dbf.isExist(vmUuid, VmInstanceVO.class)) {
            DestroyVmInstanceMsg dmsg = new DestroyVmInstanceMsg();
            dmsg.setVmInstanceUuid(vmUuid);
            bus.makeTargetServiceIdByResourceUuid(dmsg, VmInstanceConstant.SERVICE_ID, vmUuid);
            bus.send(dmsg, new ResumeConvertVmJobGC$2(this, null, new AsyncBackup[0], dmsg));
        }
    }
}
