// Stand-in for the absent cloud management server: the "vmInstance" service (stop, destroy, expunge, CD-ROMs).
package org.fenlario.compute.vm;

import org.fenlario.compute.StandInEnvironment;
import org.fenlario.compute.allocator.HostAllocatorManagerImpl;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.AbstractService;
import org.fenlario.header.allocator.ReturnHostCapacityMsg;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.header.storage.primary.ReleasePrimaryStorageSpaceMsg;
import org.fenlario.header.vm.APIReportVmStateEvent;
import org.fenlario.header.vm.APIReportVmStateMsg;
import org.fenlario.header.vm.CreateVmCdRomMsg;
import org.fenlario.header.vm.CreateVmCdRomReply;
import org.fenlario.header.vm.DestroyVmInstanceMsg;
import org.fenlario.header.vm.DestroyVmInstanceReply;
import org.fenlario.header.vm.ExpungeVmMsg;
import org.fenlario.header.vm.ExpungeVmReply;
import org.fenlario.header.vm.StopVmInstanceMsg;
import org.fenlario.header.vm.StopVmInstanceReply;
import org.fenlario.header.vm.VmCanonicalEvents;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.cdrom.VmCdRomInventory;
import org.fenlario.header.vm.cdrom.VmCdRomVO;
import org.fenlario.header.vm.cdrom.VmCdRomVO_;
import org.fenlario.header.volume.VolumeVO;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.fenlario.core.Platform.operr;

/**
 * A VM is a row; its state changes fire "/vm/state/change" (APIReportVmStateMsg lets a user
 * report one, e.g. a vCenter VM started outside the cloud). Stopping or destroying a VM that
 * holds a host gives the host's CPU and memory back; expunging removes the VM's volumes (files
 * included, space given back to their primary storage), NICs, CD-ROMs and device addresses.
 */
