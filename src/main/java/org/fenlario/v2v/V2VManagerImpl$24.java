/*
 * Error handler that passes the flow's error code to the caller's Completion. handle runs the
 * thread-context before advice, then wraps the body in a closure over {this, errCode, data} for
 * the async-backup around advice. The body, handle_aroundBody0, calls completion.fail with that
 * same error code, so the caller sees the original failure unchanged.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class V2VManagerImpl$24
  extends FlowErrorHandler
{
  final V2VManagerImpl manager;
  private final Completion completion;
  
  V2VManagerImpl$24(V2VManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, Completion completion)
  {
    super(backup, backups);
    this.manager = manager;
    this.completion = completion;
    // Applies the thread-context after-construction advice to this handler once its fields are
    // set.
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }
  
  public void handle(ErrorCode errCode, Map data)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
    // the actual body runs inside the async backup aspect
    AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this, new V2VManagerImpl$24$AjcClosure1(new Object[] { this, errCode, data }));
  }
  
  /**
   * Reached only through the closure; the data map is not used.
   */
  static final void handle_aroundBody0(V2VManagerImpl$24 handler, ErrorCode errCode, Map data)
  {
    handler.completion.fail(errCode);
  }
}
