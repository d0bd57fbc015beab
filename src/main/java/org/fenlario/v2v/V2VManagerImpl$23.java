/*
 * Done handler that reports success to the caller's Completion when the flow finishes. handle
 * first runs the thread-context before advice, then passes a closure over {this, data} to the
 * async-backup around advice. When that advice proceeds, it reaches handle_aroundBody0, which
 * calls completion.success; the data map is never read.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class V2VManagerImpl$23
  extends FlowDoneHandler
{
  final V2VManagerImpl manager;
  private final Completion completion;
  
  V2VManagerImpl$23(V2VManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, Completion completion)
  {
    super(backup, backups);
    this.manager = manager;
    this.completion = completion;
    // Applies the thread-context after-construction advice to this handler once its fields are
    // set.
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }
  
  public void handle(Map data)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
    // the actual body runs inside the async backup aspect
    AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this, new V2VManagerImpl$23$AjcClosure1(new Object[] { this, data }));
  }
  
  /**
   * Reached only through the closure; it ignores data and always reports plain success.
   */
  static final void handle_aroundBody0(V2VManagerImpl$23 handler, Map data)
  {
    handler.completion.success();
  }
}