public class VmInstanceManagerImpl extends AbstractService {
    static final int MAX_CDROMS = 3;

    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getId() {
        return VmInstanceConstant.SERVICE_ID;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    /** saves the VM with its new state and fires the state-change event when the state changed */
    public static VmInstanceVO changeVmState(VmInstanceVO vm, VmInstanceState state) {
        VmInstanceState old = vm.getState();
        vm.setState(state);
        vm = Platform.getComponent(DatabaseFacade.class).updateAndRefresh(vm);
        if (old != state) {
            VmCanonicalEvents.VmStateChangedData data = new VmCanonicalEvents.VmStateChangedData();
            data.setVmUuid(vm.getUuid());
            data.setOldState(old == null ? null : old.toString());
            data.setNewState(state.toString());
            data.setInventory(VmInstanceInventory.valueOf(vm));
            Platform.getComponent(EventFacade.class).fire(VmCanonicalEvents.VM_STATE_CHANGED_PATH, data);
        }
        return vm;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof StopVmInstanceMsg) {
            handle((StopVmInstanceMsg) msg);
        } else if (msg instanceof DestroyVmInstanceMsg) {
            handle((DestroyVmInstanceMsg) msg);
        } else if (msg instanceof ExpungeVmMsg) {
            handle((ExpungeVmMsg) msg);
        } else if (msg instanceof CreateVmCdRomMsg) {
            handle((CreateVmCdRomMsg) msg);
        } else if (msg instanceof APIReportVmStateMsg) {
            handle((APIReportVmStateMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private VmInstanceVO getVm(String uuid) {
        VmInstanceVO vm = uuid == null ? null : dbf.findByUuid(uuid, VmInstanceVO.class);
        if (vm == null) {
            throw new OperationFailureException(operr("vm[uuid:%s] is not found", uuid));
        }
        return vm;
    }

    private void leaveHost(VmInstanceVO vm) {
        if (vm.getHostUuid() == null) {
            return;
        }
        ReturnHostCapacityMsg rmsg = new ReturnHostCapacityMsg();
        rmsg.setHostUuid(vm.getHostUuid());
        rmsg.setCpuCapacity(vm.getCpuNum() == null ? 0 : vm.getCpuNum());
        rmsg.setMemoryCapacity(vm.getMemorySize() == null ? 0 : vm.getMemorySize());
        bus.makeLocalServiceId(rmsg, HostAllocatorManagerImpl.SERVICE_ID);
        bus.send(rmsg);
        vm.setLastHostUuid(vm.getHostUuid());
        vm.setHostUuid(null);
    }

    private synchronized void handle(APIReportVmStateMsg msg) {
        VmInstanceVO vm = changeVmState(getVm(msg.getUuid()), VmInstanceState.valueOf(msg.getState()));
        APIReportVmStateEvent evt = new APIReportVmStateEvent(msg.getId());
        evt.setInventory(VmInstanceInventory.valueOf(vm));
        bus.publish(evt);
    }

    private synchronized void handle(StopVmInstanceMsg msg) {
        VmInstanceVO vm = getVm(msg.getVmInstanceUuid());
        if (vm.getState() == VmInstanceState.Destroyed || vm.getState() == VmInstanceState.Expunging) {
            throw new OperationFailureException(operr("vm[uuid:%s] is %s, it cannot be stopped", vm.getUuid(), vm.getState()));
        }
        if (vm.getState() != VmInstanceState.Stopped) {
            vm = changeVmState(vm, VmInstanceState.Stopping);
            leaveHost(vm);
            vm = changeVmState(vm, VmInstanceState.Stopped);
        }
        StopVmInstanceReply reply = new StopVmInstanceReply();
        reply.setInventory(VmInstanceInventory.valueOf(vm));
        bus.reply(msg, reply);
    }

    private synchronized void handle(DestroyVmInstanceMsg msg) {
        VmInstanceVO vm = dbf.findByUuid(msg.getVmInstanceUuid(), VmInstanceVO.class);
        if (vm != null && vm.getState() != VmInstanceState.Destroyed) {
            vm = changeVmState(vm, VmInstanceState.Destroying);
            leaveHost(vm);
            changeVmState(vm, VmInstanceState.Destroyed);
        }
        bus.reply(msg, new DestroyVmInstanceReply());
    }

    private synchronized void handle(ExpungeVmMsg msg) {
        VmInstanceVO vm = dbf.findByUuid(msg.getVmInstanceUuid(), VmInstanceVO.class);
        if (vm != null) {
            vm = changeVmState(vm, VmInstanceState.Expunging);
            leaveHost(vm);
            for (VolumeVO vol : vm.getAllVolumes()) {
                deleteVolumeFile(vol);
                ReleasePrimaryStorageSpaceMsg rmsg = new ReleasePrimaryStorageSpaceMsg();
                rmsg.setPrimaryStorageUuid(vol.getPrimaryStorageUuid());
                rmsg.setSize(vol.getSize());
                bus.makeTargetServiceIdByResourceUuid(rmsg, PrimaryStorageConstant.SERVICE_ID, vol.getPrimaryStorageUuid());
                bus.send(rmsg);
            }
            String vmUuid = vm.getUuid();
            SQL.New("delete from VolumeVO v where v.vmInstanceUuid = :vmUuid").param("vmUuid", vmUuid).update();
            SQL.New("delete from VmNicVO n where n.vmInstanceUuid = :vmUuid").param("vmUuid", vmUuid).update();
            SQL.New("delete from VmCdRomVO c where c.vmInstanceUuid = :vmUuid").param("vmUuid", vmUuid).update();
            SQL.New("delete from VmInstanceDeviceAddressVO a where a.vmInstanceUuid = :vmUuid").param("vmUuid", vmUuid).update();
            dbf.removeByPrimaryKey(vmUuid, VmInstanceVO.class);
        }
        bus.reply(msg, new ExpungeVmReply());
    }

    static void deleteVolumeFile(VolumeVO vol) {
        if (vol.getHostUuid() == null || vol.getInstallPath() == null) {
            return;
        }
        Path file = StandInEnvironment.hostPath(vol.getHostUuid(), vol.getInstallPath());
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            throw new OperationFailureException(operr("cannot delete volume[uuid:%s] file %s: %s", vol.getUuid(), file, e));
        }
    }

    /** the CD-ROM takes the lowest free device id of the VM */
    private synchronized void handle(CreateVmCdRomMsg msg) {
        VmInstanceVO vm = getVm(msg.getVmInstanceUuid());
        List<Integer> used = Q.New(VmCdRomVO.class).select(VmCdRomVO_.deviceId).eq(VmCdRomVO_.vmInstanceUuid, vm.getUuid()).listValues();
        int deviceId = 0;
        while (used.contains(deviceId)) {
            deviceId++;
        }
        if (deviceId >= MAX_CDROMS) {
            throw new OperationFailureException(operr("vm[uuid:%s] already has %s CD-ROMs", vm.getUuid(), MAX_CDROMS));
        }
        VmCdRomVO cdRom = new VmCdRomVO();
        cdRom.setUuid(Platform.getUuid());
        cdRom.setVmInstanceUuid(vm.getUuid());
        cdRom.setDeviceId(deviceId);
        cdRom.setName(msg.getName());
        cdRom.setDescription(msg.getDescription());
        dbf.persist(cdRom);

        CreateVmCdRomReply reply = new CreateVmCdRomReply();
        reply.setInventory(VmCdRomInventory.valueOf(cdRom));
        bus.reply(msg, reply);
    }
}
