/*
 * Decides whether VmCreateOnHypervisorFlow can be skipped during a V2V conversion by asking the
 * destination host about the converted VM. It reads the conversion spec from the shared flow data
 * and sends a state check for the destination VM uuid to the destination host. The check completes
 * asynchronously with the skip decision, or fails if the host query fails.
 */
package org.fenlario.v2v;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.compute.vm.VmCreateOnHypervisorFlow;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.CheckFlow;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.host.CheckVmStateOnHypervisorMsg;
import org.fenlario.header.host.CheckVmStateOnHypervisorReply;
import org.fenlario.header.host.HostConstant;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceState;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class CheckVmCreateOnHypervisorFlow extends CheckFlow {

    @Autowired
    CloudBus bus;

    @Override
    public Class<? extends Flow> getTargetFlow() {
        return VmCreateOnHypervisorFlow.class;
    }

    @Override
    public void checkSkipTargetFlow(Map data, ReturnValueCompletion<Boolean> completion) {
        // The spec stored under the VmInstanceSpec key must be a V2VConversionSpec, or this cast
        // throws before any message is sent.
        V2VConversionSpec s = (V2VConversionSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());

        CheckVmStateOnHypervisorMsg msg = new CheckVmStateOnHypervisorMsg();
        msg.setHostUuid(s.getDestHost().getUuid());
        msg.setVmInstanceUuids(Collections.singletonList(s.getDstVmUuid()));
        // Routes the message to the host service instance responsible for the destination host
        // uuid.
        bus.makeTargetServiceIdByResourceUuid(msg, HostConstant.SERVICE_ID, msg.getHostUuid());
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                // A failed query fails the check itself instead of defaulting to running the
                // target flow.
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }

                // the target flow is skipped when the VM already exists on the destination host
                CheckVmStateOnHypervisorReply r = reply.castReply();
                // Only the reported state strings are inspected: a reply of {dstVm: "Stopped"} or
                // an empty map gives false, so the flow runs, while "Running" or "Paused" gives
                // true.
                Collection<String> states = r.getStates().values();
                completion.success(states.contains(VmInstanceState.Running.toString()) || states.contains(VmInstanceState.Paused.toString()));
            }
        });
    }
}
