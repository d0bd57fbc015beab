/*
 * Callback for the source VM information lookup. On a non-null result it saves the info under the
 * long job uuid and copies the CD-ROM count into the object two levels out, where buildCdroms
 * reads it. It also writes the architecture onto the VM record when one is reported.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.core.db.SQL;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmInstanceVO_;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertVmContextReloader;
import org.fenlario.v2v.VmInfo;

class KVMV2VBase$1$5$1
extends ReturnValueCompletion<VmInfo> {
    final KVMV2VBase$1$5 outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final FlowTrigger trigger;

    KVMV2VBase$1$5$1(KVMV2VBase$1$5 outer, AsyncBackup backup, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorMsg msg, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.msg = msg;
        this.trigger = trigger;
    }

    @Override
    public void success(VmInfo srcVmInfo) {
        // A null result changes nothing, and the chain still moves on.
        if (srcVmInfo != null) {
            ConvertVmContextReloader.saveSrcVmInfo(this.msg.getV2vSpec().getLongJobUuid(), srcVmInfo);
            this.outer.outer.cdromNum = srcVmInfo.getCdromNum();
            if (srcVmInfo.getArchitecture() != null) {
                // The update targets the VM inventory uuid from the spec and is skipped when the
                // architecture is null.
                SQL.New(VmInstanceVO.class).eq(VmInstanceVO_.uuid, this.msg.getV2vSpec().getVmInventory().getUuid()).set(VmInstanceVO_.architecture, srcVmInfo.getArchitecture()).update();
            }
        }
        this.trigger.next();
    }

    @Override
    public void fail(ErrorCode errorCode) {
        this.trigger.next();
    }
}
