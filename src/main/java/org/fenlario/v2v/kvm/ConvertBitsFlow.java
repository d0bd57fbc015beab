/*
 * Converts a foreign VM's disks into volumes on primary storage as an ordered chain of steps that
 * share state through this object's fields and the flow data map. The constructor parses the
 * source VM URL, loads the conversion host and looks up reusable caches, and whether that list is
 * empty picks the path. With no cache it reserves host capacity, records a task row, asks the
 * conversion host to convert and then upload the disks, copies the uploads to per-volume paths and
 * records them as new caches. With caches it only copies the cached files. A cancel request skips
 * the insert, convert, upload and copy-to-task steps.
 */
package org.fenlario.v2v.kvm;

import static org.fenlario.core.Platform.operr;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.springframework.transaction.annotation.Transactional;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.workflow.ShareFlow;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.header.storage.primary.PrimaryStorageHostStatus;
import org.fenlario.v2v.V2VConstant;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionCacheVO_;
import org.fenlario.v2v.V2VConversionHostCapacityUpdater;
import org.fenlario.v2v.V2VConversionHostVO;

class ConvertBitsFlow extends ShareFlow {
    /**
     * Parsed form of the spec's source URL; srcVmUrl and srcVmUuid are both taken from it.
     */
    LibVirtURIHelper helper;
    /**
     * Libvirt VM URI, used as the key for storing and looking up conversion caches.
     */
    String srcVmUrl;
    String srcVmUuid;
    String conversionHostUuid;
    /**
     * Loaded once at construction; its management IP, SSH settings and agent URL go into both
     * messages sent to the conversion host.
     */
    V2VConversionHostVO host;
    /**
     * In-progress task row. Its UUID is the task UUID in the convert, upload and cancel messages,
     * and the done handler deletes it.
     */
    V2VConversionCacheVO taskCacheVO;
    V2VConversionHostCapacityUpdater updater;
    boolean conversionExisting;

    /**
     * Reusable caches fixed at construction. Empty means a full conversion, non-empty means
     * copying from cache. Every skip test reads this list.
     */
    final List<V2VConversionCacheVO> caches;
    /**
     * Written by the convert step from the host's reply and read by the capacity reservation step
     * when it computes how much to reserve.
     */
    int cdromNum;
    final KVMV2VBase owner;

    private final ConvertBitsFromForeignHypervisorMsg msg;
    private final ConvertBitsFromForeignHypervisorReply reply;

    /**
     * Does its lookups eagerly, so the host row and the cache list are set before setup builds the
     * chain. The spec's source URL must be one the helper can parse.
     */
    ConvertBitsFlow(KVMV2VBase base, ConvertBitsFromForeignHypervisorMsg msg,
                    ConvertBitsFromForeignHypervisorReply reply) {
        owner = base;
        this.msg = msg;
        this.reply = reply;
        helper = LibVirtURIHelper.parse(msg.getV2vSpec().getSrcVmUrl());
        srcVmUrl = helper.getLibvirtVmURI();
        srcVmUuid = helper.getVmUuid();

        conversionHostUuid = msg.getV2vSpec().getConversionHostUuid();
        host = owner.dbf.findByUuid(conversionHostUuid, V2VConversionHostVO.class);
        taskCacheVO = new V2VConversionCacheVO();
        updater = new V2VConversionHostCapacityUpdater(msg.getV2vSpec().getConversionHostUuid());
        // Computed last because getAvailableCache reads srcVmUrl and msg, both set above.
        caches = getAvailableCache();
        cdromNum = 0;
    }

