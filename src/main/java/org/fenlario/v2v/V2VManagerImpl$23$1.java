/*
 * Bus callback for an expunge request that never fails the flow. A failed reply only logs a
 * warning with the error details, and the stored trigger is advanced in both cases.
 */
package org.fenlario.v2v;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$23$1
  extends CloudBusCallBack
{
  final V2VManagerImpl$23 parent;
  private final FlowTrigger trigger;
  
  V2VManagerImpl$23$1(V2VManagerImpl$23 parent, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger)
  {
    // The backup and backup array go to the base callback; only the trigger is kept here.
    super(backup, backups);
    this.parent = parent;
    this.trigger = trigger;
  }
  
  public void run(MessageReply reply)
  {
    if (!reply.isSuccess()) {
      V2VManagerImpl.logger.warn(String.format("fail to expunge vm, because: %s", reply.getError().getDetails()));
    }
    // next is reached whether or not the reply succeeded, so an expunge error does not stop the
    // flow.
    trigger.next();
  }
}
