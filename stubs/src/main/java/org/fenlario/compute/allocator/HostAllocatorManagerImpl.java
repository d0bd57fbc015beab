// Stand-in for the absent cloud management server: the host allocator service ("host.allocator").
package org.fenlario.compute.allocator;

import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.AbstractService;
import org.fenlario.header.allocator.AllocateHostMsg;
import org.fenlario.header.allocator.AllocateHostReply;
import org.fenlario.header.allocator.DesignatedAllocateHostMsg;
import org.fenlario.header.allocator.HostAllocatorStrategyType;
import org.fenlario.header.allocator.ReturnHostCapacityMsg;
import org.fenlario.header.allocator.ReturnHostCapacityReply;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostState;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.host.HostVO_;
import org.fenlario.header.message.Message;
import org.fenlario.header.network.l3.L3NetworkVO;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO_;
import org.fenlario.header.storage.primary.PrimaryStorageState;
import org.fenlario.header.storage.primary.PrimaryStorageStatus;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmInstanceVO_;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.fenlario.core.Platform.operr;

/**
 * A host qualifies when it is an Enabled, Connected KVM host in the requested zone, cluster or
 * host, in the zone of every requested L3 network, with the CPU and memory free, and its cluster
 * attached to every required primary storage and to one optional one, one of them with the disk
 * size free. Soft-avoided hosts are used only when nothing else qualifies. The default strategy
 * takes the host with the most free memory, LeastVmPreferredHostAllocatorStrategy the one running
 * the fewest VMs. The host's free CPU and memory shrink by the allocation until
 * ReturnHostCapacityMsg gives them back.
 */
public class HostAllocatorManagerImpl extends AbstractService {
    public static final String SERVICE_ID = "host.allocator";

    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getId() {
        return SERVICE_ID;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof AllocateHostMsg) {
            handle((AllocateHostMsg) msg);
        } else if (msg instanceof ReturnHostCapacityMsg) {
            handle((ReturnHostCapacityMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private boolean attachedToClusterWithSpace(Set<String> psUuids, String clusterUuid, long diskSize, boolean all) {
        List<String> attached = Q.New(PrimaryStorageClusterRefVO.class).select(PrimaryStorageClusterRefVO_.primaryStorageUuid)
                .eq(PrimaryStorageClusterRefVO_.clusterUuid, clusterUuid).listValues();
        if (all ? !attached.containsAll(psUuids) : psUuids.stream().noneMatch(attached::contains)) {
            return false;
        }
        Set<String> usable = psUuids.isEmpty() ? new HashSet<>(attached) : psUuids;
        return attached.stream().filter(usable::contains).map(uuid -> dbf.findByUuid(uuid, PrimaryStorageVO.class))
                .anyMatch(ps -> ps != null && ps.getState() == PrimaryStorageState.Enabled
                        && ps.getStatus() == PrimaryStorageStatus.Connected && ps.getAvailableCapacity() >= diskSize);
    }

    private synchronized void handle(AllocateHostMsg msg) {
        if (msg.getAllocatorStrategy() != null && !HostAllocatorStrategyType.hasType(msg.getAllocatorStrategy())) {
            throw new OperationFailureException(operr("unknown host allocator strategy %s", msg.getAllocatorStrategy()));
        }
        Q<HostVO> q = Q.New(HostVO.class).eq(HostVO_.hypervisorType, "KVM").eq(HostVO_.state, HostState.Enabled).eq(HostVO_.status, HostStatus.Connected);
        if (msg instanceof DesignatedAllocateHostMsg) {
            DesignatedAllocateHostMsg dmsg = (DesignatedAllocateHostMsg) msg;
            if (dmsg.getHostUuid() != null) {
                q.eq(HostVO_.uuid, dmsg.getHostUuid());
            }
            if (dmsg.getClusterUuid() != null) {
                q.eq(HostVO_.clusterUuid, dmsg.getClusterUuid());
            }
            if (dmsg.getZoneUuid() != null) {
                q.eq(HostVO_.zoneUuid, dmsg.getZoneUuid());
            }
        }
        Set<String> l3Zones = msg.getL3NetworkUuids() == null ? new HashSet<>() : msg.getL3NetworkUuids().stream()
                .map(uuid -> dbf.findByUuid(uuid, L3NetworkVO.class))
                .map(l3 -> l3 == null ? null : l3.getZoneUuid()).collect(Collectors.toSet());
        List<HostVO> candidates = q.list().stream()
                .filter(h -> h.getAvailableCpuNum() >= msg.getCpuCapacity() && h.getAvailableMemorySize() >= msg.getMemoryCapacity())
                .filter(h -> l3Zones.stream().allMatch(z -> z != null && z.equals(h.getZoneUuid())))
                .filter(h -> attachedToClusterWithSpace(msg.getRequiredPrimaryStorageUuids(), h.getClusterUuid(), msg.getDiskSize(), true))
                .filter(h -> msg.getOptionalPrimaryStorageUuids().isEmpty()
                        || attachedToClusterWithSpace(msg.getOptionalPrimaryStorageUuids(), h.getClusterUuid(), msg.getDiskSize(), false))
                .collect(Collectors.toList());
        if (candidates.isEmpty()) {
            throw new OperationFailureException(operr("no host can take vm[uuid:%s] (cpu %s, memory %s, disk %s, l3 networks %s, primary storages %s/%s)",
                    msg.getVmInstance() == null ? null : msg.getVmInstance().getUuid(), msg.getCpuCapacity(), msg.getMemoryCapacity(),
                    msg.getDiskSize(), msg.getL3NetworkUuids(), msg.getRequiredPrimaryStorageUuids(), msg.getOptionalPrimaryStorageUuids()));
        }
        if (msg.getSoftAvoidHostUuids() != null && candidates.stream().anyMatch(h -> !msg.getSoftAvoidHostUuids().contains(h.getUuid()))) {
            candidates.removeIf(h -> msg.getSoftAvoidHostUuids().contains(h.getUuid()));
        }
        Comparator<HostVO> order = HostAllocatorStrategyType.LEAST_VM_PREFERRED.equals(msg.getAllocatorStrategy())
                ? Comparator.comparing(h -> Q.New(VmInstanceVO.class).eq(VmInstanceVO_.hostUuid, h.getUuid()).eq(VmInstanceVO_.state, VmInstanceState.Running).count())
                : Comparator.comparing(HostVO::getAvailableMemorySize).reversed();
        HostVO host = candidates.stream().min(order.thenComparing(HostVO::getUuid)).get();

        host.setAvailableCpuNum((int) (host.getAvailableCpuNum() - msg.getCpuCapacity()));
        host.setAvailableMemorySize(host.getAvailableMemorySize() - msg.getMemoryCapacity());
        host = dbf.updateAndRefresh(host);

        AllocateHostReply reply = new AllocateHostReply();
        reply.setHost(HostInventory.valueOf(host));
        bus.reply(msg, reply);
    }

    /** the host's free capacity never grows beyond its total */
    private synchronized void handle(ReturnHostCapacityMsg msg) {
        HostVO host = dbf.findByUuid(msg.getHostUuid(), HostVO.class);
        if (host != null) {
            host.setAvailableCpuNum((int) Math.min(host.getCpuNum(), host.getAvailableCpuNum() + msg.getCpuCapacity()));
            host.setAvailableMemorySize(Math.min(host.getMemorySize(), host.getAvailableMemorySize() + msg.getMemoryCapacity()));
            dbf.updateAndRefresh(host);
        }
        bus.reply(msg, new ReturnHostCapacityReply());
    }
}
