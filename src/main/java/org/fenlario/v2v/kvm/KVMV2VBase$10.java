/*
 * Completes a CleanUpV2VConversionHostMsg once the agent answers. On agent success it releases the
 * capacity reserved by the cached conversion records for the source VM URL, deletes those records
 * and recomputes host capacity; otherwise it only sets an error. success and fail each pass
 * through the thread-context and async-backup advice, then the single-call advice, before reaching
 * the body methods. Every body run ends in one bus reply to msg with the shared reply object.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.db.Q;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;
import org.fenlario.v2v.CleanUpV2VConversionHostReply;
import org.fenlario.v2v.V2VConversionCacheHepler;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionCacheVO_;
import org.fenlario.v2v.V2VConversionHostCapacityUpdater;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.kvm.KVMV2VBase.AgentRsp;

class KVMV2VBase$10 extends ReturnValueCompletion<AgentRsp> {
    final KVMV2VBase outer;
    private final CleanUpV2VConversionHostMsg msg;
    private final String srcVmUrl;
    private final String srcVmUuid;
    private final V2VConversionHostVO cHost;
    private final CleanUpV2VConversionHostReply reply;

    KVMV2VBase$10(KVMV2VBase base, AsyncBackup backup, AsyncBackup[] backups, CleanUpV2VConversionHostMsg msg, String srcVmUrl, String srcVmUuid, V2VConversionHostVO cHost, CleanUpV2VConversionHostReply reply) {
        super(backup, backups);
        this.outer = base;
        this.msg = msg;
        this.srcVmUrl = srcVmUrl;
        this.srcVmUuid = srcVmUuid;
        this.cHost = cHost;
        this.reply = reply;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(AgentRsp agentRsp) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$10$AjcClosure3(new Object[]{this, agentRsp}));
    }

    static final void success_aroundBody0(KVMV2VBase$10 self, AgentRsp agentRsp) {
        if (agentRsp.success) {
            // Cache rows are matched on two keys: the conversion host uuid, taken from the message
            // uuid, and srcVmUrl. An empty result skips the capacity release and the deletion, but
            // capacity is still refreshed below.
            List cacheVos = Q.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.conversionHostUuid, self.msg.getUuid()).eq(V2VConversionCacheVO_.srcVmUrl, self.srcVmUrl).list();
            if (!cacheVos.isEmpty()) {
                // Capacity is increased before the rows are removed. The reserve size is looked up
                // by srcVmUuid together with the host uuid.
                new V2VConversionHostCapacityUpdater(self.msg.getUuid()).increaseAvailableCapacity(V2VConversionCacheHepler.getCacheRelatedReserveSize(self.srcVmUuid, self.msg.getUuid()));
                self.outer.dbf.removeCollection(cacheVos, V2VConversionCacheVO.class);
            }
            // The refresh runs on every agent success, even with no cache rows, through a new
            // updater for the same host uuid.
            new V2VConversionHostCapacityUpdater(self.msg.getUuid()).refreshV2VConversionHostCapacity();
            KVMV2VBase.logger.info(String.format("successfully cleaned up kvm v2v conversion host[hostUuid:%s]", self.cHost.getHostUuid()));
        } else {
            // On agent failure, cache rows and capacity are left as they were. Only the reply
            // carries the error, naming the host uuid and the agent's error text.
            self.reply.setError(Platform.operr("failed to clean up kvm v2v conversion host[hostUuid:%s], because %s", self.cHost.getHostUuid(), agentRsp.error));
        }
        // Sent on both branches, so the sender gets an answer whether or not the cleanup
        // succeeded.
        self.outer.bus.reply(self.msg, self.reply);
    }

    /**
     * Reached from success through AjcClosure3. It wraps the real body in the single-call advice
     * via AjcClosure1, so success_aroundBody0 runs only if that advice proceeds.
     */
    static final void success_aroundBody2(KVMV2VBase$10 self, AgentRsp agentRsp) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new KVMV2VBase$10$AjcClosure1(new Object[]{self, agentRsp}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$10$AjcClosure7(new Object[]{this, errorCode}));
    }

    /**
     * The call-level error goes into the reply unchanged; cache rows and capacity are not touched.
     */
    static final void fail_aroundBody4(KVMV2VBase$10 self, ErrorCode errorCode) {
        self.reply.setError(errorCode);
        self.outer.bus.reply(self.msg, self.reply);
    }

    /**
     * Reached from fail through AjcClosure7. It wraps fail_aroundBody4 in the single-call advice
     * via AjcClosure5.
     */
    static final void fail_aroundBody6(KVMV2VBase$10 self, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new KVMV2VBase$10$AjcClosure5(new Object[]{self, errorCode}));
    }
}
