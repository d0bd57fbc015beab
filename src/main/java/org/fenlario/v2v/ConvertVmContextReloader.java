/*
 * Stores and restores a VM conversion job's state as JSON in the job-data column of its long-job
 * record. Each save method reads the stored message back, replaces one field (spec or source VM
 * info), and writes the whole message again, so fields set by earlier saves are kept. loadSpec
 * copies the stored spec onto a live message. For KVM URLs, it also fills the source VM info from
 * a caller-supplied cache keyed by VM UUID.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.v2v.kvm.KVMV2VConstant;
import org.fenlario.v2v.kvm.LibVirtURIHelper;

public class ConvertVmContextReloader {
    /**
     * Replaces the job data with the whole serialized message, not only the fields that changed.
     */
    public static void saveContext(ConvertVmFromForeignHypervisorMsg msg) {
        SQL.New(LongJobVO.class)
                .eq(ResourceVO_.uuid, msg.getLongJobUuid())
                .set(LongJobVO_.jobData, JSONObjectUtil.toJsonString(msg))
                .update();
    }

    static void clearSpec(String longJobUuid) {
        ConvertVmFromForeignHypervisorMsg lmsg = loadMsg(longJobUuid);
        lmsg.setSpec(null);
        saveContext(lmsg);
    }

    static void loadSpec(ConvertVmFromForeignHypervisorMsg msg, Map<String, VmInfo> cache) {
        ConvertVmFromForeignHypervisorMsg lmsg = loadMsg(msg.getLongJobUuid());
        // Only URLs with the KVM prefix take their source VM info from the cache; a UUID that is
        // not in the cache sets it to null.
        if (msg.getUrl().startsWith(KVMV2VConstant.KVM_V2V_URL_PREFIX)) {
            String srcVmUuid= LibVirtURIHelper.parse(msg.getUrl()).getVmUuid();
            msg.setSrcVmInfo(cache.get(srcVmUuid));
        }
        msg.setSpec(lmsg.getSpec());
    }

    public static void saveSpec(V2VConversionSpec spec) {
        ConvertVmFromForeignHypervisorMsg lmsg = loadMsg(spec.getLongJobUuid());
        lmsg.setSpec(spec);
        saveContext(lmsg);
    }

    public static void saveSrcVmInfo(String longJobUuid, VmInfo info) {
        ConvertVmFromForeignHypervisorMsg lmsg = loadMsg(longJobUuid);
        lmsg.setSrcVmInfo(info);
        saveContext(lmsg);
    }

    private static ConvertVmFromForeignHypervisorMsg loadMsg(String longJobUuid) {
        String jobData = Q.New(LongJobVO.class)
                .eq(ResourceVO_.uuid, longJobUuid)
                .select(LongJobVO_.jobData)
                .findValue();
        return JSONObjectUtil.toObject(jobData, ConvertVmFromForeignHypervisorMsg.class);
    }
}
