/*
 * Handles the reply of the convert command that the flow in KVMV2VBase$8$7 sends. On success it
 * turns the response into persisted cache rows, fills the shared reply with the root volume, data
 * volumes and boot mode, and then passes the cd-rom rows on to cd-rom creation with a completion
 * that carries the flow trigger. On failure it fails that trigger. Both entry points pass through
 * the thread-context, async-backup and single-call aspects before their bodies run.
 */
package org.fenlario.v2v.kvm;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;

/**
 * Completion of the convert command: caches the converted devices, fills the reply
 * and creates the cd-roms of the destination VM before the flow goes on.
 */
class KVMV2VBase$8$7$3 extends ReturnValueCompletion<KVMV2VBase.ConvertRsp> {
    /**
     * Enclosing flow; the success body uses its buildCacheVO and access$1.
     */
    final KVMV2VBase$8$7 outer;
    /**
     * Reply owned by the flow and filled in place here, so the caller sees the volume info without
     * a new reply being built.
     */
    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    /**
     * Trigger of the enclosing flow. In run it is also handed to super as the backup, and it is
     * failed directly on error.
     */
    private final FlowTrigger trigger;
    KVMV2VBase$8$7$3(KVMV2VBase$8$7 outer, AsyncBackup backup, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.reply = reply;
        this.msg = msg;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(KVMV2VBase.ConvertRsp rsp) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new KVMV2VBase$8$7$3$AjcClosure3(new Object[]{this, rsp}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new KVMV2VBase$8$7$3$AjcClosure7(new Object[]{this, errorCode}));
    }

    /**
     * Builds and persists one cache row per device, then takes the first row with device id 0 as
     * the root. buildCacheVO throws before persisting anything if the response has no root volume.
     * Example: a root with id 0, one data disk and one cd-rom give the root, a one-entry data list
     * and a one-entry cd-rom list.
     */
    static final void success_aroundBody0(KVMV2VBase$8$7$3 self, KVMV2VBase.ConvertRsp rsp) {
        List<V2VConversionCacheVO> vos = self.outer.buildCacheVO(rsp);
        Optional<V2VConversionCacheVO> cacheVO = vos.stream().filter(it -> it.getDeviceId() == 0).findFirst();
        ConvertBitsFromForeignHypervisorReply reply = self.reply;
        // If no row has id 0 the reply is left unfilled, but the cd-rom step below still runs.
        cacheVO.ifPresent(rootVolumeCache -> {
            // Removing the root first keeps it out of the data volume list. Cd-rom rows are kept
            // out by their placeholder install path.
            vos.remove(rootVolumeCache);
            List<V2VConversionCacheVO> dataVolumes = vos.stream()
                    .filter(it -> !it.getInstallPath().equals(KVMV2VConstant.CDROM_FAKE_INSTALL_PATH))
                    .collect(Collectors.toList());
            reply.setRootVolumeInfo(ConversionVolumeInfo.valueOf(rootVolumeCache));
            reply.setDataVolumeInfos(ConversionVolumeInfo.valueOf(dataVolumes));
            reply.setBootMode(rootVolumeCache.getBootMode());
        });
        // Only the rows with the cd-rom placeholder path go to cd-rom creation. The new completion
        // carries the trigger, so the flow goes on after the cd-roms are handled.
        KVMV2VBase$8$7.access$1(self.outer, self.msg,
                vos.stream().filter(it -> it.getInstallPath().equals(KVMV2VConstant.CDROM_FAKE_INSTALL_PATH)).collect(Collectors.toList()),
                new KVMV2VBase$8$7$3$1(self, new AsyncBackup[]{self.trigger}, self.trigger));
    }

    static final void success_aroundBody2(KVMV2VBase$8$7$3 self, KVMV2VBase.ConvertRsp rsp) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new KVMV2VBase$8$7$3$AjcClosure1(new Object[]{self, rsp}));
    }

    static final void fail_aroundBody4(KVMV2VBase$8$7$3 self, ErrorCode errorCode) {
        // A conversion error fails the flow directly, and no cache rows are written on this path.
        self.trigger.fail(errorCode);
    }

    static final void fail_aroundBody6(KVMV2VBase$8$7$3 self, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new KVMV2VBase$8$7$3$AjcClosure5(new Object[]{self, errorCode}));
    }
}