    /**
     * Returns the caches for this source VM, leaving out in-progress task rows, and keeps only
     * those on a single conversion host that passes the availability filter below.
     */
    @Transactional
    private List<V2VConversionCacheVO> getAvailableCache() {
        // only check source vm
        List<V2VConversionCacheVO> caches = Q.New(V2VConversionCacheVO.class)
                .eq(V2VConversionCacheVO_.srcVmUrl, srcVmUrl)
                .notEq(V2VConversionCacheVO_.installPath, KVMV2VConstant.CONVERT_TASK_INSTALL_PATH)
                .list();

        if (caches.isEmpty()) {
            return caches;
        }

        // check the host is available
        List<String> conversionHostUuids = caches.stream().map(V2VConversionCacheVO::getConversionHostUuid).distinct().collect(Collectors.toList());
        // Keeps conversion hosts whose host is Connected, whose cluster is attached to the
        // requested primary storage, and that have no Disconnected ref to that storage. A host
        // with no ref row at all still passes.
        String filterHostSql = "select ch.uuid from HostVO h, V2VConversionHostVO ch, PrimaryStorageClusterRefVO cref" +
                " where ch.uuid in (:conversionHostUuids)" +
                " and h.uuid = ch.hostUuid" +
                " and h.status = :hostStatus" +
                " and h.clusterUuid = cref.clusterUuid" +
                " and cref.primaryStorageUuid = :psUuid" +
                " and h.uuid not in ( select ref.hostUuid from PrimaryStorageHostRefVO ref where ref.primaryStorageUuid = :psUuid and ref.hostUuid = h.uuid and ref.status = :refStatus )";

        List<String> availableConversionHostUuids = SQL.New(filterHostSql, String.class)
                .param("conversionHostUuids", conversionHostUuids)
                .param("psUuid", msg.getV2vSpec().getPrimaryStorageUuid())
                .param("hostStatus", HostStatus.Connected)
                .param("refStatus", PrimaryStorageHostStatus.Disconnected)
                .list();

        // Drops caches on hosts that failed the filter. For example, caches on hosts A and B with
        // only B passing leaves just B's caches.
        caches.removeIf(it -> !availableConversionHostUuids.contains(it.getConversionHostUuid()));

        if (caches.isEmpty()) {
            KVMV2VBase.logger.debug("find conversion cache but host is not available");
            return caches;
        }

        // only use same conversion host cache
        String firstConversionHostUuid = caches.get(0).getConversionHostUuid();
        caches.removeIf(it -> !it.getConversionHostUuid().equals(firstConversionHostUuid));
        return caches;
    }

