/*
 * Error handler for the cache clean-up flow: it passes the flow's error code unchanged to the held
 * completion. handle sets the thread context. It then runs handle_aroundBody0 under
 * AsyncBackupAspect's around advice.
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

class V2VManagerImpl$37
  extends FlowErrorHandler
{
  final V2VManagerImpl manager;
  private final Completion completion;
  
  V2VManagerImpl$37(V2VManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, Completion completion)
  {
    super(backup, backups);this.manager = manager;this.completion = completion;
    // Runs HasThreadContextAspect's after advice once the handler's fields are assigned.
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }
  
  public void handle(ErrorCode errCode, Map data)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
    AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
    // The layout is this, errCode, data, in the order the closure reads the slots.
    Object[] os = new Object[3];
    os[0] = this;
    os[1] = errCode;
    os[2] = data;
    aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this, new V2VManagerImpl$37$AjcClosure1(os));
  }
  
  static final void handle_aroundBody0(V2VManagerImpl$37 self, ErrorCode errCode, Map data)
  {
    // Only the error code is forwarded; no cache rows are removed on this path.
    self.completion.fail(errCode);
  }
}
