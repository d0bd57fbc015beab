/*
 * Turns a message-bus reply from a KVM host's asynchronous HTTP call into a call to success or
 * fail on a ReturnValueCompletion. run first applies the thread-context advice. It then hands the
 * body to the async-backup advice through a closure, which leads to run_aroundBody0. That body
 * decodes the agent response into rspType and routes it by two flags in turn: the bus-level
 * success flag, then the agent-level one.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionHostCapacityUpdater;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.kvm.KVMV2VBase.AgentRsp;

class KVMV2VBase$1 extends CloudBusCallBack {
    final KVMV2VBase outer;
    private final ReturnValueCompletion completion;
    /**
     * Class that the HTTP response body is decoded into. It must be AgentRsp or a subclass,
     * because the decoded value is cast to AgentRsp.
     */
    private final Class rspType;

    // ShareFlow state read by the KVMV2VBase$1$N rendering of the convert flow, which stays
    // compiled while the job runs through KVMV2VBase$8
    boolean conversionExisting;
    V2VConversionHostVO host;
    String srcVmUuid;
    int cdromNum;
    String conversionHostUuid;
    String srcVmUrl;
    V2VConversionCacheVO taskCacheVO;
    LibVirtURIHelper helper;
    V2VConversionHostCapacityUpdater updater;

    /**
     * Static accessor that hands code outside this class the enclosing KVMV2VBase.
     */
    static KVMV2VBase _access$2(KVMV2VBase$1 flow) {
        return flow.outer;
    }

    KVMV2VBase$1(KVMV2VBase base, AsyncBackup backup, AsyncBackup[] backups, ReturnValueCompletion completion, Class rspType) {
        super(backup, backups);
        this.outer = base;
        this.completion = completion;
        this.rspType = rspType;
        // The thread-context advice runs only after every field is assigned, so it sees a fully
        // built callback.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        // The closure packs this and the reply for the async-backup advice. run_aroundBody0
        // executes only if that around advice proceeds.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new KVMV2VBase$1$AjcClosure1(new Object[]{this, reply}));
    }

    /**
     * Two failure layers: a failed bus reply passes its own error through unchanged. A delivered
     * reply whose agent body has success false fails with an operr error wrapping the agent's
     * error text. Each run calls exactly one of success or fail.
     */
    static final void run_aroundBody0(KVMV2VBase$1 self, MessageReply reply) {
        if (reply.isSuccess()) {
            // The cast requires castReply to yield a KVMHostAsyncHttpCallReply; any other reply
            // type throws ClassCastException here, before the completion is called.
            AgentRsp agentRsp = (AgentRsp) ((KVMHostAsyncHttpCallReply) reply.castReply()).toResponse(self.rspType);
            if (agentRsp.success) {
                self.completion.success(agentRsp);
            } else {
                self.completion.fail(Platform.operr("operation error, because:%s", agentRsp.error));
            }
            return;
        }
        self.completion.fail(reply.getError());
    }
}
