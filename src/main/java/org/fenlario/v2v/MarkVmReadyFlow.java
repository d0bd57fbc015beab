/*
 * Workflow step that marks the destination VM as ready on the conversion spec held in the flow
 * data, then advances. On rollback it reads the same data entry as a VmInstanceSpec, asks the host
 * allocator to take back the VM's CPU and memory on its destination host, and requests that the
 * remaining rollbacks be skipped before continuing.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.header.allocator.ReturnHostCapacityMsg;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class MarkVmReadyFlow implements Flow {
    private static final CLogger logger = Utils.getLogger(MarkVmReadyFlow.class);

    @Autowired
    protected CloudBus bus;

    @Override
    public void run(FlowTrigger trigger, Map data) {
        V2VConversionSpec v2vSpec = (V2VConversionSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        // Set before next(), so every later step already sees the destination VM as ready.
        v2vSpec.setDstVmReady(true);
        trigger.next();
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        // Same map key as in run, read here through the VmInstanceSpec type.
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());

        ReturnHostCapacityMsg msg = new ReturnHostCapacityMsg();
        // The CPU count and memory size come from the VM inventory, so a VM with 4 CPUs returns 4
        // CPUs of capacity to the host named by spec's destination host uuid.
        msg.setCpuCapacity(spec.getVmInventory().getCpuNum());
        msg.setMemoryCapacity(spec.getVmInventory().getMemorySize());
        msg.setHostUuid(spec.getDestHost().getUuid());
        // Addressed to the local host.allocator service; send is given no callback, so the
        // rollback does not wait for a reply.
        msg.setServiceId(bus.makeLocalServiceId("host.allocator"));
        bus.send(msg);

        // Called before rollback() so the skip request is already recorded when the rollback
        // continues.
        trigger.skipRestRollbacks();
        trigger.rollback();
    }
}
