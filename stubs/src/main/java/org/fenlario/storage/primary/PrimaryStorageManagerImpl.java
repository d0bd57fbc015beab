// Stand-in for the absent cloud management server: the "storage.primary" service (space, downloads from hosts, provisioning).
package org.fenlario.storage.primary;

import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.thread.ThreadFacadeImpl;
import org.fenlario.header.AbstractService;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.primary.AllocatePrimaryStorageSpaceMsg;
import org.fenlario.header.storage.primary.AllocatePrimaryStorageSpaceReply;
import org.fenlario.header.storage.primary.CancelDownloadBitsFromKVMHostToPrimaryStorageMsg;
import org.fenlario.header.storage.primary.CancelDownloadBitsFromKVMHostToPrimaryStorageReply;
import org.fenlario.header.storage.primary.DownloadBitsFromKVMHostToPrimaryStorageMsg;
import org.fenlario.header.storage.primary.DownloadBitsFromKVMHostToPrimaryStorageReply;
import org.fenlario.header.storage.primary.GetDownloadBitsFromKVMHostProgressMsg;
import org.fenlario.header.storage.primary.GetDownloadBitsFromKVMHostProgressReply;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO_;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.header.storage.primary.PrimaryStorageInventory;
import org.fenlario.header.storage.primary.PrimaryStorageState;
import org.fenlario.header.storage.primary.PrimaryStorageStatus;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.storage.primary.ReleasePrimaryStorageSpaceMsg;
import org.fenlario.header.volume.VolumeProvisioningStrategy;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.volume.VolumeVO_;
import org.fenlario.storage.VolumeFiles;
import org.fenlario.storage.primary.sharedblock.SharedBlockConvertVolumeProvisioningMsg;
import org.fenlario.storage.primary.sharedblock.SharedBlockConvertVolumeProvisioningReply;
import org.fenlario.storage.primary.sharedblock.SharedBlockGroupPrimaryStorageFactory;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static org.fenlario.core.Platform.operr;

/**
 * A primary storage is a capacity counter plus, on every host using it, the files under its
 * install paths (StandInEnvironment.hostPath(hostUuid, installPath)). A download copies the file a
 * KVM host holds into the destination host's copy of the primary storage, on its own thread, at
 * the requested bandwidth (bits per second), until it ends or is canceled.
 */
public class PrimaryStorageManagerImpl extends AbstractService {
    private static final CLogger logger = Utils.getLogger(PrimaryStorageManagerImpl.class);

    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    private static class Download {
        final String longJobUuid;
        final String destHostUuid;
        final String installPath;
        volatile boolean canceled;

        Download(String longJobUuid, String destHostUuid, String installPath) {
            this.longJobUuid = longJobUuid;
            this.destHostUuid = destHostUuid;
            this.installPath = installPath;
        }
    }

