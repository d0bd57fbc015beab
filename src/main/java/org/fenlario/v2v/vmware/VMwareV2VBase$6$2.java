/*
 * Flow step that finds which conversion cache entries of the source VM still have their bits on
 * the conversion host, and puts them on the shared reply. run moves straight on when outer.caches
 * is empty; otherwise checkVolumesInConversionCache resolves the host behind the first cache and
 * starts one CHECK_BITS HTTP call per Disk-type cache. Caches that pass are gathered in
 * existCaches, and prepareReply splits them into the root volume and the data volumes. Both async
 * entry points run their bodies inside AsyncSafeAspect's around advice.
 */
package org.fenlario.v2v.vmware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
import org.fenlario.header.vm.DeviceType;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VConversionHostVO_;

class VMwareV2VBase$6$2 extends NoRollbackFlow {
    String __name__ = "check-disk-in-conversion-cache";
    final VMwareV2VBase$6 outer;
    /**
     * Reply that prepareReply fills with root volume info, boot mode and data volume infos.
     */
    private final ConvertBitsFromForeignHypervisorReply reply;
    /**
     * Static join point parts, set once in ajc$preClinit and given to Factory.makeJP by the two
     * advised methods.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    VMwareV2VBase$6$2(VMwareV2VBase$6 outer, ConvertBitsFromForeignHypervisorReply reply) {
        super();
        this.outer = outer;
        this.reply = reply;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // With no caches there is nothing to check, so the reply gets no volume info at all.
        if (outer.caches.isEmpty()) {
            trigger.next();
            return;
        }
        checkVolumesInConversionCache(outer.caches, new VMwareV2VBase$6$2$1(this, new AsyncBackup[0], trigger));
    }

    // runs checkVolumesInConversionCache_aroundBody0 through AsyncSafeAspect
    private void checkVolumesInConversionCache(List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, caches, completion);
        AsyncSafeAspect aspect = AsyncSafeAspect.aspectOf();
        // The array becomes the state of VMwareV2VBase$6$2$AjcClosure1, in the slot order this,
        // caches, completion, join point.
        Object[] os = new Object[4];
        os[0] = this;
        os[1] = caches;
        os[2] = completion;
        os[3] = point;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new VMwareV2VBase$6$2$AjcClosure1(os),
                point);
    }

    /**
     * Changes existCaches: the first entry with device id 0 is taken out as the root volume, so
     * only the remaining entries become data volumes. Example: caches with device ids 0, 1 and 2
     * give a root volume and boot mode from id 0 and two data volumes; with ids 1 and 2 only, no
     * root info or boot mode is set and both become data volumes.
     */
    final void prepareReply(List<V2VConversionCacheVO> existCaches) {
        V2VConversionCacheVO rootVolumeCache = existCaches.stream().filter(it -> it.getDeviceId() == 0).findFirst().orElse(null);

        if (rootVolumeCache != null) {
            existCaches.remove(rootVolumeCache);
            reply.setRootVolumeInfo(ConversionVolumeInfo.valueOf(rootVolumeCache));
            reply.setBootMode(rootVolumeCache.getBootMode());
        }
        reply.setDataVolumeInfos(ConversionVolumeInfo.valueOf(existCaches));
    }

    // runs lambda$1_aroundBody2 through AsyncSafeAspect
    private void checkCacheBits(String hostUuid, NoErrorCompletion completion, List existCaches,
            V2VConversionCacheVO cache, WhileCompletion whileCompletion) {
        Object[] os = new Object[5];
        os[0] = hostUuid;
        os[1] = completion;
        os[2] = existCaches;
        os[3] = cache;
        os[4] = whileCompletion;
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, os);
        AsyncSafeAspect aspect = AsyncSafeAspect.aspectOf();
        // os is the join point's argument list, while state carries the same values plus this and
        // the join point to VMwareV2VBase$6$2$AjcClosure3.
        Object[] state = new Object[7];
        state[0] = this;
        state[1] = hostUuid;
        state[2] = completion;
        state[3] = existCaches;
        state[4] = cache;
        state[5] = whileCompletion;
        state[6] = point;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new VMwareV2VBase$6$2$AjcClosure3(state),
                point);
    }

    static final void checkVolumesInConversionCache_aroundBody0(VMwareV2VBase$6$2 ajc$this, List<V2VConversionCacheVO> caches,
            NoErrorCompletion completion, JoinPoint point) {
        // Synchronized because every per-cache check started by While.all adds to this one shared
        // list.
        List<V2VConversionCacheVO> existCaches = Collections.synchronizedList(new ArrayList<>());
        // Only the first cache's conversion host is looked up, and its hostUuid is used for every
        // check; run's empty check guarantees that get(0) exists.
        String hostUuid = Q.New(V2VConversionHostVO.class).eq(ResourceVO_.uuid, caches.get(0).getConversionHostUuid())
                .select(V2VConversionHostVO_.hostUuid).findValue();

        // Non-disk cache entries are dropped here, so they are never checked and never reach
        // existCaches.
        new While<>(caches.stream().filter(cache -> cache.getType().equals(DeviceType.Disk)).collect(Collectors.toList()))
                .all((cache, whileCompletion) -> ajc$this.checkCacheBits(hostUuid, completion, existCaches, cache, whileCompletion))
                .run(new VMwareV2VBase$6$2$3(ajc$this, completion, new AsyncBackup[0], existCaches, caches, completion));
    }

    /**
     * Sends CHECK_BITS with this cache's install path to the resolved host; the response handler
     * gets the shared list, this cache and the WhileCompletion for this item.
     */
    static final void lambda$1_aroundBody2(VMwareV2VBase$6$2 ajc$this, String hostUuid, NoErrorCompletion completion,
            List existCaches, V2VConversionCacheVO cache, WhileCompletion whileCompletion, JoinPoint point) {
        VMwareV2VBase.CheckBitsCmd checkBitsCmd = new VMwareV2VBase.CheckBitsCmd();
        checkBitsCmd.path = cache.getInstallPath();
        ajc$this.outer.outer.httpCall(VMwareV2VBase.CHECK_BITS, hostUuid, checkBitsCmd, VMwareV2VBase.CheckBitsRsp.class,
                new VMwareV2VBase$6$2$2(ajc$this, completion, new AsyncBackup[0], existCaches, cache, whileCompletion));
    }

    /**
     * Runs from the static initializer, so both join point parts exist before any instance method
     * builds a join point from them.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("VMwareV2VBase.java", VMwareV2VBase$6$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "checkVolumesInConversionCache", "org.fenlario.v2v.vmware.VMwareV2VBase$6$2",
                "java.util.List:org.fenlario.header.core.NoErrorCompletion", "caches:completion", "", "void"), 706);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$1", "org.fenlario.v2v.vmware.VMwareV2VBase$6$2",
                "java.lang.String:org.fenlario.header.core.NoErrorCompletion:java.util.List:org.fenlario.v2v.V2VConversionCacheVO:org.fenlario.header.core.WhileCompletion",
                "arg0:arg1:arg2:cache:whileCompletion", "", "void"), 715);
    }
}
