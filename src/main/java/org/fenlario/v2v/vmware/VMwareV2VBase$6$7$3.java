/*
 * Completion for the conversion call: on success it turns the ConvertRsp into conversion cache
 * records, fills the reply with root and data volume info, and passes the CD-ROM records on
 * through the owner's access$1 with a further completion that carries the reply and trigger; on
 * failure it fails the flow trigger. Both success and fail first run SetThreadContextAspect's
 * before advice, then hand a closure over the completion and argument to AsyncBackupAspect's
 * around advice. The static aroundBody methods hold the second wrapping, through
 * CompletionSingleCallAspect, and the actual handling.
 */
package org.fenlario.v2v.vmware;

import java.util.List;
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

class VMwareV2VBase$6$7$3 extends ReturnValueCompletion<VMwareV2VBase.ConvertRsp> {
    final VMwareV2VBase$6$7 owner;
    /**
     * Reply shared with the next completion; this class sets its root and data volume info before
     * passing it on.
     */
    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    /**
     * Flow step that is failed directly on error, and that is also handed to the CD-ROM step both
     * as its backup and as its continuation.
     */
    private final FlowTrigger trigger;

    VMwareV2VBase$6$7$3(VMwareV2VBase$6$7 owner, AsyncBackup backup, AsyncBackup[] backups, ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg, FlowTrigger trigger) {
        super(backup, backups);
        this.owner = owner;
        this.reply = reply;
        this.msg = msg;
        this.trigger = trigger;
        // Called last, after every field has been assigned.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(VMwareV2VBase.ConvertRsp ret) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = ret;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new VMwareV2VBase$6$7$3$AjcClosure3(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new VMwareV2VBase$6$7$3$AjcClosure7(args));
    }

    /**
     * Success handling proper. Example: caches with device ids 0, 1 and 2, where 2 has the CD-ROM
     * install path, give root info from id 0, data volume info from id 1, and a CD-ROM list
     * holding only id 2.
     */
    static final void success_aroundBody0(VMwareV2VBase$6$7$3 completion, VMwareV2VBase.ConvertRsp ret) {
        List<V2VConversionCacheVO> caches = completion.owner.buildCacheVO(ret);

        // Only the first record with device id 0 is taken as root; if there is none, the reply's
        // root info is left unset and null is passed on as the root cache.
        V2VConversionCacheVO rootVolumeCache = caches.stream().filter(it -> it.getDeviceId() == 0).findFirst().orElse(null);
        if (rootVolumeCache != null) {
            // Removed before the split so the root record appears in neither the data volume list
            // nor the CD-ROM list.
            caches.remove(rootVolumeCache);
            completion.reply.setRootVolumeInfo(ConversionVolumeInfo.valueOf(rootVolumeCache));
        }

        // entries installed at "cdrom://zstack" are CD-ROMs, not data volumes
        List<V2VConversionCacheVO> dataVolumeCaches = caches.stream()
                .filter(it -> !it.getInstallPath().equals(VMwareV2VConstant.CDROM_FAKE_INSTALL_PATH))
                .collect(Collectors.toList());
        completion.reply.setDataVolumeInfos(ConversionVolumeInfo.valueOf(dataVolumeCaches));

        List<V2VConversionCacheVO> cdRomCaches = caches.stream()
                .filter(it -> it.getInstallPath().equals(VMwareV2VConstant.CDROM_FAKE_INSTALL_PATH))
                .collect(Collectors.toList());

        // CD-ROM handling starts only after the reply already holds its volume info, so the next
        // completion receives a filled reply.
        VMwareV2VBase$6$7.access$1(completion.owner, completion.msg, cdRomCaches,
                new VMwareV2VBase$6$7$3$1(completion, new AsyncBackup[]{completion.trigger}, completion.reply,
                        rootVolumeCache, completion.trigger));
    }

    /**
     * Wraps the success handling in CompletionSingleCallAspect's around advice, passing the
     * completion and response as closure state.
     */
    static final void success_aroundBody2(VMwareV2VBase$6$7$3 completion, VMwareV2VBase.ConvertRsp ret) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = ret;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(completion,
                new VMwareV2VBase$6$7$3$AjcClosure1(args));
    }

    /**
     * No cleanup happens here; the error goes straight to the flow trigger, which ends this step
     * with that error.
     */
    static final void fail_aroundBody4(VMwareV2VBase$6$7$3 completion, ErrorCode errorCode) {
        completion.trigger.fail(errorCode);
    }

    /**
     * Same wrapping as on the success side, with the error code as the second closure argument.
     */
    static final void fail_aroundBody6(VMwareV2VBase$6$7$3 completion, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(completion,
                new VMwareV2VBase$6$7$3$AjcClosure5(args));
    }
}
