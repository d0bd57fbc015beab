/*
 * Handles the agent's reply to a conversion request. On success it turns the response into cache
 * records. It fills the reply with the root volume (device id 0), the data volumes that are not
 * CD-ROM placeholders and the boot mode. It then hands the placeholder entries to the subclass's
 * CD-ROM generation, and the flow advances only once that completes. An agent failure fails the
 * flow with the same error.
 */
package org.fenlario.v2v.kvm;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;

abstract class ConvertRspCompletion extends ReturnValueCompletion<KVMV2VBase.ConvertRsp> {
    private static final CLogger logger = Utils.getLogger(KVMV2VBase.class);

    private final ConvertBitsFromForeignHypervisorReply reply;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final FlowTrigger trigger;

    ConvertRspCompletion(ConvertBitsFromForeignHypervisorReply reply, ConvertBitsFromForeignHypervisorMsg msg, FlowTrigger trigger) {
        super(trigger);
        this.reply = reply;
        this.msg = msg;
        this.trigger = trigger;
    }

    // provided by the enclosing conversion flow
    abstract List<V2VConversionCacheVO> buildCacheVO(KVMV2VBase.ConvertRsp rsp);

    abstract void generateCdRomsFromConversionCache(ConvertBitsFromForeignHypervisorMsg msg, List<V2VConversionCacheVO> caches, NoErrorCompletion completion);

    abstract String getSrcVmUrl();

    @Override
    public void success(KVMV2VBase.ConvertRsp rsp) {
        List<V2VConversionCacheVO> vos = buildCacheVO(rsp);

        // When no device 0 entry exists, the reply gets no volume info, but CD-ROM generation
        // below still runs.
        Optional<V2VConversionCacheVO> cacheVO  = vos.stream().filter(it -> it.getDeviceId() == 0).findFirst();
        cacheVO.ifPresent(rootVolumeCache -> {
            // The root is removed first so neither the data volumes nor the CD-ROM list passed on
            // below can contain it.
            vos.remove(rootVolumeCache);
            // Entries whose install path is the CD-ROM placeholder path stand for CD-ROMs, not
            // disks, so they are left out of the data volumes.
            List<V2VConversionCacheVO> dataVolumes = vos.stream().filter(it -> !it.getInstallPath().equals(KVMV2VConstant.CDROM_FAKE_INSTALL_PATH)).collect(Collectors.toList());
            reply.setRootVolumeInfo(ConversionVolumeInfo.valueOf(rootVolumeCache));
            reply.setDataVolumeInfos(ConversionVolumeInfo.valueOf(dataVolumes));
            reply.setBootMode(rootVolumeCache.getBootMode());
        });
        // Takes the same placeholder entries that were kept out of the data volumes.
        generateCdRomsFromConversionCache(msg, vos.stream().filter(it -> it.getInstallPath().equals(KVMV2VConstant.CDROM_FAKE_INSTALL_PATH)).collect(Collectors.toList()),
                new NoErrorCompletion(trigger) {
                    @Override
                    public void done() {
                        logger.info(String.format("successfully converted %s to zstack vm", getSrcVmUrl()));
                        trigger.next();
                    }
                });
    }

    @Override
    public void fail(ErrorCode errorCode) {
        trigger.fail(errorCode);
    }
}
