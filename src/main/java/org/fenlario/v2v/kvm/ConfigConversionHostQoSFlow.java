/*
 * Second step of the chain that afterHostConnected starts. It looks up the conversion host record
 * tied to the connected host. Only if that record carries the inbound bandwidth system tag does it
 * send a QoS config message holding that tag to the V2V service; otherwise it just advances. The
 * reply goes to ConfigConversionHostQoSCallBack, which calls next or fail on the same trigger.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.core.db.Q;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.v2v.ConfigV2VQoSMsg;
import org.fenlario.v2v.V2VConstant;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VConversionHostVO_;
import org.fenlario.v2v.V2VSystemTags;

class ConfigConversionHostQoSFlow extends NoRollbackFlow {
    final KVMV2VFactory factory;

    private final HostInventory host;

    ConfigConversionHostQoSFlow(KVMV2VFactory factory, HostInventory host) {
        this.factory = factory;
        this.host = host;
    }

    @Override
    public void run(final FlowTrigger trigger, Map data) {
        // The query does not filter by type, but afterHostConnected starts this chain only after
        // it has found a KVM-type record for this host.
        String conversionHostUuid = Q.New(V2VConversionHostVO.class)
                .select(ResourceVO_.uuid)
                .eq(V2VConversionHostVO_.hostUuid, host.getUuid())
                .findValue();

        // With no bandwidth tag there is nothing to configure, so the chain continues without
        // sending any message.
        if (!V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.hasTag(conversionHostUuid)) {
            trigger.next();
            return;
        }

        ConfigV2VQoSMsg msg = new ConfigV2VQoSMsg();
        msg.setV2VType(KVMV2VFactory.type.toString());
        msg.setTag(V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.getTagInventory(conversionHostUuid));
        // Addresses the message to the V2V service on the local node before it is sent.
        factory.bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);
        factory.bus.send(msg, new ConfigConversionHostQoSCallBack(this, msg, new AsyncBackup[0], trigger));
    }
}
