/*
 * Completion for the clean-cache API task: on success or failure it fills the API event, publishes
 * it on the bus and moves the task chain on. Each public method first sets the thread context. It
 * then wraps its body in AsyncBackupAspect's around advice, and inside that in
 * CompletionSingleCallAspect's around advice, before the body that publishes the event runs.
 * success goes through AjcClosure3 and then AjcClosure1; fail goes through AjcClosure7 and then
 * AjcClosure5.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;

class V2VManagerImpl$38$1
  extends Completion
{
  final V2VManagerImpl$38 task;
  /**
   * The reply event that gets filled and published on either outcome.
   */
  private final APICleanV2VConversionCacheEvent evt;
  /**
   * The chain that must be advanced once the event is published.
   */
  private final SyncTaskChain chain;
  
  V2VManagerImpl$38$1(V2VManagerImpl$38 task, AsyncBackup backup, AsyncBackup[] backups, APICleanV2VConversionCacheEvent evt, SyncTaskChain chain)
  {
    super(backup, backups);this.task = task;this.evt = evt;this.chain = chain;
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }
  
  @Override
  public void success()
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
    AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
    // This single-slot array is read by the closure as the completion itself.
    Object[] os = new Object[1];
    os[0] = this;
    aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new V2VManagerImpl$38$1$AjcClosure3(os));
  }
  
  @Override
  public void fail(ErrorCode errorCode)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
    AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
    // os[1] carries the error code through both layers of advice into fail_aroundBody4.
    Object[] os = new Object[2];
    os[0] = this;
    os[1] = errorCode;
    aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new V2VManagerImpl$38$1$AjcClosure7(os));
  }
  
  static final void success_aroundBody0(V2VManagerImpl$38$1 self)
  {
    // The flag is set before publishing, so the published event carries the outcome.
    self.evt.setSuccess(true);
    self.task.manager.bus.publish(self.evt);
    // chain.next comes after publish and lets the next task in the chain run.
    self.chain.next();
  }
  
  // guards against the completion being called more than once
  static final void success_aroundBody2(V2VManagerImpl$38$1 self)
  {
    CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
    Object[] os = new Object[1];
    os[0] = self;
    aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new V2VManagerImpl$38$1$AjcClosure1(os));
  }
  
  static final void fail_aroundBody4(V2VManagerImpl$38$1 self, ErrorCode errorCode)
  {
    // On failure the event carries the error code instead of the success flag, and the
    // publish-then-next order is the same as on success.
    self.evt.setError(errorCode);
    self.task.manager.bus.publish(self.evt);
    self.chain.next();
  }
  
  static final void fail_aroundBody6(V2VManagerImpl$38$1 self, ErrorCode errorCode)
  {
    // Applies the same single-call check to the failure path before fail_aroundBody4 runs.
    CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
    Object[] os = new Object[2];
    os[0] = self;
    os[1] = errorCode;
    aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new V2VManagerImpl$38$1$AjcClosure5(os));
  }
}
