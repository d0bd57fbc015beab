/*
 * Reads V2V conversion cache rows and convert-VM long jobs to find which caches on a conversion
 * host are still tied to jobs, and how much space those caches keep reserved. Jobs are linked to
 * caches only by substring matches of a VM URL or host UUID against the job's serialized JSON
 * data, among jobs named after APIConvertVmFromForeignHypervisorMsg. Reserve sizes come from
 * deserializing that job data as ConvertVmFromForeignHypervisorMsg. The capacity updater subtracts
 * the host-wide total when it recomputes available space.
 */
package org.fenlario.v2v;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.db.SimpleQuery;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.v2v.kvm.KVMV2VConstant;
import org.fenlario.v2v.kvm.LibVirtURIHelper;

public class V2VConversionCacheHepler {
    /**
     * The subquery depends only on the host, not on each cache. If any convert job in Running,
     * Waiting, Suspended or Canceling state has data containing the host UUID, every cache id on
     * the host is excluded and the result is empty. Otherwise all cache ids on the host are
     * returned.
     */
    static List<String> getUnusedCacheOnConversionHost(String conversionHostUuid) {
        return SQL.New("select id from V2VConversionCacheVO where conversionHostUuid = :conversionHostUuid " +
                "and id not in (select cache.id from V2VConversionCacheVO cache, LongJobVO job where " +
                "job.jobData like CONCAT('%', cache.conversionHostUuid, '%') and " +
                "job.state in (:states) and " +
                "job.jobName = :jobName and " +
                "cache.conversionHostUuid = :conversionHostUuid)")
                .param("states", Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended, LongJobState.Canceling))
                .param("jobName", APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .param("conversionHostUuid", conversionHostUuid)
                .list();
    }

    /**
     * Counts cache rows on the host paired with convert jobs whose data contains the VM UUID and
     * whose state is one of the four listed states (a job still running, waiting, suspended or
     * being canceled). The pairing is a cross join, so the count is
     * caches times matching jobs, and only count > 0 matters.
     */
    public static boolean isCacheStillUsed(String vmUuid, String hostUuid) {
        long count = SQL.New("select count(cache.id) from V2VConversionCacheVO cache, LongJobVO job where " +
                "job.jobData like CONCAT('%', :vmUuid, '%') and " +
                "job.state in (:states) and " +
                "job.jobName = :jobName and " +
                "cache.conversionHostUuid = :conversionHostUuid")
                .param("vmUuid", vmUuid)
                .param("states", Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended, LongJobState.Canceling))
                .param("jobName", APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .param("conversionHostUuid", hostUuid).find();
        return count > 0;
    }

    public static long getCacheRelatedReserveSize(String srcVmUrl, String conversionHostUuid) {
        // Takes the newest convert job whose JSON data contains both the source VM URL and the
        // host UUID. It returns 0 when none match, and that job's reserve size otherwise.
        LongJobVO longjob =  Q.New(LongJobVO.class).eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .like(LongJobVO_.jobData, new StringBuilder("%").append(srcVmUrl).append("%").toString())
                .like(LongJobVO_.jobData, new StringBuilder("%").append(conversionHostUuid).append("%").toString())
                .orderBy(LongJobVO_.createDate, SimpleQuery.Od.DESC)
                .limit(1).find();
        if (longjob == null) {
            return 0;
        }
        ConvertVmFromForeignHypervisorMsg msg = JSONObjectUtil.toObject(longjob.getJobData(),
                ConvertVmFromForeignHypervisorMsg.class);

        return msg.getReserveSize();
    }

    public static long getConversionHostTotalReserveSize(String conversionHostUuid) {
        List<LongJobVO> longJobs = Q.New(LongJobVO.class).eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .like(LongJobVO_.jobData, new StringBuilder("%").append(conversionHostUuid).append("%").toString())
                .orderBy(LongJobVO_.createDate, SimpleQuery.Od.DESC)
                .list();
        if (longJobs.isEmpty()) {
            return 0;
        }

        // Keyed by source VM URL, so each VM is summed once even when several jobs mention it. A
        // URL counts only while a cache row with that srcVmUrl exists. For example, two jobs for
        // one cached URL reserving 10 and 8 contribute just one entry.
        Map<String, Long> vmSizeMap = Maps.newConcurrentMap();
        for (LongJobVO longJob : longJobs) {
            ConvertVmFromForeignHypervisorMsg msg = JSONObjectUtil.toObject(longJob.getJobData(),
                    ConvertVmFromForeignHypervisorMsg.class);

            // qemu URLs are rewritten to their libvirt VM URI before the duplicate check, the
            // cache lookup and being used as the map key.
            if (msg.getUrl().startsWith(KVMV2VConstant.KVM_V2V_URL_PREFIX)) {
                msg.setUrl(LibVirtURIHelper.parse(msg.getUrl()).getLibvirtVmURI());
            }

            if (vmSizeMap.containsKey(msg.getUrl())) {
                continue;
            }

            boolean cacheIsExists = Q.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.srcVmUrl, msg.getUrl()).isExists();
            if (cacheIsExists) {
                vmSizeMap.put(msg.getUrl(), msg.getReserveSize());
            }
        }

        return vmSizeMap.values().stream().mapToLong(v -> v).sum();
    }
}
