/*
 * A no-rollback workflow step that asks a conversion host to clean up each distinct source VM URL
 * referenced by the given cache ids. run reads the URLs from the database and hands them to a
 * While loop. For each URL the loop calls sendCleanUp, which packs its arguments into a closure
 * for AsyncSafeAspect's around advice. lambda$0_aroundBody0 holds the per-URL work and sends one
 * CleanUpV2VConversionHostMsg. The static join point that sendCleanUp needs is built once when the
 * class loads.
 */
package org.fenlario.v2v;

import java.util.List;
import java.util.Map;

import javax.persistence.metamodel.SingularAttribute;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vo.ResourceVO_;

class V2VManagerImpl$35
  extends NoRollbackFlow
{
  String __name__ = "clean-unused-cache";
  final V2VManagerImpl manager;
  private final List cacheIds;
  /**
   * Built by initJoinPoints in the static initializer and passed to Factory.makeJP on every
   * sendCleanUp call, so it is set before any URL is processed.
   */
  private static JoinPoint.StaticPart cleanUpJoinPoint;
  
  static
  {
    initJoinPoints();
  }
  
  V2VManagerImpl$35(V2VManagerImpl manager, List cacheIds, String conversionHostUuid, Completion completion)
  {
    this.manager = manager;this.cacheIds = cacheIds;this.conversionHostUuid = conversionHostUuid;this.completion = completion;
  }
  
  private final String conversionHostUuid;
  private final Completion completion;
  @Override
  public void run(final FlowTrigger trigger, Map data)
  {
    // With no cache ids there is nothing to clean, so the step moves on without running the query.
    if (cacheIds.isEmpty())
    {
      trigger.next();
      return;
    }
    
    // distinct collapses caches that share a source URL, so each URL is cleaned once; e.g. three
    // ids spread over two URLs give two messages.
    List<String> srcVmUrls = SQL.New("select distinct cache.srcVmUrl from V2VConversionCacheVO cache where cache.id in (:ids)").param("ids", cacheIds).list();
    // Each URL gets its own WhileCompletion; once the loop ends, the $35$2 handler is given the
    // trigger.
    new While(srcVmUrls).each((item, whileCompletion) -> sendCleanUp(conversionHostUuid, completion, cacheIds, (String) item, whileCompletion))
      .run(new V2VManagerImpl$35$2(this, trigger, new AsyncBackup[0], trigger));
  }
  
  // runs the clean-up of one source vm url under AsyncSafeAspect
  private void sendCleanUp(String conversionHostUuid, Completion completion, List cacheIds, String url, WhileCompletion whileCompletion)
  {
    // args follows the parameter order recorded for lambda$0 in initJoinPoints.
    Object[] args = new Object[5];
    args[0] = conversionHostUuid;
    args[1] = completion;
    args[2] = cacheIds;
    args[3] = url;
    args[4] = whileCompletion;
    JoinPoint point = Factory.makeJP(cleanUpJoinPoint, this, this, args);
    AsyncSafeAspect aspect = AsyncSafeAspect.aspectOf();
    // state puts this first and the join point last, matching the parameter order of
    // lambda$0_aroundBody0.
    Object[] state = new Object[7];
    state[0] = this;
    state[1] = conversionHostUuid;
    state[2] = completion;
    state[3] = cacheIds;
    state[4] = url;
    state[5] = whileCompletion;
    state[6] = point;
    aspect.ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new V2VManagerImpl$35$AjcClosure1(state), point);
  }
  
  static final void lambda$0_aroundBody0(V2VManagerImpl$35 self, String conversionHostUuid, Completion completion, List cacheIds, String url, WhileCompletion whileCompletion, JoinPoint point)
  {
    CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
    msg.setUuid(conversionHostUuid);
    msg.setSrcVmUrl(url);
    // The host's type is read by its uuid; findValue returns the single selected type column.
    msg.setV2VType(Q.New(V2VConversionHostVO.class).eq(ResourceVO_.uuid, conversionHostUuid).select(V2VConversionHostVO_.type).findValue());
    // Routes the message to the V2V service instance responsible for this host uuid.
    self.manager.bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, conversionHostUuid);
    // whileCompletion is handed to the callback together with completion and cacheIds rather than
    // completed here.
    self.manager.bus.send(msg, new V2VManagerImpl$35$1(self, completion, new AsyncBackup[0], msg, cacheIds, whileCompletion));
  }
  
  private static void initJoinPoints()
  {
    Factory factory = new Factory("V2VManagerImpl.java", V2VManagerImpl$35.class);
    // The parameter type list must match the arguments that sendCleanUp puts into args, in the
    // same order.
    cleanUpJoinPoint = factory.makeSJP("method-execution",
      factory.makeMethodSig("1002", "lambda$0", "org.fenlario.v2v.V2VManagerImpl$35",
        "java.lang.String:org.fenlario.header.core.Completion:java.util.List:java.lang.String:org.fenlario.header.core.WhileCompletion",
        "arg0:arg1:arg2:url:whileCompletion", "", "void"), 1329);
  }
}
