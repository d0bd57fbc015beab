package org.fenlario.v2v.vmware;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;

/**
 * ShareFlow of the convert-bits chain. State, constructor and cache lookup are those of its named
 * twin ConvertBitsFlow, whose guard flows run first; the flows of both renderings follow.
 */
class VMwareV2VBase$6 extends ConvertBitsFlow {
    final VMwareV2VBase outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final ConvertBitsFromForeignHypervisorReply reply;

    VMwareV2VBase$6(VMwareV2VBase outer, ConvertBitsFromForeignHypervisorMsg msg, ConvertBitsFromForeignHypervisorReply reply) {
        super(outer, msg, reply);
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
    }

    @Override
    public void setup() {
        super.setup();
        flow(new VMwareV2VBase$1$1(this, msg));
        flow(new VMwareV2VBase$6$2(this, reply));
        logConversionHostFlow();
        flow(new VMwareV2VBase$6$3(this));
        // the plain twin of VMwareV2VBase$6$4: the woven batch VMwareV2VBase$6$4$1 reads a
        // @Configurable annotation that the host's SQLBatchWithReturn does not carry
        flow(new VMwareV2VBase$1$5(this, msg));
        flow(new VMwareV2VBase$1$6(this, reply));
        flow(new VMwareV2VBase$1$7(this, msg));
        flow(new VMwareV2VBase$6$7(this, msg, reply));
        done(new VMwareV2VBase$6$8(this, msg, new AsyncBackup[0], reply, msg));
        error(new VMwareV2VBase$1$9(this, msg, new AsyncBackup[0], reply, msg));
    }
}
