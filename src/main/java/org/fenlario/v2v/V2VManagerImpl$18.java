/*
 * No-rollback flow step that destroys the converted VM unless the destination VM is already ready.
 * run sends a DestroyVmInstanceMsg for the spec's VM uuid to the VM service, and the
 * V2VManagerImpl$18$1 callback moves the flow on when the reply arrives.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.DestroyVmInstanceMsg;
import org.fenlario.header.vm.VmInstanceConstant;

class V2VManagerImpl$18 extends NoRollbackFlow {
    final V2VManagerImpl manager;
    String __name__;

    public boolean skip(java.util.Map data) {
		// A ready destination VM makes skip return true, so run never sends the destroy message.
		return spec.isDstVmReady();
}

@Override
    public void run(final FlowTrigger trigger, Map data) {
		DestroyVmInstanceMsg smsg = new DestroyVmInstanceMsg();
        smsg.setVmInstanceUuid(spec.getVmInventory().getUuid());
        // The message is routed to the VM service by the VM's own uuid.
        manager.bus.makeTargetServiceIdByResourceUuid(smsg, VmInstanceConstant.SERVICE_ID, spec.getVmInventory().getUuid());
        manager.bus.send(smsg, new V2VManagerImpl$18$1(this, trigger, new AsyncBackup[0], trigger));
		
	}

    V2VManagerImpl$18(V2VManagerImpl manager,V2VConversionSpec spec) {
        this.manager = manager;
        this.spec = spec;
        // The name comes from the VM uuid; a uuid of vm1 gives stop-v2v-converted-vm-vm1.
        this.__name__ = String.format("stop-v2v-converted-vm-%s", spec.getVmInventory().getUuid());
    }

     private final V2VConversionSpec spec;
}
