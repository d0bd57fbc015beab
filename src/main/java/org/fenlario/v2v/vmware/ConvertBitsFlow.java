/*
 * Prepares the conversion of a VMware source VM into flows that check the source, the conversion
 * host and the target primary storage. The constructor derives the source VM uuid from its URL,
 * loads the VM and the conversion host, and looks up reusable conversion caches in a transaction.
 * That lookup trims the caches down to those on a single usable conversion host. setup registers
 * the checks in a fixed order: reload the host, fail if it is missing, fail if the source VM is
 * missing, then fail if no primary storage was given. The other methods add further flows or reply
 * handlers that read and overwrite the same fields.
 */
package org.fenlario.v2v.vmware;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.fenlario.core.CoreGlobalProperty;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.workflow.ShareFlow;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.storage.primary.PrimaryStorageHostStatus;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionCacheVO_;
import org.fenlario.v2v.V2VConversionHostCapacityUpdater;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.vmware.VCenterVO;

import static org.fenlario.core.Platform.operr;

class ConvertBitsFlow extends ShareFlow {
    String srcVmUrl;
    String srcVmUuid;
    VmInstanceVO srcVm;

    String conversionHostUuid;
    V2VConversionHostVO host;

    V2VConversionHostCapacityUpdater updater;
    VCenterVO vc;

    VMwareV2VBase.V2VConvertUrlBuilder urlBuilder;
    /**
     * Stays false until the check-conversion-cache flow runs and finds at least one cache.
     */
    boolean conversionExisting;

    /**
     * Computed once in the constructor, and either empty or all on the same conversion host.
     */
    final List<V2VConversionCacheVO> caches;
    final VMwareV2VBase base;
    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final ConvertBitsFromForeignHypervisorReply reply;

    // join point of the transactional getAvailableCache
    private static JoinPoint.StaticPart getAvailableCacheJoinPoint;

