/*
 * Handles the reply to the stop request: a successful reply moves the flow on, and a failed one
 * fails the flow with a message naming the source VM URL.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class VMwareV2VBase$1$6$1 extends CloudBusCallBack {
    final VMwareV2VBase$1$6 parent;

    private final FlowTrigger trigger;

    VMwareV2VBase$1$6$1(VMwareV2VBase$1$6 parent, AsyncBackup backup, AsyncBackup[] backupArr, FlowTrigger trigger) {
        super(backup, backupArr);
        this.parent = parent;
        this.trigger = trigger;
    }

    @Override
    public void run(MessageReply reply) {
        if (reply.isSuccess()) {
            trigger.next();
        } else {
            // parent.parent reaches ConvertBitsFlow through the stop step to get srcVmUrl.
            trigger.fail(Platform.operr(String.format("failed to stop vm instance %s before v2v", parent.parent.srcVmUrl)));
        }
    }
}