    private final Map<Download, Boolean> downloads = new ConcurrentHashMap<>();
    private final ExecutorService copies = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "primary-storage-download");
        t.setDaemon(true);
        return t;
    });

    @Override
    public String getId() {
        return PrimaryStorageConstant.SERVICE_ID;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        ThreadFacadeImpl.stop(copies);
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof AllocatePrimaryStorageSpaceMsg) {
            handle((AllocatePrimaryStorageSpaceMsg) msg);
        } else if (msg instanceof ReleasePrimaryStorageSpaceMsg) {
            handle((ReleasePrimaryStorageSpaceMsg) msg);
        } else if (msg instanceof DownloadBitsFromKVMHostToPrimaryStorageMsg) {
            handle((DownloadBitsFromKVMHostToPrimaryStorageMsg) msg);
        } else if (msg instanceof GetDownloadBitsFromKVMHostProgressMsg) {
            handle((GetDownloadBitsFromKVMHostProgressMsg) msg);
        } else if (msg instanceof CancelDownloadBitsFromKVMHostToPrimaryStorageMsg) {
            handle((CancelDownloadBitsFromKVMHostToPrimaryStorageMsg) msg);
        } else if (msg instanceof SharedBlockConvertVolumeProvisioningMsg) {
            handle((SharedBlockConvertVolumeProvisioningMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private PrimaryStorageVO getConnected(String uuid) {
        PrimaryStorageVO ps = uuid == null ? null : dbf.findByUuid(uuid, PrimaryStorageVO.class);
        if (ps == null) {
            throw new OperationFailureException(operr("primary storage[uuid:%s] is not found", uuid));
        }
        if (ps.getStatus() != PrimaryStorageStatus.Connected) {
            throw new OperationFailureException(operr("primary storage[uuid:%s] is %s", uuid, ps.getStatus()));
        }
        return ps;
    }

    private HostVO getUsingHost(String hostUuid, PrimaryStorageVO ps) {
        HostVO host = hostUuid == null ? null : dbf.findByUuid(hostUuid, HostVO.class);
        if (host == null || host.getStatus() != HostStatus.Connected) {
            throw new OperationFailureException(operr("host[uuid:%s] is not found or not Connected", hostUuid));
        }
        if (!Q.New(PrimaryStorageClusterRefVO.class).eq(PrimaryStorageClusterRefVO_.primaryStorageUuid, ps.getUuid())
                .eq(PrimaryStorageClusterRefVO_.clusterUuid, host.getClusterUuid()).isExists()) {
            throw new OperationFailureException(operr("primary storage[uuid:%s] is not attached to the cluster of host[uuid:%s]", ps.getUuid(), hostUuid));
        }
        return host;
    }

    /** the required storage, else the candidates, else all; limited to the storages of the required host's cluster; the one with the most free space wins */
    private synchronized void handle(AllocatePrimaryStorageSpaceMsg msg) {
        List<PrimaryStorageVO> candidates;
        if (msg.getRequiredPrimaryStorageUuid() != null) {
            PrimaryStorageVO ps = dbf.findByUuid(msg.getRequiredPrimaryStorageUuid(), PrimaryStorageVO.class);
            candidates = new ArrayList<>();
            if (ps != null) {
                candidates.add(ps);
            }
        } else if (msg.getCandidatePrimaryStorageUuids() != null && !msg.getCandidatePrimaryStorageUuids().isEmpty()) {
            candidates = msg.getCandidatePrimaryStorageUuids().stream().map(uuid -> dbf.findByUuid(uuid, PrimaryStorageVO.class))
                    .filter(Objects::nonNull).collect(Collectors.toList());
        } else {
            candidates = Q.New(PrimaryStorageVO.class).list();
        }
        if (msg.getRequiredHostUuid() != null) {
            HostVO host = dbf.findByUuid(msg.getRequiredHostUuid(), HostVO.class);
            List<String> attached = host == null ? new ArrayList<>() : Q.New(PrimaryStorageClusterRefVO.class)
                    .select(PrimaryStorageClusterRefVO_.primaryStorageUuid).eq(PrimaryStorageClusterRefVO_.clusterUuid, host.getClusterUuid()).listValues();
            candidates.removeIf(ps -> !attached.contains(ps.getUuid()));
        }
        PrimaryStorageVO chosen = candidates.stream()
                .filter(ps -> ps.getState() == PrimaryStorageState.Enabled && ps.getStatus() == PrimaryStorageStatus.Connected)
                .filter(ps -> ps.getAvailableCapacity() >= msg.getSize())
                .max(Comparator.comparing(PrimaryStorageVO::getAvailableCapacity)).orElse(null);
        if (chosen == null) {
            throw new OperationFailureException(operr("no primary storage among %s has %s bytes free for %s",
                    candidates.stream().map(PrimaryStorageVO::getUuid).collect(Collectors.toList()), msg.getSize(), msg.getPurpose()));
        }
        if (!msg.isDryRun()) {
            chosen.setAvailableCapacity(chosen.getAvailableCapacity() - msg.getSize());
            chosen = dbf.updateAndRefresh(chosen);
        }
        AllocatePrimaryStorageSpaceReply reply = new AllocatePrimaryStorageSpaceReply();
        reply.setPrimaryStorageInventory(PrimaryStorageInventory.valueOf(chosen));
        reply.setSize(msg.getSize());
        bus.reply(msg, reply);
    }

    /** the free space never grows beyond the total */
    private synchronized void handle(ReleasePrimaryStorageSpaceMsg msg) {
        PrimaryStorageVO ps = msg.getPrimaryStorageUuid() == null ? null : dbf.findByUuid(msg.getPrimaryStorageUuid(), PrimaryStorageVO.class);
        if (ps != null) {
            ps.setAvailableCapacity(Math.min(ps.getTotalCapacity(), ps.getAvailableCapacity() + msg.getSize()));
            dbf.updateAndRefresh(ps);
        }
        bus.reply(msg, new MessageReply());
    }

    private void handle(DownloadBitsFromKVMHostToPrimaryStorageMsg msg) {
        PrimaryStorageVO ps = getConnected(msg.getPrimaryStorageUuid());
        getUsingHost(msg.getDestHostUuid(), ps);
        HostVO src = msg.getSrcHostUuid() == null ? null : dbf.findByUuid(msg.getSrcHostUuid(), HostVO.class);
        if (src == null || src.getStatus() != HostStatus.Connected) {
            throw new OperationFailureException(operr("source host[uuid:%s] is not found or not Connected", msg.getSrcHostUuid()));
        }
        Path from = StandInEnvironment.hostPath(src.getUuid(), msg.getHostInstallPath());
        if (!Files.isRegularFile(from)) {
            throw new OperationFailureException(operr("host[uuid:%s] has no file %s", src.getUuid(), msg.getHostInstallPath()));
        }
        Path to = StandInEnvironment.hostPath(msg.getDestHostUuid(), msg.getPrimaryStorageInstallPath());

        Download download = new Download(msg.getLongJobUuid(), msg.getDestHostUuid(), msg.getPrimaryStorageInstallPath());
        downloads.put(download, true);
        copies.submit(() -> {
            DownloadBitsFromKVMHostToPrimaryStorageReply reply = new DownloadBitsFromKVMHostToPrimaryStorageReply();
            try {
                Files.createDirectories(to.getParent());
                long bytesPerSecond = msg.getBandWidth() == null ? 0 : msg.getBandWidth() / 8;
                if (VolumeFiles.copySparse(from, to, bytesPerSecond, () -> download.canceled)) {
                    reply.setFormat(VolumeFiles.format(from));
                } else {
                    Files.deleteIfExists(to);
                    reply.setError(operr("download of %s to primary storage[uuid:%s] is canceled", msg.getPrimaryStorageInstallPath(), ps.getUuid()));
                }
            } catch (IOException | RuntimeException e) {
                reply.setError(operr("download of %s from host[uuid:%s] to %s failed: %s", msg.getHostInstallPath(), src.getUuid(), msg.getPrimaryStorageInstallPath(), e));
            } finally {
                downloads.remove(download);
            }
            bus.reply(msg, reply);
        });
    }

    private void handle(GetDownloadBitsFromKVMHostProgressMsg msg) {
        GetDownloadBitsFromKVMHostProgressReply reply = new GetDownloadBitsFromKVMHostProgressReply();
        long total = 0;
        try {
            for (String path : msg.getVolumePaths()) {
                Path file = StandInEnvironment.hostPath(msg.getHostUuid(), path);
                total += Files.exists(file) ? Files.size(file) : 0;
            }
            reply.setTotalSize(total);
        } catch (IOException e) {
            reply.setError(operr("cannot read download progress on host[uuid:%s]: %s", msg.getHostUuid(), e));
        }
        bus.reply(msg, reply);
    }

    /** cancels the running downloads of the long job to the host (of that install path, if given); none running is no error */
    private void handle(CancelDownloadBitsFromKVMHostToPrimaryStorageMsg msg) {
        for (Download d : downloads.keySet()) {
            if (Objects.equals(d.longJobUuid, msg.getLongJobUuid()) && Objects.equals(d.destHostUuid, msg.getDestHostUuid())
                    && (msg.getPrimaryStorageInstallPath() == null || msg.getPrimaryStorageInstallPath().equals(d.installPath))) {
                d.canceled = true;
            }
        }
        bus.reply(msg, new CancelDownloadBitsFromKVMHostToPrimaryStorageReply());
    }

    private void handle(SharedBlockConvertVolumeProvisioningMsg msg) {
        PrimaryStorageVO ps = getConnected(msg.getPrimaryStorageUuid());
        if (!SharedBlockGroupPrimaryStorageFactory.type.toString().equals(ps.getType())) {
            throw new OperationFailureException(operr("primary storage[uuid:%s] is %s, not %s", ps.getUuid(), ps.getType(), SharedBlockGroupPrimaryStorageFactory.type));
        }
        getUsingHost(msg.getHostUuid(), ps);
        VolumeVO vol = dbf.findByUuid(msg.getVolumeUuid(), VolumeVO.class);
        if (vol == null) {
            throw new OperationFailureException(operr("volume[uuid:%s] is not found", msg.getVolumeUuid()));
        }
        Path file = StandInEnvironment.hostPath(msg.getHostUuid(), msg.getInstallPath());
        SharedBlockConvertVolumeProvisioningReply reply = new SharedBlockConvertVolumeProvisioningReply();
        try {
            long data = VolumeFiles.reprovision(file, msg.getProvisioningStrategy() == VolumeProvisioningStrategy.ThinProvisioning);
            vol.setProvisioningStrategy(msg.getProvisioningStrategy());
            vol.setActualSize(msg.getProvisioningStrategy() == VolumeProvisioningStrategy.ThinProvisioning ? data : Files.size(file));
            // only the columns changed here, so that a concurrent writer of the volume neither undoes nor is undone by this
            SQL.New(VolumeVO.class).eq(VolumeVO_.uuid, vol.getUuid()).set(VolumeVO_.provisioningStrategy, vol.getProvisioningStrategy())
                    .set(VolumeVO_.actualSize, vol.getActualSize()).update();
            reply.setActualSize(vol.getActualSize());
            logger.info(String.format("volume[uuid:%s] at %s is %s now, %d bytes allocated", vol.getUuid(), msg.getInstallPath(), msg.getProvisioningStrategy(), vol.getActualSize()));
        } catch (IOException e) {
            reply.setError(operr("cannot convert volume[uuid:%s] at %s to %s: %s", vol.getUuid(), msg.getInstallPath(), msg.getProvisioningStrategy(), e));
        }
        bus.reply(msg, reply);
    }
}
