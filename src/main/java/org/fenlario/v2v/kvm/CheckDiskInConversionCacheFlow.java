/*
 * Workflow step that decides whether an earlier conversion can be reused by checking that every
 * cached conversion output still exists on its conversion host. It resolves the host behind the
 * first cache's conversion host and asks its agent, once per cache through While.all, whether that
 * cache's install path exists, collecting the ones that do. If all exist, it stores the conversion
 * host through the abstract setters, fills the reply with root and data volume info and marks the
 * conversion as existing. Otherwise it sends a cleanup message for the conversion host. In both
 * cases the flow just moves on and never fails here.
 */
package org.fenlario.v2v.kvm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.MessageReply;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConstant;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VConversionHostVO_;

abstract class CheckDiskInConversionCacheFlow extends NoRollbackFlow {
    String __name__ = "check-disk-in-conversion-cache";

    private final ConvertBitsFromForeignHypervisorReply reply;
    private final CloudBus bus;
    private final DatabaseFacade dbf;

    CheckDiskInConversionCacheFlow(ConvertBitsFromForeignHypervisorReply reply, CloudBus bus, DatabaseFacade dbf) {
        this.reply = reply;
        this.bus = bus;
        this.dbf = dbf;
    }

    // state held by the enclosing conversion
    abstract List<V2VConversionCacheVO> getCaches();

    abstract String getConversionHostUuid();

    abstract void setConversionHostUuid(String conversionHostUuid);

    abstract void setHost(V2VConversionHostVO host);

    abstract void setConversionExisting(boolean conversionExisting);

    abstract String getSrcVmUrl();

    // sends the command to the agent on the given host
    abstract <T> void callConvertHost(String path, String hostUuid, Object cmd, Class<T> rspClass, ReturnValueCompletion<T> completion);

    @Override
    public void run(FlowTrigger trigger, Map data) {
        if (getCaches().isEmpty()) {
            trigger.next();
            return;
        }

        checkVolumesInConversionCache(getCaches(), new NoErrorCompletion() {
            @Override
            public void done() {
                trigger.next();
            }
        });
    }

    private void checkVolumesInConversionCache(List<V2VConversionCacheVO> caches, NoErrorCompletion completion) {
        // Synchronized because the While.all callbacks add to it as their replies arrive.
        final List<V2VConversionCacheVO> existCaches = Collections.synchronizedList(new ArrayList<>());
        // Only the first cache's conversion host is used, so all caches are checked on that one
        // host; run guarantees the list is not empty.
        String hostUuid = Q.New(V2VConversionHostVO.class)
                .eq(V2VConversionHostVO_.uuid, caches.get(0).getConversionHostUuid())
                .select(V2VConversionHostVO_.hostUuid)
                .findValue();

        new While<>(caches).all((cache, whileCompletion) -> {
            KVMV2VBase.CheckBitsCmd cmd = new KVMV2VBase.CheckBitsCmd();
            cmd.path = cache.getInstallPath();

            callConvertHost(KVMV2VBase.CHECK_BITS, hostUuid, cmd, KVMV2VBase.CheckBitsRsp.class, new ReturnValueCompletion<KVMV2VBase.CheckBitsRsp>(completion) {
                @Override
                public void success(KVMV2VBase.CheckBitsRsp rsp) {
                    if (rsp.existing) {
                        existCaches.add(cache);
                    }
                    whileCompletion.done();
                }

                @Override
                public void fail(ErrorCode errorCode) {
                    // A failed check counts as missing, so a single failure is enough to send the
                    // cleanup below.
                    whileCompletion.done();
                }
            });
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // Example: 3 caches with 2 reported existing give 2 != 3, so nothing is reused and
                // cleanup is sent.
                if (existCaches.size() == caches.size()) {
                    setConversionHostUuid(caches.get(0).getConversionHostUuid());
                    // Must follow the setter above, since the lookup reads the uuid just stored.
                    setHost(dbf.findByUuid(getConversionHostUuid(), V2VConversionHostVO.class));
                    prepareReply(existCaches);
                    setConversionExisting(true);
                    completion.done();
                    return;
                }

                CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
                // Targets the conversion host uuid currently held by the enclosing state, which
                // this branch has not set from the caches.
                msg.setUuid(getConversionHostUuid());
                msg.setSrcVmUrl(getSrcVmUrl());
                msg.setV2VType(KVMV2VConstant.KVM_V2V_TYPE);
                bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, getConversionHostUuid());
                // The cleanup reply is ignored; success or failure both just complete.
                bus.send(msg, new CloudBusCallBack(completion) {
                    @Override
                    public void run(MessageReply reply) {
                        completion.done();
                    }
                });
            }
        });
    }

    final void prepareReply(List<V2VConversionCacheVO> existCaches) {
        // Device id 0 is taken as the root volume. If no cache has it, the reply is left
        // unchanged.
        Optional<V2VConversionCacheVO> cacheVO  = existCaches.stream().filter(it -> it.getDeviceId() == 0).findFirst();
        cacheVO.ifPresent(rootVolumeCache -> {
            // Removes the root from the caller's list itself, so every remaining entry, whatever
            // its type, becomes a data volume.
            existCaches.remove(rootVolumeCache);
            reply.setRootVolumeInfo(ConversionVolumeInfo.valueOf(rootVolumeCache));
            reply.setDataVolumeInfos(ConversionVolumeInfo.valueOf(existCaches));
            reply.setBootMode(rootVolumeCache.getBootMode());
        });
    }
}
