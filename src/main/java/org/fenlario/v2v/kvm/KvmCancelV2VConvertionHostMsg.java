package org.fenlario.v2v.kvm;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Cancels a conversion task on a conversion host. Named by ConvertBitsFlow's own setup() only.
 */
public class KvmCancelV2VConvertionHostMsg extends NeedReplyMessage {
    private String taskUuid;
    private String conversionHostUuid;

    public void setTaskUuid(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public void setConversionHostUuid(String conversionHostUuid) {
        this.conversionHostUuid = conversionHostUuid;
    }
}
