/*
 * Time-based garbage collector that removes a conversion host's cache for one source VM once the
 * cache is older than the configured retention. Each run looks up the cache record's creation time
 * by conversion host and source URL, cancels the job if the record is gone, and fails the run
 * while retention has not elapsed or the host is not Connected. Otherwise it sends a clean-up
 * message to the v2v service owning that conversion host and reports the reply's outcome.
 */
package org.fenlario.v2v;

import static org.fenlario.core.Platform.operr;

import java.sql.Timestamp;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.gc.GC;
import org.fenlario.core.gc.GCCompletion;
import org.fenlario.core.gc.TimeBasedGarbageCollector;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class CleanConversionVolumeCacheGC extends TimeBasedGarbageCollector {
    private static final CLogger logger = Utils.getLogger(CleanConversionVolumeCacheGC.class);

    /**
     * Together with conversionHost this identifies the cache record; both must be set before the
     * job runs, since triggerNow dereferences conversionHost at once.
     */
    @GC
    public String srcVmUrl;
    @GC
    public V2VConversionHostVO conversionHost;

    protected void triggerNow(GCCompletion completion) {
        // Reads the createDate of one matching record; a null result means no record remains for
        // this host and URL.
        Timestamp createDate = Q.New(V2VConversionCacheVO.class)
                .eq(V2VConversionCacheVO_.conversionHostUuid, conversionHost.getUuid())
                .eq(V2VConversionCacheVO_.srcVmUrl, srcVmUrl)
                .select(V2VConversionCacheVO_.createDate)
                .limit(1).findValue();

        if (createDate == null) {
            logger.debug(String.format("conversion cache[srcVmUrl:%s, conversionHostUuid:%s] has been cleaned, cancel job", srcVmUrl, conversionHost.getUuid()));
            // Cancels rather than fails, because there is nothing left to clean.
            completion.cancel();
            return;
        }

        // With a retention of 3600, a cache created at t ms is held back while t + 3,600,000 is
        // later than now; at exactly equal times the strict comparison lets cleaning proceed.
        long retention = V2VGlobalConfig.V2V_CACHE_RETENTION.value(Long.class);

        // retention is configured in seconds
        if (createDate.getTime() + retention * 1000 > System.currentTimeMillis()) {
            completion.fail(operr("not the time to clean"));
            return;
        }

        // A missing host row yields null, which also fails the Connected check below.
        HostStatus status = Q.New(HostVO.class).eq(ResourceVO_.uuid, conversionHost.getHostUuid()).select(HostAO_.status).findValue();

        if (status != HostStatus.Connected) {
            completion.fail(operr("conversionHost[uuid:%s, hostUuid:%s] is not Connected", conversionHost.getUuid(), conversionHost.getHostUuid()));
            return;
        }

        CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
        msg.setUuid(conversionHost.getUuid());
        msg.setSrcVmUrl(srcVmUrl);
        msg.setV2VType(conversionHost.getType());
        bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, conversionHost.getUuid());
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }

                // Success is reported only after the remote clean-up replies successfully.
                completion.success();
            }
        });
    }
}
