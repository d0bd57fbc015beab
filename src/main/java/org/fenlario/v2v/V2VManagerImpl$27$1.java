/*
 * Completion that forwards the add-host result or error to the caller's completion and then calls
 * chain.next, so the sync chain moves on after either outcome. Unlike V2VManagerImpl$26$1, both
 * methods forward directly, with no advice around them.
 */
package org.fenlario.v2v;

import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class V2VManagerImpl$27$1
  extends ReturnValueCompletion<V2VConversionHostInventory>
{
  final V2VManagerImpl$27 parent;
  private final ReturnValueCompletion completion;
  private final SyncTaskChain chain;
  
  V2VManagerImpl$27$1(V2VManagerImpl$27 parent, AsyncBackup backup, AsyncBackup[] backups, ReturnValueCompletion completion, SyncTaskChain chain)
  {
    // The backup pair goes to the base completion; the outer completion and the chain are kept for
    // forwarding.
    super(backup, backups);
    this.parent = parent;
    this.completion = completion;
    this.chain = chain;
  }
  
  @Override
  public void success(V2VConversionHostInventory returnValue)
  {
    completion.success(returnValue);
    chain.next();
  }
  
  @Override
  public void fail(ErrorCode errorCode)
  {
    completion.fail(errorCode);
    // The chain is advanced after the failure is reported, just as on success.
    chain.next();
  }
}
