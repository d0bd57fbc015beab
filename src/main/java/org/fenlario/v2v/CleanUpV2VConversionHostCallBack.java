/*
 * Advances the owning flow trigger whenever a reply to the cleanup message comes back, without
 * looking at success or error.
 */
package org.fenlario.v2v;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class CleanUpV2VConversionHostCallBack extends CloudBusCallBack {
    final private FlowTrigger trigger;

    CleanUpV2VConversionHostCallBack(FlowTrigger trigger) {
        // The trigger is also handed to the superclass as its async backup.
        super(trigger);
        this.trigger = trigger;
    }

    @Override
    public void run(MessageReply reply) {
        // the flow goes on whether or not the cleanup succeeded
        trigger.next();
    }
}
