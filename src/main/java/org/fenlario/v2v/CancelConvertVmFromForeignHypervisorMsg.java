package org.fenlario.v2v;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Cancels the conversion started by targetMsg; its long job uuid names the job.
 */
public class CancelConvertVmFromForeignHypervisorMsg extends NeedReplyMessage {
    private ConvertVmFromForeignHypervisorMsg targetMsg;

    public ConvertVmFromForeignHypervisorMsg getTargetMsg() {
        return targetMsg;
    }

    public void setTargetMsg(ConvertVmFromForeignHypervisorMsg targetMsg) {
        this.targetMsg = targetMsg;
    }
}
