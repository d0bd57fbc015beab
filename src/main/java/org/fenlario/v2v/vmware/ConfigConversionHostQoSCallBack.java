/*
 * Callback for the bus reply to the QoS configuration message: a failed reply fails the flow chain
 * with the reply's own error, and any other reply lets the chain move on to its next flow.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class ConfigConversionHostQoSCallBack extends CloudBusCallBack {
    private final FlowTrigger trigger;
    final ConfigConversionHostQoSFlow flow;

    public ConfigConversionHostQoSCallBack(ConfigConversionHostQoSFlow flow,AsyncBackup asyncBackup, FlowTrigger trigger) {
        super(asyncBackup);
        this.flow = flow;
        this.trigger = trigger;
    }

    @Override
    public void run(MessageReply reply) {
        if (!reply.isSuccess()) {
            trigger.fail(reply.getError());
            return;
        }

        trigger.next();
    }
}
