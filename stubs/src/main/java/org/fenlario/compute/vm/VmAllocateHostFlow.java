// Stand-in for the absent cloud management server: VM-creation step that gets the VM a host from the host allocator.
package org.fenlario.compute.vm;

import org.fenlario.compute.allocator.HostAllocatorManagerImpl;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.allocator.AllocateHostMsg;
import org.fenlario.header.allocator.AllocateHostReply;
import org.fenlario.header.allocator.ReturnHostCapacityMsg;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceSpec;

import java.util.Map;

/**
 * Sets spec.destHost. With instantiateResourcesSkipExisting a destination host that still exists is
 * kept. The rollback gives the host's CPU and memory back.
 */
public abstract class VmAllocateHostFlow implements Flow {
    private static final String ALLOCATED = VmAllocateHostFlow.class.getName() + ".allocated";

    protected CloudBus bus = Platform.getComponent(CloudBus.class);
    protected DatabaseFacade dbf = Platform.getComponent(DatabaseFacade.class);

    protected abstract AllocateHostMsg prepareMsg(VmInstanceSpec spec);

    @Override
    public void run(FlowTrigger trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        if (spec.isInstantiateResourcesSkipExisting() && spec.getDestHost() != null && dbf.isExist(spec.getDestHost().getUuid(), HostVO.class)) {
            trigger.next();
            return;
        }

        AllocateHostMsg msg = prepareMsg(spec);
        if (msg.getServiceId() == null) {
            bus.makeLocalServiceId(msg, HostAllocatorManagerImpl.SERVICE_ID);
        }
        bus.send(msg, new CloudBusCallBack(trigger) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    trigger.fail(reply.getError());
                    return;
                }
                spec.setDestHost(((AllocateHostReply) reply).getHost());
                data.put(ALLOCATED, true);
                trigger.next();
            }
        });
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        if (data.remove(ALLOCATED) != null && spec.getDestHost() != null) {
            ReturnHostCapacityMsg msg = new ReturnHostCapacityMsg();
            msg.setHostUuid(spec.getDestHost().getUuid());
            msg.setCpuCapacity(spec.getVmInventory().getCpuNum() == null ? 0 : spec.getVmInventory().getCpuNum());
            msg.setMemoryCapacity(spec.getVmInventory().getMemorySize() == null ? 0 : spec.getVmInventory().getMemorySize());
            bus.makeLocalServiceId(msg, HostAllocatorManagerImpl.SERVICE_ID);
            bus.send(msg);
            spec.setDestHost(null);
        }
        trigger.rollback();
    }
}
