/*
 * Flow step that cancels the long jobs converting VMs through a conversion host that is about to
 * be deleted. run queries active conversion jobs whose data mentions the host uuid and narrows
 * them by parsing each job's data. It then hands every remaining job to cancelLongJob through a
 * While batch. Each cancel goes through AsyncSafeAspect and sends a CancelLongJobMsg to the
 * longjob service. The flow moves on once the batch completes, whether or not the cancels
 * succeeded.
 */
package org.fenlario.v2v;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.longjob.CancelLongJobMsg;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.utils.gson.JSONObjectUtil;

class V2VManagerImpl$3 extends NoRollbackFlow {
    String __name__ = "cancel-v2v-job";
    final V2VManagerImpl manager;
    private final V2VConversionHostDeletionMsg msg;
    /**
     * Static join-point description of cancelLongJob. It is filled once by ajc$preClinit in the
     * static initializer and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    V2VManagerImpl$3(V2VManagerImpl impl, V2VConversionHostDeletionMsg msg) {
        this.manager = impl;
        this.msg = msg;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Candidates are conversion jobs that are Running, Waiting or Suspended; jobs in any other
        // state are left alone.
        List<LongJobVO> vos = Q.New(LongJobVO.class).eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName()).in(LongJobVO_.state, Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended)).like(LongJobVO_.jobData, "%" + this.msg.getUuid() + "%").list();
        // the LIKE match is only a coarse pre-filter; keep jobs whose conversion host really is this one
        vos = vos.stream().filter(it -> {
            return JSONObjectUtil.toObject(it.getJobData(), ConvertVmFromForeignHypervisorMsg.class).getConversionHostUuid().equals(this.msg.getUuid());
        }).collect(Collectors.toList());
        // Every matching job gets a cancel request. The completion passed to run advances the
        // trigger once the batch finishes.
        new While(vos).all((item, completion) -> {
            cancelLongJob((LongJobVO) item, completion);
        }).run(new V2VManagerImpl$3$2(this, trigger, new AsyncBackup[0], trigger));
    }

    private void cancelLongJob(LongJobVO vo, WhileCompletion compl) {
        // The join point carries this flow, the job and its completion, so AsyncSafeAspect's
        // around advice sees the full call.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, vo, compl);
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new V2VManagerImpl$3$AjcClosure1(new Object[]{this, vo, compl, point}), point);
    }

    static final void cancelLongJob_aroundBody0(V2VManagerImpl$3 ajc$this, LongJobVO vo, WhileCompletion compl, JoinPoint joinPoint) {
        CancelLongJobMsg cmsg = new CancelLongJobMsg();
        cmsg.setUuid(vo.getUuid());
        // Routes the message to the longjob service instance chosen by the job's own uuid.
        ajc$this.manager.bus.makeTargetServiceIdByResourceUuid(cmsg, "longjob", vo.getUuid());
        // The reply callback marks this While item done.
        ajc$this.manager.bus.send(cmsg, new V2VManagerImpl$3$1(ajc$this, compl, new AsyncBackup[0], compl));
    }

    /**
     * Builds the method-execution signature of cancelLongJob once, when the class is initialized.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("V2VManagerImpl.java", V2VManagerImpl$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "cancelLongJob", "org.fenlario.v2v.V2VManagerImpl$3",
                "org.fenlario.header.longjob.LongJobVO:org.fenlario.header.core.WhileCompletion", "vo:compl", "", "void"),
                222);
    }
}
