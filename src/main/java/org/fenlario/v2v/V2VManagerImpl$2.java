/*
 * Flow step clean-v2v-conversion-cache runs when a conversion host is deleted. It reads every
 * cached source VM URL recorded for that host, drops duplicates, and sends one
 * CleanUpV2VConversionHostMsg per URL to the V2V service on the bus. The host's type is read once
 * and shared by all the per-URL messages. Each per-URL call goes through AsyncSafeAspect's around
 * advice, whose closure calls lambda$0_aroundBody0 to build and send the message.
 * V2VManagerImpl$2$2 receives the trigger for when the loop finishes.
 */
package org.fenlario.v2v;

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
import org.fenlario.header.vo.ResourceVO_;

class V2VManagerImpl$2 extends NoRollbackFlow {
    String __name__ = "clean-v2v-conversion-cache";
    final V2VManagerImpl outer;
    private final V2VConversionHostDeletionMsg msg;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    public void run(final FlowTrigger trigger, Map data) {
        // Reads the srcVmUrl column of every cache row whose conversionHostUuid equals the deleted
        // host's uuid.
        List<String> srcVmUrls = Q.New(V2VConversionCacheVO.class)
                .eq(V2VConversionCacheVO_.conversionHostUuid, msg.getUuid())
                .select(V2VConversionCacheVO_.srcVmUrl)
                .listValues();

        // findValue yields a single type for the host, and the same value goes into every cleanup
        // message built below.
        String type = Q.New(V2VConversionHostVO.class)
                .eq(ResourceVO_.uuid, msg.getUuid())
                .select(V2VConversionHostVO_.type)
                .findValue();

        // distinct() collapses repeated URLs, so each one is cleaned once; for example, rows [u1,
        // u1, u2] produce only two cleanup messages.
        new While<>(srcVmUrls.stream().distinct().collect(Collectors.toList()))
                .all((url, compl) -> cleanUpCache(msg, type, url, compl))
                .run(new V2VManagerImpl$2$2(this, trigger, new AsyncBackup[0], trigger));
    }

    // the cleanup of each url is dispatched through AsyncSafeAspect
    private void cleanUpCache(V2VConversionHostDeletionMsg msg, String type, String url, WhileCompletion completion) {
        // The JoinPoint pairs the static part set in ajc$preClinit with this object and the four
        // arguments, so the aspect sees an execution of lambda$0.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{msg, type, url, completion});
        // The closure packs this, the arguments and the JoinPoint; the around advice decides how
        // to run it, and the sending itself happens in lambda$0_aroundBody0.
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new V2VManagerImpl$2$AjcClosure1(new Object[]{this, msg, type, url, completion, joinPoint}), joinPoint);
    }

    /**
     * Builds the cleanup message for one URL from the deletion message's uuid, the looked-up type
     * and the current URL.
     */
    static final void lambda$0_aroundBody0(V2VManagerImpl$2 ajc$this, V2VConversionHostDeletionMsg msg, String type,
            String url, WhileCompletion completion, JoinPoint joinPoint) {
        CleanUpV2VConversionHostMsg cmsg = new CleanUpV2VConversionHostMsg();
        cmsg.setUuid(msg.getUuid());
        cmsg.setSrcVmUrl(url);
        cmsg.setV2VType(type);
        // Routing uses the conversion host's uuid, so every URL of the same host goes to the same
        // target service id.
        ajc$this.outer.bus.makeTargetServiceIdByResourceUuid(cmsg, V2VConstant.SERVICE_ID, msg.getUuid());

        // The callback receives the While completion together with msg and url, so the loop can
        // learn that this URL's reply arrived.
        ajc$this.outer.bus.send(cmsg, new V2VManagerImpl$2$1(ajc$this, completion, new AsyncBackup[0], msg, url, completion));
    }

    V2VManagerImpl$2(final V2VManagerImpl outer, final V2VConversionHostDeletionMsg msg) {
        super();
        this.outer = outer;
        this.msg = msg;
    }

    /**
     * Called once from the static initializer, so ajc$tjp_0 is set before any cleanUpCache call
     * builds a JoinPoint.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("V2VManagerImpl.java", V2VManagerImpl$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$0", "org.fenlario.v2v.V2VManagerImpl$2",
                "org.fenlario.v2v.V2VConversionHostDeletionMsg:java.lang.String:java.lang.String:org.fenlario.header.core.WhileCompletion",
                "arg0:arg1:url:compl", "", "void"), 182);
    }
}
