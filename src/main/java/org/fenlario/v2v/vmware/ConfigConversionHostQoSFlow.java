/*
 * Flow step that re-applies a conversion host's inbound bandwidth limit. It looks up the
 * conversion host record for the connected host. If that record carries the inbound-bandwidth
 * system tag, it sends the tag to the local V2V service, and the reply callback advances the
 * chain. Otherwise it moves on at once. It has no rollback.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.core.db.Q;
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
    private final HostInventory host;
    final VMwareV2VFactory factory;

    ConfigConversionHostQoSFlow(VMwareV2VFactory factory, HostInventory host) {
        this.host = host;
        this.factory = factory;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        String conversionHostUuid = Q.New(V2VConversionHostVO.class)
                .select(ResourceVO_.uuid)
                .eq(V2VConversionHostVO_.hostUuid, host.getUuid())
                .findValue();

        if (!V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.hasTag(conversionHostUuid)) {
            trigger.next();
            return;
        }

        ConfigV2VQoSMsg msg = new ConfigV2VQoSMsg();
        msg.setV2VType(VMwareV2VFactory.type.toString());
        // The message carries the whole tag inventory read from the record, so the service gets
        // the stored bandwidth setting as it stands.
        msg.setTag(V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.getTagInventory(conversionHostUuid));
        factory.bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);
        // The message itself is passed as the callback's backup, and the trigger is advanced only
        // from the callback, never from here.
        factory.bus.send(msg, new ConfigConversionHostQoSCallBack(this, msg, trigger));
    }
}
