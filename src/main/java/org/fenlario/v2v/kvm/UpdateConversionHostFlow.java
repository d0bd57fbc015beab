/*
 * First step of the chain started by afterHostConnected. It sends UpdateV2VConversionHostMsg,
 * carrying the connected host's uuid and the KVM V2V type, to the local V2V service. It never
 * calls the trigger itself; UpdateConversionHostCallBack does that when the reply arrives.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.host.HostInventory;
import org.fenlario.v2v.UpdateV2VConversionHostMsg;
import org.fenlario.v2v.V2VConstant;

class UpdateConversionHostFlow extends NoRollbackFlow {
    final KVMV2VFactory factory;

    private final HostInventory host;

    UpdateConversionHostFlow(KVMV2VFactory factory, HostInventory host) {
        this.factory = factory;
        this.host = host;
    }

    @Override
    public void run(final FlowTrigger trigger, Map data) {
        UpdateV2VConversionHostMsg msg = new UpdateV2VConversionHostMsg();
        msg.setHostUuid(host.getUuid());
        msg.setV2VType(KVMV2VFactory.type.toString());
        factory.bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);
        factory.bus.send(msg, new UpdateConversionHostCallBack(this, trigger, new AsyncBackup[0], trigger));
    }
}
