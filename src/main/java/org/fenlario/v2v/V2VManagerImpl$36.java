/*
 * Done handler for the cache clean-up flow: when the flow finishes, it deletes the cache rows by
 * the ids it holds and then reports success. handle first sets the thread context. It then runs
 * handle_aroundBody0 inside AsyncBackupAspect's around advice.
 */
package org.fenlario.v2v;

import java.util.List;
import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class V2VManagerImpl$36
  extends FlowDoneHandler
{
  final V2VManagerImpl manager;
  private final List cacheIds;
  
  V2VManagerImpl$36(V2VManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, List cacheIds, Completion completion)
  {
    super(backup, backups);this.manager = manager;this.cacheIds = cacheIds;this.completion = completion;
    // Runs HasThreadContextAspect's after advice on the new handler once all fields are set.
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }
  
  private final Completion completion;
  
  public void handle(Map data)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
    AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
    // os holds this at index 0 and data at index 1, the order in which the closure reads them.
    Object[] os = new Object[2];
    os[0] = this;
    os[1] = data;
    aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this, new V2VManagerImpl$36$AjcClosure1(os));
  }
  
  static final void handle_aroundBody0(V2VManagerImpl$36 self, Map data)
  {
    // Rows are deleted before success is reported, so if the delete throws, success is not called.
    self.manager.dbf.removeByPrimaryKeys(self.cacheIds, V2VConversionCacheVO.class);
    self.completion.success();
  }
}
