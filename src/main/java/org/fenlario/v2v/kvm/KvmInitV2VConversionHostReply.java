package org.fenlario.v2v.kvm;

import org.fenlario.header.message.MessageReply;

/**
 * Reply of KvmInitV2VConversionHostMsg: the task name and the converted VM description (JSON).
 */
public class KvmInitV2VConversionHostReply extends MessageReply {
    private String taskName;
    private String convertedVmInfo;

    public String getTaskName() {
        return taskName;
    }

    public String getConvertedVmInfo() {
        return convertedVmInfo;
    }
}
