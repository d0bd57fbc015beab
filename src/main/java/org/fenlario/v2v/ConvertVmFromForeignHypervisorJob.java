/*
 * Runs a long job that converts a VM from a foreign hypervisor by sending the stored job message
 * to the local V2V service over the cloud bus, then writes the new VM uuid and conversion details
 * as the job result. Start goes straight to conversion. Resume first requires the conversion host
 * and primary storage to be Connected; otherwise it registers a resume GC keyed on the job uuid
 * and fails the job as interrupted. Cancel wraps the stored message in a cancel message for the
 * same service. The converted VM uuid is kept in a field so the audit getters can report it.
 */
package org.fenlario.v2v;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.SysErrors;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.longjob.LongJob;
import org.fenlario.header.longjob.LongJobFor;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.primary.PrimaryStorageAO_;
import org.fenlario.header.storage.primary.PrimaryStorageStatus;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.longjob.LongJobUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

/**
 * Spring's Configurable with preConstruction injects the bus and database facade by type before
 * the constructor body runs, so they are usable in every job method.
 */
@LongJobFor(APIConvertVmFromForeignHypervisorMsg.class)
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class ConvertVmFromForeignHypervisorJob implements LongJob {
    static final CLogger logger = Utils.getLogger(ConvertVmFromForeignHypervisorJob.class);
    @Autowired
    protected CloudBus bus;

    @Autowired
    protected DatabaseFacade dbf;

    /**
     * Stays null until a conversion reply succeeds, so failed or interrupted jobs report no audit
     * resource.
     */
    String auditResourceUuid;

    @Override
    @AsyncSafe
    public void start(LongJobVO job, ReturnValueCompletion<APIEvent> completion) {
        doConvertJob(job, completion);
    }

    @Override
    @AsyncSafe
    public void cancel(LongJobVO job, ReturnValueCompletion<Boolean> completion) {
        // Cancel deserializes the job data straight into the inner message, while doConvertJob
        // builds it through V2VMsgTranslator.
        ConvertVmFromForeignHypervisorMsg msg = JSONObjectUtil.toObject(job.getJobData(), ConvertVmFromForeignHypervisorMsg.class);
        CancelConvertVmFromForeignHypervisorMsg cmsg = new CancelConvertVmFromForeignHypervisorMsg();
        cmsg.setTargetMsg(msg);
        bus.makeLocalServiceId(cmsg, V2VConstant.SERVICE_ID);
        bus.send(cmsg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                // A failed cancel reply passes its error through unchanged; success only means the
                // service accepted the cancel.
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }

                completion.success(true);
            }
        });
    }

    @Override
    @AsyncSafe
    public void resume(LongJobVO job, ReturnValueCompletion<APIEvent> completion) {
        ConvertVmFromForeignHypervisorMsg msg = JSONObjectUtil.toObject(job.getJobData(), ConvertVmFromForeignHypervisorMsg.class);
        V2VConversionSpec spec = msg.getSpec();
        // The spec names a conversion host record, so its underlying host uuid is looked up
        // because validate checks HostVO status.
        String hostUuid = Q.New(V2VConversionHostVO.class)
                .eq(ResourceVO_.uuid, spec.getConversionHostUuid())
                .select(V2VConversionHostVO_.hostUuid)
                .findValue();
        String psUuid = spec.getPrimaryStorageUuid();
        // Validate returns null only when both host and storage are Connected, and then resume
        // behaves exactly like start.
        if (validate(hostUuid, psUuid) == null) {
            doConvertJob(job, completion);
            return;
        }

        // The job result is overwritten with the waiting message, and the completion fails with an
        // interrupted error so the job can be resumed later by the GC.
        submitGC(hostUuid, psUuid, job.getUuid());
        String info = Platform.i18n("waiting host[uuid:%s] and primaryStorage[uuid:%s] Connected...", hostUuid, psUuid);
        LongJobUtils.setJobResult(job.getUuid(), info);
        completion.fail(LongJobUtils.interruptedErr(job.getUuid(), Platform.operr(info)));
    }

    private void submitGC(String hostUuid, String psUuid, String longJobUuid) {
        // The name embeds the job uuid, so repeated resume attempts for one job find the
        // unfinished GC and skip submitting a second one.
        String gcName = String.format("gc-resume-longjob-%s-convert-vm", longJobUuid);
        ResumeConvertVmJobGC gc = new ResumeConvertVmJobGC();
        gc.hostUuid = hostUuid;
        gc.primaryStorageUuid = psUuid;
        gc.longJobUuid = longJobUuid;
        gc.NAME = gcName;
        if (gc.existedAndNotCompleted()) {
            logger.debug(String.format("There is already a ResumeConvertVmJobGC on longJob[uuid:%s], skip.", longJobUuid));
        } else {
            gc.submit();
        }
    }

    @AsyncSafe
    private void doConvertJob(LongJobVO job, ReturnValueCompletion<APIEvent> completion) {
        ConvertVmFromForeignHypervisorMsg msg = new V2VMsgTranslator().buildInnerMsgFromLongJobVO(job);
        msg.setLongJobUuid(job.getUuid());
        bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);
        bus.send(msg, new CloudBusCallBack(completion) {
            // the spec is kept when the management node was unavailable
            private void cleanContextIfNeed(String jobUuid, MessageReply reply) {
                if (reply.getError() == null || !reply.getError().isError(SysErrors.MANAGEMENT_NODE_UNAVAILABLE_ERROR)) {
                    ConvertVmContextReloader.clearSpec(jobUuid);
                    logger.debug(String.format("clean v2v job[uuid:%s] spec, because it is over.", jobUuid));
                }
            }

            @Override
            public void run(MessageReply reply) {
                // Cleanup runs before the success check, so the spec is cleared on both success
                // and ordinary failure.
                cleanContextIfNeed(job.getUuid(), reply);

                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }

                ConvertVmFromForeignHypervisorReply rly = reply.castReply();
                ConversionJobResult result = new ConversionJobResult();
                result.setVmUuid(rly.getInventory().getUuid());
                result.setConversionDetails(rly.getConvertDetails());
                // The result is stored as JSON directly on the LongJobVO row, and the completion
                // succeeds with a null event.
                SQL.New(LongJobVO.class).eq(ResourceVO_.uuid, job.getUuid())
                        .set(LongJobVO_.jobResult, JSONObjectUtil.toJsonString(result))
                        .update();

                // Set only after the result is persisted, just before signalling success.
                auditResourceUuid = rly.getInventory().getUuid();
                completion.success(null);
            }
        });
    }

    /**
     * The host is checked first, so when both are down only the host error is returned. A uuid
     * with no row yields a null status, which is not Connected and so also fails.
     */
    static ErrorCode validate(String hostUuid, String primaryStorageUuid) {
        HostStatus hostStatus = Q.New(HostVO.class).eq(ResourceVO_.uuid, hostUuid).select(HostAO_.status).findValue();
        PrimaryStorageStatus psStatus = Q.New(PrimaryStorageVO.class).eq(ResourceVO_.uuid, primaryStorageUuid).select(PrimaryStorageAO_.status).findValue();

        if (hostStatus != HostStatus.Connected) {
            return Platform.operr("host[uuid:%s] is not Connected", hostUuid);
        }

        if (psStatus != PrimaryStorageStatus.Connected) {
            return Platform.operr("primaryStorage[uuid%s] is not Connected", primaryStorageUuid);
        }

        return null;
    }

    @Override
    public Class getAuditType() {
        // Pairs with getAuditResourceUuid, which returns the converted VM's uuid once set.
        return VmInstanceVO.class;
    }

    @Override
    public String getAuditResourceUuid() {
        return auditResourceUuid;
    }
}
