/*
 * A chain task that runs one clean-conversion-cache API request. Its sync signature is built from
 * the request uuid. run sets the thread context, then nests AsyncBackupAspect's around advice and
 * LogSafeAspect's around advice. Inside both, run_aroundBody0 calls the manager's access$7 with
 * the message uuid and a $38$1 completion. That completion publishes evt and moves the chain on.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;

class V2VManagerImpl$38
  extends ChainTask
{
  final V2VManagerImpl manager;
  private final APICleanV2VConversionCacheMsg msg;
  
  V2VManagerImpl$38(V2VManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, APICleanV2VConversionCacheMsg msg, APICleanV2VConversionCacheEvent evt)
  {
    super(backup, backups);this.manager = manager;this.msg = msg;this.evt = evt;
    try
    {
      HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }
    finally
    {
      // Because this sits in finally, PassMaskWordsAspect's advice runs even if the thread-context
      // advice throws.
      PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
    }
  }
  
  /**
   * Equals getName, so tasks for the same uuid share a signature; e.g. uuid abc gives
   * clean-v2v-conversion-abc.
   */
  public String getSyncSignature()
  {
    return getName();
  }
  
  public void run(SyncTaskChain chain)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
    AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
    Object[] os = new Object[2];
    os[0] = this;
    os[1] = chain;
    aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new V2VManagerImpl$38$AjcClosure3(os));
  }
  
  public String getName()
  {
    return 
      
      String.format("clean-v2v-conversion-%s", msg.getUuid());
  }
  
  private final APICleanV2VConversionCacheEvent evt;
  static final void run_aroundBody0(V2VManagerImpl$38 self, SyncTaskChain chain)
  {
    // The chain is not advanced here; the completion calls chain.next after publishing the event.
    V2VManagerImpl.access$7(self.manager, self.msg.getUuid(), new V2VManagerImpl$38$1(self, chain, new AsyncBackup[0], self.evt, chain));
  }
  
  static final void run_aroundBody2(V2VManagerImpl$38 self, SyncTaskChain chain)
  {
    // LogSafeAspect's advice is the innermost layer, directly around run_aroundBody0.
    LogSafeAspect aspect = LogSafeAspect.aspectOf();
    Object[] os = new Object[2];
    os[0] = self;
    os[1] = chain;
    aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(self, new V2VManagerImpl$38$AjcClosure1(os));
  }
}
