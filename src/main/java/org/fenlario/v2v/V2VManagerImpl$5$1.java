/*
 * Reply callback for a delete-QoS message sent over the cloud bus: it logs the result using the
 * message's tag and then moves on the workflow trigger it was built with.
 */
package org.fenlario.v2v;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$5$1 extends CloudBusCallBack {
    final V2VManagerImpl$5 outer;
    private final DeleteV2VQoSMsg msg;
    private final FlowTrigger trigger;

    V2VManagerImpl$5$1(V2VManagerImpl$5 outer, AsyncBackup backup, AsyncBackup[] backups, DeleteV2VQoSMsg deleteV2VQoSMsg, FlowTrigger flowTrigger) {
        super(backup, backups);
        this.outer = outer;
        this.msg = deleteV2VQoSMsg;
        this.trigger = flowTrigger;
    }

    public void run(MessageReply reply) {
        if (reply.isSuccess()) {
            V2VManagerImpl.logger.info(String.format("successfully deleted v2v qos %s", this.msg.getTag().getTag()));
            this.trigger.next();
            return;
        }
        V2VManagerImpl.logger.error(String.format("failed to delete v2v qos %s", this.msg.getTag().getTag()));
        // A failure is logged, but the trigger still moves on, so a failed QoS delete never stops
        // the surrounding flow; only the log level differs from the success path.
        this.trigger.next();
    }
}
