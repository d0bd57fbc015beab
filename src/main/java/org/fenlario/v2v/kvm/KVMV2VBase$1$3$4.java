/*
 * Adapts ConvertRspCompletion to the enclosing KVMV2VBase$1$3. The superclass receives the convert
 * reply, the message and the flow trigger. The three overridden hooks forward to the outer
 * instance, so cache building, CD-ROM generation and the source URL all come from the enclosing
 * state.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;

/**
 * Convert response of KVMV2VBase$1$3; the handling is ConvertRspCompletion's, over the flow's
 * cache and CD-ROM steps.
 */
class KVMV2VBase$1$3$4 extends ConvertRspCompletion {
    final KVMV2VBase$1$3 outer;

    KVMV2VBase$1$3$4(KVMV2VBase$1$3 outer, AsyncBackup backup, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg, FlowTrigger trigger) {
        super(reply, msg, trigger);
        this.outer = outer;
    }

    @Override
    List<V2VConversionCacheVO> buildCacheVO(KVMV2VBase.ConvertRsp rsp) {
        // The list comes straight from the outer instance. The completion's cache and CD-ROM steps
        // then work from it.
        return outer.buildCacheVO(rsp);
    }

    @Override
    void generateCdRomsFromConversionCache(ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        outer.generateCdRomsFromConversionCache(msg, caches, completion);
    }

    @Override
    String getSrcVmUrl() {
        // Reads srcVmUrl two levels out, on each call. The value is whatever that object holds at
        // the time, not at construction.
        return outer.outer.srcVmUrl;
    }
}
