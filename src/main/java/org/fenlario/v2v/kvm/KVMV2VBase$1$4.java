/*
 * Fills the enclosing object's shared taskCacheVO as a placeholder disk row for the convert task:
 * device id 0, the task install path, zero sizes and no virtio-scsi, tagged with the conversion
 * host and the source VM URL. It then persists the row and advances the chain.
 */
package org.fenlario.v2v.kvm;

import java.util.Map;

import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.DeviceType;

class KVMV2VBase$1$4
extends NoRollbackFlow {
    String __name__ = "build-cacheVO-for-convert-bits-task";
    final KVMV2VBase$1 outer;

    KVMV2VBase$1$4(KVMV2VBase$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        this.outer.taskCacheVO.setDeviceId(0);
        this.outer.taskCacheVO.setInstallPath(KVMV2VConstant.CONVERT_TASK_INSTALL_PATH);
        this.outer.taskCacheVO.setActualSize(0L);
        this.outer.taskCacheVO.setVirtualSize(0L);
        this.outer.taskCacheVO.setType(DeviceType.Disk);
        this.outer.taskCacheVO.setConversionHostUuid(this.outer.conversionHostUuid);
        this.outer.taskCacheVO.setSrcVmUrl(this.outer.srcVmUrl);
        this.outer.taskCacheVO.setVirtioScsi(false);
        // The same object is removed by KVMV2VBase$1$8 when the chain ends successfully.
        KVMV2VBase$1._access$2(this.outer).dbf.persist(this.outer.taskCacheVO);
        trigger.next();
    }
}
