/*
 * Completion for the add-host chain task: it forwards the inventory or error to the outer
 * completion, then calls chain.next so the sync chain moves on. success and fail each pass through
 * three layers. The thread-context before advice runs first, then the async-backup around advice
 * on closure 3 or 7. That advice's body goes through the single-call around advice on closure 1 or
 * 5, which finally runs the forwarding body. The chain is advanced after a failure as well as
 * after a success.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class V2VManagerImpl$26$1
  extends ReturnValueCompletion<V2VConversionHostInventory>
{
  final V2VManagerImpl$26 parent;
  private final ReturnValueCompletion completion;
  /**
   * This is the chain of the task that created this completion; both forwarding bodies advance it.
   */
  private final SyncTaskChain chain;
  
  V2VManagerImpl$26$1(V2VManagerImpl$26 parent, AsyncBackup backup, AsyncBackup[] backups, ReturnValueCompletion completion, SyncTaskChain chain)
  {
    super(backup, backups);
    this.parent = parent;
    this.completion = completion;
    this.chain = chain;
    // Applies the thread-context after-construction advice once all fields are set.
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }
  
  @Override
  public void success(V2VConversionHostInventory returnValue)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
    // async backup aspect wraps the single-call aspect, which wraps the actual body
    AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new V2VManagerImpl$26$1$AjcClosure3(new Object[] { this, returnValue }));
  }
  
  @Override
  public void fail(ErrorCode errorCode)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
    // async backup aspect wraps the single-call aspect, which wraps the actual body
    AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new V2VManagerImpl$26$1$AjcClosure7(new Object[] { this, errorCode }));
  }
  
  static final void success_aroundBody0(V2VManagerImpl$26$1 callback, V2VConversionHostInventory returnValue)
  {
    // The caller is notified before the chain is released.
    callback.completion.success(returnValue);
    callback.chain.next();
  }
  
  static final void success_aroundBody2(V2VManagerImpl$26$1 callback, V2VConversionHostInventory inventory)
  {
    // This middle layer hands closure 1 to the single-call aspect's around advice, which proceeds
    // into success_aroundBody0.
    CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(callback, new V2VManagerImpl$26$1$AjcClosure1(new Object[] { callback, inventory }));
  }
  
  static final void fail_aroundBody4(V2VManagerImpl$26$1 callback, ErrorCode errorCode)
  {
    // The error is forwarded unchanged, and the chain is released the same way as on success.
    callback.completion.fail(errorCode);
    callback.chain.next();
  }
  
  static final void fail_aroundBody6(V2VManagerImpl$26$1 callback, ErrorCode errorCode)
  {
    // This middle layer hands closure 5 to the single-call aspect's around advice, which proceeds
    // into fail_aroundBody4.
    CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(callback, new V2VManagerImpl$26$1$AjcClosure5(new Object[] { callback, errorCode }));
  }
}
