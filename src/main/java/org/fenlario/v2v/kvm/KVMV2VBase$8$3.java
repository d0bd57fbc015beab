/*
 * Flow step that checks, on the physical host, each disk cached for an earlier conversion and
 * marks the conversion as existing when all of them pass. run() moves straight to the next step
 * when the parent holds no caches. Otherwise checkVolumesInConversionCache looks up the host
 * behind the first cache's conversion host and uses While.all to run checkOneCache for each cache;
 * each check sends a CHECK_BITS command with that cache's install path. KVMV2VBase$8$3$3 then
 * compares the caches that passed with the full list and either calls prepareReply or requests
 * clean-up. Both private methods pass through the AsyncSafe around-advice, using join-point parts
 * that the static initializer builds once.
 */
package org.fenlario.v2v.kvm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VConversionHostVO_;

class KVMV2VBase$8$3 extends NoRollbackFlow {
    /**
     * Name of this flow step.
     */
    String __name__ = "check-disk-in-conversion-cache";
    final KVMV2VBase$8 outer;
    private final ConvertBitsFromForeignHypervisorReply reply;
    /**
     * Built once by initJoinPoints and shared by every call; each must exist before its wrapped
     * method runs.
     */
    private static JoinPoint.StaticPart checkVolumesJoinPoint;
    private static JoinPoint.StaticPart checkOneCacheJoinPoint;

    static {
        initJoinPoints();
    }

    KVMV2VBase$8$3(KVMV2VBase$8 outer, ConvertBitsFromForeignHypervisorReply reply) {
        this.outer = outer;
        this.reply = reply;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Besides skipping work, this guard matters because the check code reads caches.get(0),
        // which would throw on an empty list.
        if (outer.caches.isEmpty()) {
            trigger.next();
            return;
        }

        // The completion built here holds the trigger for this flow step.
        checkVolumesInConversionCache(outer.caches, new KVMV2VBase$8$3$1(this, new AsyncBackup[0], trigger));
    }

    private void checkVolumesInConversionCache(List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        // runs the body through the AsyncSafe advice
        JoinPoint point = Factory.makeJP(checkVolumesJoinPoint, this, this, caches, completion);
        AsyncSafeAspect aspect = AsyncSafeAspect.aspectOf();
        Object[] args = new Object[]{this, caches, completion, point};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new KVMV2VBase$8$3$AjcClosure1(args), point);
    }

    final void prepareReply(List<V2VConversionCacheVO> existCaches) {
        // The root volume is the first cache whose device id is 0, and the remaining caches become
        // data volumes. For device ids 0, 1 and 2, the root info comes from 0 and the data volume
        // infos from 1 and 2. If no cache has device id 0, the reply is left unchanged.
        Optional<V2VConversionCacheVO> cacheVO = existCaches.stream().filter(it -> it.getDeviceId() == 0).findFirst();
        cacheVO.ifPresent(rootVolumeCache -> {
            // Removing the root first keeps it out of the data-volume list; this changes the
            // caller's list.
            existCaches.remove(rootVolumeCache);
            reply.setRootVolumeInfo(ConversionVolumeInfo.valueOf(rootVolumeCache));
            reply.setDataVolumeInfos(ConversionVolumeInfo.valueOf(existCaches));
            reply.setBootMode(rootVolumeCache.getBootMode());
        });
    }

    private void checkOneCache(String hostUuid, NoErrorCompletion completion, List existCaches, V2VConversionCacheVO cache,
            WhileCompletion whileCompletion) {
        // runs the body through the AsyncSafe advice
        Object[] jpArgs = new Object[]{hostUuid, completion, existCaches, cache, whileCompletion};
        JoinPoint point = Factory.makeJP(checkOneCacheJoinPoint, this, this, jpArgs);
        AsyncSafeAspect aspect = AsyncSafeAspect.aspectOf();
        Object[] args = new Object[]{this, hostUuid, completion, existCaches, cache, whileCompletion, point};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new KVMV2VBase$8$3$AjcClosure3(args), point);
    }

    static final void checkVolumesInConversionCache_aroundBody0(KVMV2VBase$8$3 self, List caches,
            NoErrorCompletion completion, JoinPoint point) {
        // The synchronized wrapper lets the per-cache completions share one list.
        List existCaches = Collections.synchronizedList(new ArrayList<>());
        // Only the first cache's conversion host is queried, and the host uuid found is used for
        // every cache's CHECK_BITS call.
        String hostUuid = Q.New(V2VConversionHostVO.class).eq(ResourceVO_.uuid, ((V2VConversionCacheVO) caches.get(0)).getConversionHostUuid()).select(V2VConversionHostVO_.hostUuid).findValue();
        // KVMV2VBase$8$3$3 is the loop's completion and receives existCaches and the full caches
        // list, so it can compare their sizes.
        new While<>(caches).all((cache, whileCompletion) -> self.checkOneCache(hostUuid, completion, existCaches, (V2VConversionCacheVO) cache, whileCompletion))
                .run(new KVMV2VBase$8$3$3(self, completion, new AsyncBackup[0], existCaches, caches, completion));
    }

    static final void checkOneCache_aroundBody2(KVMV2VBase$8$3 self, String hostUuid, NoErrorCompletion completion, List existCaches,
            V2VConversionCacheVO cache, WhileCompletion whileCompletion, JoinPoint point) {
        // The reply handler gets the cache, existCaches and whileCompletion, tying each response
        // back to its loop iteration.
        KVMV2VBase.CheckBitsCmd cmd = new KVMV2VBase.CheckBitsCmd();
        cmd.path = cache.getInstallPath();
        KVMV2VBase.access$4(self.outer.base, KVMV2VBase.CHECK_BITS, hostUuid, cmd, KVMV2VBase.CheckBitsRsp.class,
                new KVMV2VBase$8$3$2(self, completion, new AsyncBackup[0], existCaches, cache, whileCompletion));
    }

    private static void initJoinPoints() {
        // Builds the signatures that the AsyncSafe advice receives in its join points; it runs
        // from the static block before any instance exists.
        Factory factory = new Factory("KVMV2VBase.java", KVMV2VBase$8$3.class);
        checkVolumesJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "checkVolumesInConversionCache", "org.fenlario.v2v.kvm.KVMV2VBase$8$3",
                "java.util.List:org.fenlario.header.core.NoErrorCompletion", "caches:completion", "", "void"), 669);
        checkOneCacheJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$0", "org.fenlario.v2v.kvm.KVMV2VBase$8$3",
                "java.lang.String:org.fenlario.header.core.NoErrorCompletion:java.util.List:org.fenlario.v2v.V2VConversionCacheVO:org.fenlario.header.core.WhileCompletion",
                "arg0:arg1:arg2:cache:whileCompletion", "", "void"), 675);
    }
}
