/*
 * Workflow step that fills the outer flow's shared task cache record with fixed placeholder
 * values, plus the conversion host and source VM URL. It then stores the record through the
 * database facade and advances the flow.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.DeviceType;

class KVMV2VBase$8$1 extends NoRollbackFlow {
    final KVMV2VBase$8 outer;

    KVMV2VBase$8$1(KVMV2VBase$8 outer) {
        this.outer = outer;
    }

    String __name__ = "build-cacheVO-for-convert-bits-task";

    @Override
    public void run(final FlowTrigger trigger, Map data) {
        outer.taskCacheVO.setDeviceId(0);
        outer.taskCacheVO.setInstallPath(KVMV2VConstant.CONVERT_TASK_INSTALL_PATH);
        outer.taskCacheVO.setActualSize(0L);
        outer.taskCacheVO.setVirtualSize(0L);
        outer.taskCacheVO.setType(DeviceType.Disk);
        outer.taskCacheVO.setConversionHostUuid(outer.conversionHostUuid);
        outer.taskCacheVO.setSrcVmUrl(outer.srcVmUrl);
        outer.taskCacheVO.setVirtioScsi(false);
        // The record is persisted before next() is called, and as a no-rollback flow this step
        // defines no undo for the saved record.
        outer.base.dbf.persist(outer.taskCacheVO);
        trigger.next();
    }
}
