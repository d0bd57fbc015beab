/*
 * A workflow step run with a V2VConversionHostDeletionMsg. When the host has a
 * NETWORK_INBOUND_BANDWIDTH system tag, it sends a DeleteV2VQoSMsg for that tag to the local V2V
 * service. The $4$1 callback then advances the flow.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.tag.SystemTagInventory;

class V2VManagerImpl$4
  extends NoRollbackFlow
{
  String __name__ = "delete-v2v-qos";
  final V2VManagerImpl manager;
  private final V2VConversionHostDeletionMsg msg;
  
  V2VManagerImpl$4(V2VManagerImpl manager, V2VConversionHostDeletionMsg msg)
  {
    this.manager = manager;this.msg = msg;
  }
  
  @Override
  public void run(FlowTrigger trigger, Map data) {
      // Hosts without the tag skip straight to the next step, and nothing is sent.
      if(!V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.hasTag(msg.getUuid())){
          trigger.next();
          return;
      }
      SystemTagInventory tag = V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.getTagInventory(msg.getUuid());
      // The manager derives the v2v type from the tag itself, not from the host record.
      String v2vType = manager.getV2vTypeByTag(tag);
      DeleteV2VQoSMsg deleteV2VQoSMsg = new DeleteV2VQoSMsg();
      deleteV2VQoSMsg.setV2VType(v2vType);
      deleteV2VQoSMsg.setTag(tag);
      // Sent to the local service instance, whereas $35 routes by host uuid.
      manager.bus.makeLocalServiceId(deleteV2VQoSMsg, V2VConstant.SERVICE_ID);
      manager.bus.send(deleteV2VQoSMsg, new V2VManagerImpl$4$1(this, deleteV2VQoSMsg, new AsyncBackup[0], deleteV2VQoSMsg, trigger));
  }
}
