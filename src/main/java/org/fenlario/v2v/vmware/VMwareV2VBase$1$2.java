/*
 * Runs as a no-rollback flow step that decides whether a previous conversion's cached disks can be
 * reused. It finds the host behind the first cache entry's conversion host and asks it over HTTP
 * whether each Disk entry's install path still exists. If every entry in outer.caches is
 * confirmed, it points outer at that conversion host, fills the reply's volume info and sets
 * outer.conversionExisting, which the volume-size sync step reads to skip itself. Otherwise it
 * sends a cleanup message for the conversion host and proceeds.
 */
package org.fenlario.v2v.vmware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.DeviceType;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConstant;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VConversionHostVO_;

class VMwareV2VBase$1$2 extends NoRollbackFlow {

    String __name__ = "check-disk-in-conversion-cache";

    final ConvertBitsFlow outer;
    /**
     * The reply that prepareReply fills with volume info when the cached conversion is reused.
     */
    private final ConvertBitsFromForeignHypervisorReply reply;

    VMwareV2VBase$1$2(ConvertBitsFlow outer, ConvertBitsFromForeignHypervisorReply reply) {
        this.outer = outer;
        this.reply = reply;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // No cache entries means there is no previous conversion to reuse.
        if (outer.caches.isEmpty()) {
            trigger.next();
            return;
        }

        checkVolumesInConversionCache(outer.caches, new NoErrorCompletion() {
            @Override
            public void done() {
                trigger.next();
            }
        });
    }

    private void checkVolumesInConversionCache(List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        // Reply callbacks add to this shared list, so it is wrapped with
        // Collections.synchronizedList.
        List<V2VConversionCacheVO> existCaches = Collections.synchronizedList(new ArrayList<>());
        // Only the first entry's conversion host is looked up, and every check below is sent to
        // that host.
        final String hostUuid = Q.New(V2VConversionHostVO.class).eq(V2VConversionHostVO_.uuid, caches.get(0).getConversionHostUuid())
                .select(V2VConversionHostVO_.hostUuid).findValue();

        new While<>(caches.stream().filter(cache-> cache.getType().equals(DeviceType.Disk)).collect(Collectors.toList())).all((item, whileCompletion) -> {
            V2VConversionCacheVO cache = item;
            VMwareV2VBase.CheckBitsCmd cmd = new VMwareV2VBase.CheckBitsCmd();
            cmd.path = cache.getInstallPath();

            VMwareV2VBase$1._access$2(outer).httpCall(VMwareV2VBase.CHECK_BITS, hostUuid, cmd, VMwareV2VBase.CheckBitsRsp.class,
                    new ReturnValueCompletion<VMwareV2VBase.CheckBitsRsp>(completion) {
                        @Override
                        public void success(VMwareV2VBase.CheckBitsRsp rsp) {
                            // A missing file, or any HTTP error through fail below, leaves the
                            // entry out of existCaches and so rules out reuse.
                            if (rsp.existing) {
                                existCaches.add(cache);
                            }
                            whileCompletion.done();
                        }

                        @Override
                        public void fail(ErrorCode errorCode) {
                            whileCompletion.done();
                        }
                    });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // reuse the cached conversion only when every cached disk still exists on the conversion host
                if (existCaches.size() == caches.size()) {
                    outer.conversionHostUuid = caches.get(0).getConversionHostUuid();
                    outer.host = VMwareV2VBase$1._access$2(outer).dbf.findByUuid(outer.conversionHostUuid, V2VConversionHostVO.class);

                    prepareReply(existCaches);
                    outer.conversionExisting = true;
                    completion.done();
                } else {
                    // The cleanup reply is ignored, so the step completes whether or not cleanup
                    // succeeds.
                    CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
                    msg.setUuid(outer.conversionHostUuid);
                    msg.setSrcVmUrl(outer.srcVmUrl);
                    msg.setV2VType(VMwareV2VConstant.VMWARE_V2V_TYPE);
                    VMwareV2VBase$1._access$2(outer).bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, outer.conversionHostUuid);
                    VMwareV2VBase$1._access$2(outer).bus.send(msg, new CloudBusCallBack(completion) {
                        @Override
                        public void run(MessageReply reply) {
                            completion.done();
                        }
                    });
                }
            }
        });
    }

    /**
     * Splits the confirmed entries: the first entry with deviceId 0 becomes the root volume and
     * supplies the boot mode, and the rest become data volumes. For example, deviceIds 0, 1 and 2
     * give root 0 and data 1 and 2. Without a deviceId 0 entry, the root info and boot mode stay
     * unset and every entry becomes a data volume. The root entry is removed from the passed list.
     */
    final void prepareReply(List<V2VConversionCacheVO> existCaches) {
        V2VConversionCacheVO rootVolumeCache = existCaches.stream()
                .filter(it -> it.getDeviceId() == 0).findFirst().orElse(null);
        if (rootVolumeCache != null) {
            existCaches.remove(rootVolumeCache);
            reply.setRootVolumeInfo(ConversionVolumeInfo.valueOf(rootVolumeCache));
            reply.setBootMode(rootVolumeCache.getBootMode());
        }
        reply.setDataVolumeInfos(ConversionVolumeInfo.valueOf(existCaches));
    }
}
