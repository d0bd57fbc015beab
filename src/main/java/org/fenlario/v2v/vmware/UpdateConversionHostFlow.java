/*
 * First step of the conversion host update chain. It sends the local V2V service an update message
 * that names the connected host and the VMware conversion type, and it advances the chain once the
 * reply succeeds. A failed reply fails the chain with a fixed message instead of the reply's own
 * error, so the QoS step that follows does not run.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.message.MessageReply;
import org.fenlario.v2v.UpdateV2VConversionHostMsg;
import org.fenlario.v2v.V2VConstant;

class UpdateConversionHostFlow extends NoRollbackFlow {
    private final HostInventory host;
    final VMwareV2VFactory factory;

    UpdateConversionHostFlow(VMwareV2VFactory factory,HostInventory host) {
        this.factory = factory;
        this.host = host;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        UpdateV2VConversionHostMsg msg = new UpdateV2VConversionHostMsg();
        msg.setHostUuid(host.getUuid());
        msg.setV2VType(VMwareV2VFactory.type.toString());

        // The message is routed to the V2V service on this node before it is sent.
        factory.bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);
        factory.bus.send(msg, new CloudBusCallBack(trigger) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    trigger.fail(Platform.operr("Failed to update conversion host dependency"));
                    return;
                }

                trigger.next();
            }
        });
    }
}
