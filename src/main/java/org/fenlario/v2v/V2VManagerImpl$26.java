/*
 * Chain task that adds a V2V conversion host, grouped by the sync signature
 * "add-v2v-conversion-host-" plus the host UUID, which is also its name. run applies the
 * thread-context before advice, then the async-backup around advice on closure 3. That closure's
 * body passes through the log-safe around advice on closure 1 into run_aroundBody0. There the
 * manager's access$5 is called with the message and a V2VManagerImpl$26$1 completion that holds
 * the chain.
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
import org.fenlario.header.core.ReturnValueCompletion;

class V2VManagerImpl$26
  extends ChainTask
{
  final V2VManagerImpl manager;
  private final APIAddV2VConversionHostMsg msg;
  private final ReturnValueCompletion completion;
  
  V2VManagerImpl$26(V2VManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, APIAddV2VConversionHostMsg msg, ReturnValueCompletion completion)
  {
    super(backup, backups);
    this.manager = manager;
    this.msg = msg;
    this.completion = completion;
    // The mask-words advice sits in finally, so it runs even if the thread-context advice throws.
    try {
      HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    } finally {
      PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
    }
  }
  
  public String getSyncSignature()
  {
    // For example, host UUID abc gives "add-v2v-conversion-host-abc".
    return "add-v2v-conversion-host-" + msg.getHostUuid();
  }
  
  public void run(SyncTaskChain chain)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
    // async backup aspect wraps the log-safe aspect, which wraps the actual body
    AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new V2VManagerImpl$26$AjcClosure3(new Object[] { this, chain }));
  }
  
  /**
   * The task name and the sync signature are the same string.
   */
  public String getName()
  {
    return getSyncSignature();
  }
  
  static final void run_aroundBody0(V2VManagerImpl$26 task, SyncTaskChain chain)
  {
    // run_aroundBody0 never calls chain.next itself; the chain goes into the new completion both
    // as its backup entry and as the chain it advances.
    V2VManagerImpl.access$5(task.manager, task.msg, new V2VManagerImpl$26$1(task, task.completion, new AsyncBackup[] { chain }, task.completion, chain));
  }
  
  static final void run_aroundBody2(V2VManagerImpl$26 task, SyncTaskChain chain)
  {
    // Middle layer: the real work runs under the log-safe around advice.
    LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task, new V2VManagerImpl$26$AjcClosure1(new Object[] { task, chain }));
  }
}