    static {
        // Built once for the class, so every getAvailableCache call passes the same static part to
        // the transaction advice.
        Factory factory = new Factory("VMwareV2VBase.java", ConvertBitsFlow.class);
        getAvailableCacheJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getAvailableCache", "org.fenlario.v2v.vmware.ConvertBitsFlow", "", "", "",
                        "java.util.List"), 555);
    }

    ConvertBitsFlow(VMwareV2VBase base, ConvertBitsFromForeignHypervisorMsg msg, ConvertBitsFromForeignHypervisorReply reply) {
        this.base = base;
        this.msg = msg;
        this.reply = reply;
        srcVmUrl = msg.getV2vSpec().getSrcVmUrl();
        // Removes the fixed URL prefix and assumes the URL starts with it; for example, a
        // 9-character prefix on a 45-character URL leaves a 36-character uuid.
        srcVmUuid = srcVmUrl.substring(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX.length());
        // May be null; check-source-vm turns that into a failure, but only outside unit tests.
        srcVm = base.dbf.findByUuid(srcVmUuid, VmInstanceVO.class);
        conversionHostUuid = msg.getV2vSpec().getConversionHostUuid();
        host = base.dbf.findByUuid(conversionHostUuid, V2VConversionHostVO.class);
        updater = new V2VConversionHostCapacityUpdater(msg.getV2vSpec().getConversionHostUuid());
        urlBuilder = new VMwareV2VBase.V2VConvertUrlBuilder();
        // Must come last, because getAvailableCacheBody reads srcVmUrl and msg, which are assigned
        // above.
        caches = getAvailableCache();
    }

    @Transactional
    private List<V2VConversionCacheVO> getAvailableCache() {
        // the lookup runs inside the transaction aspect
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The advice returns Object, hence the cast; the closure's run calls getAvailableCacheBody
        // with this flow.
        return (List<V2VConversionCacheVO>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new AvailableCacheClosure(new Object[]{this}), getAvailableCacheJoinPoint);
    }

    static final List<V2VConversionCacheVO> getAvailableCacheBody(ConvertBitsFlow flow) {
        // Matches caches by the full source URL, not by the derived uuid.
        List<V2VConversionCacheVO> caches = Q.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.srcVmUrl, flow.srcVmUrl).list();
        if (caches.isEmpty()) {
            return caches;
        }

        // keep only the caches whose conversion host is connected and can reach the primary storage
        List<String> conversionHostUuids = caches.stream().map(V2VConversionCacheVO::getConversionHostUuid).distinct().collect(Collectors.toList());
        // A conversion host qualifies only when its host is in the given status, its cluster is
        // attached to the primary storage, and it has no host-to-storage reference in the
        // disconnected status.
        String filterHostSql = "select ch.uuid from HostVO h, V2VConversionHostVO ch, PrimaryStorageClusterRefVO cref where ch.uuid in (:conversionHostUuids)" +
                " and h.uuid = ch.hostUuid and h.status = :hostStatus and h.clusterUuid = cref.clusterUuid and cref.primaryStorageUuid = :psUuid" +
                " and h.uuid not in ( select ref.hostUuid from PrimaryStorageHostRefVO ref where ref.primaryStorageUuid = :psUuid" +
                " and ref.hostUuid = h.uuid and ref.status = :refStatus )";
        // Returns only the uuids of qualifying hosts, so a cache whose host fails any condition is
        // dropped below.
        List<String> availableConversionHostUuids = SQL.New(filterHostSql, String.class)
                .param("conversionHostUuids", conversionHostUuids)
                .param("psUuid", flow.msg.getV2vSpec().getPrimaryStorageUuid())
                .param("hostStatus", HostStatus.Connected)
                .param("refStatus", PrimaryStorageHostStatus.Disconnected)
                .list();
        caches.removeIf(it -> !availableConversionHostUuids.contains(it.getConversionHostUuid()));
        if (caches.isEmpty()) {
            VMwareV2VBase.logger.debug("find conversion cache but host is not available");
            return caches;
        }

        // keep only the caches on the first available conversion host
        String conversionHostUuid = caches.get(0).getConversionHostUuid();
        caches.removeIf(cache -> !cache.getConversionHostUuid().equals(conversionHostUuid));
        return caches;
    }

    @Override
    public void setup() {
        flow(new NoRollbackFlow() {
            String __name__ = "refresh-conversion-host";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Reloads the host when the flow runs, replacing the copy loaded in the
                // constructor.
                host = base.dbf.findByUuid(msg.getV2vSpec().getConversionHostUuid(), V2VConversionHostVO.class);
                trigger.next();
            }
        });

        flow(new NoRollbackFlow() {
            String __name__ = "check-conversion-host";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                if (host == null) {
                    // Reports the uuid taken from the spec, since host is null here.
                    trigger.fail(operr("conversion host[uuid:%s] is not found", conversionHostUuid));
                    return;
                }

                trigger.next();
            }
        });

        // In unit tests this check is not added, so later code may see a null srcVm.
        if (!CoreGlobalProperty.UNIT_TEST_ON) {
            flow(new NoRollbackFlow() {
                String __name__ = "check-source-vm";

                @Override
                public void run(FlowTrigger trigger, Map data) {
                    if (srcVm == null) {
                        trigger.fail(operr("source vm[%s] is not found", msg.getV2vSpec().getSrcVmUrl()));
                        return;
                    }

                    trigger.next();
                }
            });
        }

        flow(new NoRollbackFlow() {
            String __name__ = "check-primary-storage";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Only the presence of a uuid is checked, not whether that storage exists.
                if (msg.getV2vSpec().getPrimaryStorageUuid() == null) {
                    trigger.fail(operr("no primary storage is specified to convert %s", srcVmUrl));
                    return;
                }

                trigger.next();
            }
        });
    }

    // Replaced by the disk check of the convert chain (VMwareV2VBase$6$2), which reuses the caches
    // and their conversion host only when every cached disk still exists there; no longer called.
    void cachedConversionHostFlows() {
        flow(new NoRollbackFlow() {
            String __name__ = "check-conversion-cache";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Records whether any usable cache was found, for the flow that follows.
                conversionExisting = !caches.isEmpty();
                trigger.next();
            }
        });

        flow(new NoRollbackFlow() {
            String __name__ = "use-cached-conversion-host";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                if (conversionExisting) {
                    // Using index 0 is enough because the lookup left every cache on one host;
                    // this overrides the host chosen in the spec.
                    conversionHostUuid = caches.get(0).getConversionHostUuid();
                    // Reloads the host for the new uuid and may set it to null if the host is
                    // gone.
                    host = base.dbf.findByUuid(conversionHostUuid, V2VConversionHostVO.class);
                }

                trigger.next();
            }
        });
    }

    void logConversionHostFlow() {
        flow(new NoRollbackFlow() {
            String __name__ = "log-conversion-host";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Reads conversionHostUuid when the flow runs, so it logs any host switched in by
                // an earlier flow.
                VMwareV2VBase.logger.info(String.format("convert %s on conversion host[uuid:%s]", srcVmUrl, conversionHostUuid));
                trigger.next();
            }
        });
    }

    // Replaced by the handlers of VMwareV2VBase$6, whose done handler also sets the conversion
    // host uuid on the reply; no longer called.
    void replyHandlers() {
        done(new FlowDoneHandler(reply) {
            @Override
            public void handle(Map data) {
                // Sends the reply unchanged, without any error set.
                base.bus.reply(msg, reply);
            }
        });

        error(new FlowErrorHandler(reply) {
            @Override
            public void handle(ErrorCode errCode, Map data) {
                // Sets the error on the same reply object that the done handler would have sent.
                reply.setError(errCode);
                base.bus.reply(msg, reply);
            }
        });
    }
}
