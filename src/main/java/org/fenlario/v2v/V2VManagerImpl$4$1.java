/*
 * Bus callback for a DeleteV2VQoSMsg: it logs whether deleting the QoS tag succeeded and then
 * advances the flow in both cases. run sets the thread context. It then runs run_aroundBody0 under
 * AsyncBackupAspect's around advice, passing the reply through a closure.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$4$1
  extends CloudBusCallBack
{
  final V2VManagerImpl$4 flow;
  private final DeleteV2VQoSMsg msg;
  private final FlowTrigger trigger;
  
  V2VManagerImpl$4$1(V2VManagerImpl$4 flow, AsyncBackup backup, AsyncBackup[] backups, DeleteV2VQoSMsg msg, FlowTrigger trigger)
  {
    super(backup, backups);this.flow = flow;this.msg = msg;this.trigger = trigger;
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }
  
  public void run(MessageReply reply)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
    AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
    Object[] os = new Object[2];
    // The closure reads this from slot 0 and the reply from slot 1.
    os[0] = this;
    os[1] = reply;
    aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new V2VManagerImpl$4$1$AjcClosure1(os));
  }
  
  static final void run_aroundBody0(V2VManagerImpl$4$1 self, MessageReply reply)
  {
    if (reply.isSuccess()) {
      // The log names the tag string taken from the message's system tag.
      V2VManagerImpl.logger.info(String.format("successfully deleted v2v qos %s", self.msg.getTag().getTag()));
    } else {
      V2VManagerImpl.logger.error(String.format("failed to delete v2v qos %s", self.msg.getTag().getTag())); }
    // trigger.next also runs after a failed reply, so a failed QoS delete is logged but does not
    // stop the flow.
    self.trigger.next();
  }
}