    /**
     * Declares the steps in run order. Each skip test decides between the conversion path and the
     * cache path.
     */
    @Override
    public void setup() {
        flow(new NoRollbackFlow() {
            String __name__ = "update-to-conversion-host-reserved-capacity";

            @Override
            public boolean skip(Map data) {
                return !caches.isEmpty();
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                int cpuSizeApply, memorySizeApply;
                // Adds half the CD-ROM count, rounded up, to the base CPU and memory sizes.
                // cdromNum 3 gives (3+1)/2 = 2 extra, 4 gives 4/2 = 2, and 0 gives the bases
                // alone.
                if (cdromNum % 2 == 0) {
                    cpuSizeApply = cdromNum / 2 + V2VConversionConstant.CONVERSION_TASK_CPU_SIZE;
                    memorySizeApply = cdromNum / 2 + V2VConversionConstant.CONVERSION_TASK_MEMORY_SIZE;
                } else {
                    cpuSizeApply = (cdromNum + 1) / 2 + V2VConversionConstant.CONVERSION_TASK_CPU_SIZE;
                    memorySizeApply = (cdromNum + 1) / 2 + V2VConversionConstant.CONVERSION_TASK_MEMORY_SIZE;
                }

                // A failed reservation fails the flow, so no work on the host starts without
                // reserved capacity.
                updater.reserve(cpuSizeApply, memorySizeApply, new Completion(trigger) {
                    @Override
                    public void success() {
                        trigger.next();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        trigger.fail(errorCode);
                    }
                });
            }
        });

        flow(new NoRollbackFlow() {
            String __name__ = "insert-conversion-task-cache";

            @Override
            public boolean skip(Map data) {
                if (msg.getV2vSpec().forCancel) {
                    return true;
                }

                return !caches.isEmpty();
            }

            @Override
            public void run(final FlowTrigger trigger, Map data) {
                // The task install path marks this row as in progress, and getAvailableCache
                // filters that path out, so the row is never reused as a cache.
                taskCacheVO.setSrcVmUrl(srcVmUrl);
                taskCacheVO.setConversionHostUuid(conversionHostUuid);
                taskCacheVO.setInstallPath(KVMV2VConstant.CONVERT_TASK_INSTALL_PATH);
                taskCacheVO.setPrimaryStorageUuid(msg.getV2vSpec().getPrimaryStorageUuid());
                // Persisted before the convert step so the task UUID sent to the conversion host
                // refers to a stored row.
                owner.dbf.persist(taskCacheVO);

                trigger.next();
            }
        });

        flow(new NoRollbackFlow() {
            String __name__ = "convert-disk-from-source-vm";

            @Override
            public boolean skip(Map data) {
                if (msg.getV2vSpec().forCancel) {
                    return true;
                }

                return !caches.isEmpty();
            }

            @Override
            public void run(final FlowTrigger trigger, Map data) {

                // Carries the host's SSH settings and agent URL along with the full conversion
                // spec to the target service.
                KvmInitV2VConversionHostMsg kmsg = new KvmInitV2VConversionHostMsg();
                kmsg.setCacheInstall(msg.isCacheInstall());
                kmsg.setConversionHostUuid(conversionHostUuid);
                kmsg.setHostManagementIp(host.getHostManagementIp());
                kmsg.setHostSshUsername(host.getHostSshUsername());
                kmsg.setHostSshPassword(host.getHostSshPassword());
                kmsg.setHostSshPort(host.getHostSshPort());
                kmsg.setAgentUrl(host.getAgentUrl());
                // task cache uuid
                kmsg.setTaskUuid(taskCacheVO.getUuid());
                kmsg.setSpec(msg.getV2vSpec());

                // Routes the message to the service instance that owns this conversion host UUID.
                owner.bus.makeTargetServiceIdByResourceUuid(kmsg, V2VConstant.SERVICE_ID, conversionHostUuid);
                owner.bus.send(kmsg, new CloudBusCallBack(trigger) {
                    @Override
                    public void run(final MessageReply reply) {
                        if (!reply.isSuccess()) {
                            trigger.fail(reply.getError());
                            return;
                        }
                        KvmInitV2VConversionHostReply rsp = reply.castReply();
                        // A null cast result fails the step with a generic error instead of being
                        // dereferenced.
                        if (rsp == null) {
                            trigger.fail(operr("failed to convert disk from source vm"));
                            return;
                        }

                        KVMV2VBase.logger.debug("task name: " + rsp.getTaskName());

                        // get cdrom num for convert task update capacity
                        JsonObject converted = JsonParser.parseString(rsp.getConvertedVmInfo()).getAsJsonObject();
                        JsonObject sourceVm = converted.get("sourVm").getAsJsonObject();
                        JsonObject diskInfo = sourceVm.get("diskInfo").getAsJsonObject();
                        JsonArray cdroms = diskInfo.get("cdrom").getAsJsonArray();
                        cdromNum = cdroms.size();

                        trigger.next();
                    }
                });
            }

            @Override
            public void rollback(final FlowRollback trigger, Map data) {
                // Rollback asks the conversion host to cancel the task by its UUID. A failed
                // cancel is only logged, and rollback moves on either way.
                final KvmCancelV2VConvertionHostMsg cmsg = new KvmCancelV2VConvertionHostMsg();
                cmsg.setTaskUuid(taskCacheVO.getUuid());
                cmsg.setConversionHostUuid(conversionHostUuid);

                owner.bus.makeTargetServiceIdByResourceUuid(cmsg, V2VConstant.SERVICE_ID, conversionHostUuid);
                owner.bus.send(cmsg, new CloudBusCallBack(trigger) {
                    @Override
                    public void run(final MessageReply reply) {
                        if (!reply.isSuccess()) {
                            KVMV2VBase.logger.debug("cancel convertion on host failed");
                        }

                        trigger.rollback();
                    }
                });
            }

        });

        flow(new NoRollbackFlow() {
            String __name__ = "upload-converted-volume-to-primary-storage";

            @Override
            public boolean skip(Map data) {
                if (msg.getV2vSpec().forCancel) {
                    return true;
                }

                return !caches.isEmpty();
            }

            @Override
            public void run(final FlowTrigger trigger, Map data) {

                // Reuses the host settings, spec, cache-install flag and task UUID that the
                // convert step sent.
                KvmConversionUploadMsg kmsg = new KvmConversionUploadMsg();
                kmsg.setSpec(msg.getV2vSpec());
                kmsg.setConversionHostUuid(conversionHostUuid);
                kmsg.setHostManagementIp(host.getHostManagementIp());
                kmsg.setHostSshUsername(host.getHostSshUsername());
                kmsg.setHostSshPassword(host.getHostSshPassword());
                kmsg.setHostSshPort(host.getHostSshPort());
                kmsg.setAgentUrl(host.getAgentUrl());
                kmsg.setCacheInstall(msg.isCacheInstall());

                kmsg.setTaskUuid(taskCacheVO.getUuid());

                owner.bus.makeTargetServiceIdByResourceUuid(kmsg, V2VConstant.SERVICE_ID, conversionHostUuid);
                owner.bus.send(kmsg, new CloudBusCallBack(trigger) {
                    @Override
                    public void run(final MessageReply reply) {
                        if (!reply.isSuccess()) {
                            trigger.fail(reply.getError());
                            return;
                        }
                        KvmConversionUploadReply rsp = reply.castReply();
                        if (rsp == null) {
                            trigger.fail(operr("failed to convert disk from source vm"));
                            return;
                        }

                        // The upload reply is passed on under the key rsp; the copy-to-task step
                        // and the cache-recording step read it from there.
                        data.put("rsp", rsp);
                        trigger.next();
                    }
                });
            }

            @Override
            public void rollback(final FlowRollback trigger, Map data) {
                // Undoes nothing itself and just passes rollback on to the earlier steps.
                trigger.rollback();
            }

        });

        // Runs only on a cache hit. It copies each cache's install path into this task's volume
        // paths, in the order of the caches.
        flow(new NoRollbackFlow() {
            String __name__ = "copy-cache-to-task-volume-path";

            @Override
            public boolean skip(Map data) {
                return caches.isEmpty();
            }

            @Override
            public void run(final FlowTrigger trigger, Map data) {
                // The first cache supplies the storage UUID and mount path used for every cache in
                // the list.
                V2VConversionCacheVO vo = caches.get(0);
                // A null mount path becomes empty, so startsWith matches every path and nothing is
                // stripped.
                final String psMountPath = vo.getPrimaryStorageMountPath() == null ? "" : vo.getPrimaryStorageMountPath();

                // Makes paths relative to the mount point: mount /ps with install path
                // /ps/a/vol.qcow2 gives /a/vol.qcow2. A path outside the mount is kept whole.
                List<String> srcPaths = caches.stream().map(V2VConversionCacheVO::getInstallPath)
                        .map(it -> it.startsWith(psMountPath) ? it.substring(psMountPath.length()) : it)
                        .collect(Collectors.toList());
                String path = ConversionHelper.getVolumePrefix(owner.getSelf().getUuid(), vo.getPrimaryStorageUuid());

                // Destination i is the volume prefix plus the i-th volume UUID, so the spec needs
                // at least as many volume UUIDs as source paths or get throws.
                List<String> dstPaths = IntStream.range(0, srcPaths.size())
                        .mapToObj(it -> path + msg.getV2vSpec().getVolumeUuids().get(it))
                        .collect(Collectors.toList());

                CopyOnPrimaryStorageMsg cmsg = new CopyOnPrimaryStorageMsg();
                cmsg.setPsUuid(vo.getPrimaryStorageUuid());
                cmsg.setHostUuid(conversionHostUuid);
                cmsg.setSrcPaths(srcPaths);
                cmsg.setDstPaths(dstPaths);
                cmsg.setSkipIfExisting(true);
                // Handled by the local primary storage service, not routed by host UUID; the
                // conversion host is passed inside the message.
                owner.bus.makeLocalServiceId(cmsg, PrimaryStorageConstant.SERVICE_ID);
                owner.bus.send(cmsg, new CloudBusCallBack(trigger) {
                    @Override
                    public void run(final MessageReply reply) {
                        if (!reply.isSuccess()) {
                            trigger.fail(reply.getError());
                            return;
                        }

                        trigger.next();
                    }
                });
            }
        });

        flow(new NoRollbackFlow() {
            String __name__ = "copy-to-task-volume-path";

            @Override
            public boolean skip(Map data) {
                if (msg.getV2vSpec().forCancel) {
                    return true;
                }

                return !caches.isEmpty();
            }

            @Override
            public void run(final FlowTrigger trigger, Map data) {
                // Set by the upload step. This step has the same skip conditions, so rsp is
                // present whenever it runs.
                KvmConversionUploadReply rsp = (KvmConversionUploadReply) data.get("rsp");
                final String psMountPath = rsp.getPrimaryStorageMountPath() == null ? "" : rsp.getPrimaryStorageMountPath();

                // Strips the mount path the same way as the cache copy, here from the converted
                // paths the upload reported.
                List<String> srcPaths = rsp.getConvertedPrimaryStoragePath().stream()
                        .map(it -> it.startsWith(psMountPath) ? it.substring(psMountPath.length()) : it)
                        .collect(Collectors.toList());

                String path = ConversionHelper.getVolumePrefix(owner.getSelf().getUuid(), rsp.getPrimaryStorageUuid());
                List<String> dstPaths = IntStream.range(0, srcPaths.size())
                        .mapToObj(it -> path + msg.getV2vSpec().getVolumeUuids().get(it))
                        .collect(Collectors.toList());

                CopyOnPrimaryStorageMsg cmsg = new CopyOnPrimaryStorageMsg();
                cmsg.setPsUuid(rsp.getPrimaryStorageUuid());
                cmsg.setHostUuid(conversionHostUuid);
                cmsg.setSrcPaths(srcPaths);
                cmsg.setDstPaths(dstPaths);
                cmsg.setSkipIfExisting(true);
                owner.bus.makeLocalServiceId(cmsg, PrimaryStorageConstant.SERVICE_ID);
                owner.bus.send(cmsg, new CloudBusCallBack(trigger) {
                    @Override
                    public void run(final MessageReply reply) {
                        if (!reply.isSuccess()) {
                            trigger.fail(reply.getError());
                            return;
                        }

                        CopyOnPrimaryStorageReply creply = (CopyOnPrimaryStorageReply) reply;
                        // Replaces the reply's converted paths with the absolute form of the
                        // copied destinations, so the cache-recording step stores the volume paths
                        // and not the upload's own paths. A relative destination resolves against
                        // the process working directory.
                        rsp.setConvertedPrimaryStoragePath(
                                creply.getDstPaths().stream()
                                        .map(it -> new File(it).getAbsolutePath())
                                        .collect(Collectors.toList())
                        );
                        data.put("rsp", rsp);
                        trigger.next();
                    }
                });
            }

        });

        // Records the converted paths as reusable caches for this source VM and conversion host.
        // It is skipped for cancel requests, and when a usable cache is reused (there is no upload
        // reply then).
        flow(new Flow() {
            String __name__ = "inert-conversion-cache";

            @Override
            public boolean skip(Map data) {
                return msg.isForCancel() || !caches.isEmpty();
            }

            // Builds one cache row per converted path, all tagged with volUuid, the upload's
            // storage UUID and this source VM and host, then persists them.
            @Transactional
            private void insert(String volUuid, Map data) {
                KvmConversionUploadReply reply = (KvmConversionUploadReply) data.get("rsp");
                String psUuid = reply.getPrimaryStorageUuid();
                List<String> converted = reply.getConvertedPrimaryStoragePath();

                V2VConversionCacheVO cache;

                // Empties the shared field; the local list declared below hides it for the rest of
                // this method.
                caches.clear();

                String templateInstallPath = null;
                // A template install path is recorded only for cache installs: the cache install
                // path, a slash, then the source temp image UUID.
                if (msg.isCacheInstall()) {
                    templateInstallPath = msg.getCacheInstallPath() + "/" + msg.getV2vSpec().getSrcTmpImageUUid();
                }

                List<V2VConversionCacheVO> caches = new ArrayList<>();
                for (String path : converted) {
                    cache = new V2VConversionCacheVO();
                    cache.setVolumeUuid(volUuid);
                    cache.setPrimaryStorageUuid(psUuid);
                    cache.setSrcVmUrl(srcVmUrl);
                    cache.setInstallPath(path);
                    cache.setConversionHostUuid(conversionHostUuid);
                    cache.setTemplateInstallPath(templateInstallPath);
                    cache.setAttachedIso(msg.isAttachedIso());
                    caches.add(cache);
                }
                // Rows are persisted in reverse order of the converted paths.
                Collections.reverse(caches);
                for (V2VConversionCacheVO it : caches) {
                    owner.dbf.persist(it);
                }
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Volume specs are collected only when the template UUID is empty, root volume
                // first and then data volumes. Otherwise the list stays empty and nothing is
                // inserted.
                List<VolumeSpec> volumeSpecs = new ArrayList<>();
                if (msg.getV2vSpec().getTemplateUuid().isEmpty()) {
                    StartVmInstanceSpec spec = msg.getV2vSpec().getBaseStartVmInstanceSpec();

                    assert spec.getRootVolume() != null;
                    volumeSpecs.add(spec.getRootVolume());
                    volumeSpecs.addAll(spec.getDataVolumes());
                }

                // insert runs once per volume, each time over the full list of converted paths.
                // For example, a root and one data volume with two converted paths give four rows,
                // with each path recorded once per volume UUID.
                for (int i = 0; i < volumeSpecs.size(); i++) {
                    insert(volumeSpecs.get(i).getVolumeUuid(), data);
                }
                trigger.next();
            }

            @Override
            public void rollback(FlowRollback trigger, Map data) {
                trigger.rollback();
            }
        });

        // The done handler and the error handler hold the same reply and message, so success and
        // failure answer through one reply object.
        done(new ConvertBitsDoneHandler(this, reply, new AsyncBackup[0], reply, msg));

        error(new ConvertBitsErrorHandler(this, reply, new AsyncBackup[0], reply, msg));

    }


}
