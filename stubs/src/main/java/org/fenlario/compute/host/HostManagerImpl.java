// Stand-in for the absent cloud management server: the "host" service (hypervisor agents, VM states on hosts, host-level APIs).
package org.fenlario.compute.host;

import com.google.gson.Gson;
import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.Platform;
import org.fenlario.core.cascade.CascadeAction;
import org.fenlario.core.cascade.CascadeConstant;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.thread.ThreadFacadeImpl;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.APIDeleteHostEvent;
import org.fenlario.header.host.APIDeleteHostMsg;
import org.fenlario.header.host.APIDisconnectHostMsg;
import org.fenlario.header.host.APIReconnectHostEvent;
import org.fenlario.header.host.APIReconnectHostMsg;
import org.fenlario.header.host.CheckVmStateOnHypervisorMsg;
import org.fenlario.header.host.CheckVmStateOnHypervisorReply;
import org.fenlario.header.host.HostAfterConnectedExtensionPoint;
import org.fenlario.header.host.HostCanonicalEvents;
import org.fenlario.header.host.HostConstant;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.primary.PrimaryStorageHostRefVO;
import org.fenlario.header.storage.primary.PrimaryStorageHostRefVO_;
import org.fenlario.header.storage.primary.PrimaryStorageHostStatus;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.volume.APIAttachDataVolumeToHostEvent;
import org.fenlario.header.volume.APIAttachDataVolumeToHostMsg;
import org.fenlario.header.volume.APIDetachDataVolumeFromHostEvent;
import org.fenlario.header.volume.APIDetachDataVolumeFromHostMsg;
import org.fenlario.header.volume.VolumeHostRefVO;
import org.fenlario.header.volume.VolumeHostRefVO_;
import org.fenlario.header.volume.VolumeType;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.kvm.ConversionAgentStandIn;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.kvm.KVMHostAttachVolumeExtensionPoint;
import org.fenlario.kvm.KVMHostDetachVolumeExtensionPoint;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.fenlario.core.Platform.operr;

/**
 * Agent calls go to the conversion agent stand-in bean (ConversionAgentStandIn.handle) on their
 * own threads, as a conversion blocks until it ends. A host that is not Connected refuses agent
 * calls unless the call asks for no status check.
 */
public class HostManagerImpl extends AbstractService {
    private static final CLogger logger = Utils.getLogger(HostManagerImpl.class);

    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private PluginRegistry pluginRgty;
    @Autowired
    private EventFacade evtf;
    @Autowired
    private CascadeFacade casf;

    private final ExecutorService agentCalls = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "host-agent-call");
        t.setDaemon(true);
        return t;
    });

    @Override
    public String getId() {
        return HostConstant.SERVICE_ID;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        ThreadFacadeImpl.stop(agentCalls);
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof KVMHostAsyncHttpCallMsg) {
            handle((KVMHostAsyncHttpCallMsg) msg);
        } else if (msg instanceof CheckVmStateOnHypervisorMsg) {
            handle((CheckVmStateOnHypervisorMsg) msg);
        } else if (msg instanceof APIMessage) {
            try {
                handleApiMessage((APIMessage) msg);
            } catch (OperationFailureException e) {
                APIEvent evt = msg instanceof APIDeleteHostMsg ? new APIDeleteHostEvent(msg.getId())
                        : msg instanceof APIAttachDataVolumeToHostMsg ? new APIAttachDataVolumeToHostEvent(msg.getId())
                        : msg instanceof APIDetachDataVolumeFromHostMsg ? new APIDetachDataVolumeFromHostEvent(msg.getId())
                        : new APIReconnectHostEvent(msg.getId());
                evt.setError(e.getErrorCode());
                bus.publish(evt);
            }
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private void handleApiMessage(APIMessage msg) {
        if (msg instanceof APIDeleteHostMsg) {
            handle((APIDeleteHostMsg) msg);
        } else if (msg instanceof APIReconnectHostMsg) {
            handle((APIReconnectHostMsg) msg);
        } else if (msg instanceof APIDisconnectHostMsg) {
            handle((APIDisconnectHostMsg) msg);
        } else if (msg instanceof APIAttachDataVolumeToHostMsg) {
            handle((APIAttachDataVolumeToHostMsg) msg);
        } else if (msg instanceof APIDetachDataVolumeFromHostMsg) {
            handle((APIDetachDataVolumeFromHostMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private HostVO getHost(String uuid) {
        HostVO host = uuid == null ? null : dbf.findByUuid(uuid, HostVO.class);
        if (host == null) {
            throw new OperationFailureException(operr("host[uuid:%s] is not found", uuid));
        }
        return host;
    }

    private void handle(KVMHostAsyncHttpCallMsg msg) {
        KVMHostAsyncHttpCallReply reply = new KVMHostAsyncHttpCallReply();
        HostVO host = getHost(msg.getHostUuid());
        if (!msg.isNoStatusCheck() && host.getStatus() != HostStatus.Connected) {
            reply.setError(operr("host[uuid:%s, name:%s] is %s, cannot call its agent at %s", host.getUuid(), host.getName(), host.getStatus(), msg.getPath()));
            bus.reply(msg, reply);
            return;
        }

        ConversionAgentStandIn agent;
        try {
            agent = Platform.getComponent(ConversionAgentStandIn.class);
        } catch (BeansException e) {
            reply.setError(operr("no agent answers %s on host[uuid:%s]", msg.getPath(), host.getUuid()));
            bus.reply(msg, reply);
            return;
        }

        String command = new Gson().toJson(msg.getCommand());
        agentCalls.submit(() -> {
            try {
                reply.setResponse(agent.handle(host.getUuid(), msg.getPath(), command));
            } catch (Throwable t) {
                reply.setError(operr("agent call %s on host[uuid:%s] failed: %s", msg.getPath(), host.getUuid(), t));
            }
            bus.reply(msg, reply);
        });
    }

    /** a VM runs on the host when its row says so; any other VM is reported Stopped */
    private void handle(CheckVmStateOnHypervisorMsg msg) {
        getHost(msg.getHostUuid());
        CheckVmStateOnHypervisorReply reply = new CheckVmStateOnHypervisorReply();
        for (String vmUuid : msg.getVmInstanceUuids()) {
            VmInstanceVO vm = dbf.findByUuid(vmUuid, VmInstanceVO.class);
            boolean onHost = vm != null && msg.getHostUuid().equals(vm.getHostUuid()) && vm.getState() != null;
            reply.getStates().put(vmUuid, onHost ? vm.getState().toString() : "Stopped");
        }
        bus.reply(msg, reply);
    }

    private void handle(APIDeleteHostMsg msg) {
        HostVO host = getHost(msg.getUuid());
        HostInventory inv = HostInventory.valueOf(host);
        String code = "Enforcing".equals(msg.getDeleteMode()) ? CascadeConstant.DELETION_FORCE_DELETE_CODE : CascadeConstant.DELETION_DELETE_CODE;
        casf.asyncCascade(new CascadeAction(code, HostVO.class.getSimpleName(), Collections.singletonList(inv)), new Completion(msg) {
            @Override
            public void success() {
                SQL.New("delete from PrimaryStorageHostRefVO ref where ref.hostUuid = :hostUuid").param("hostUuid", inv.getUuid()).update();
                SQL.New("delete from VolumeHostRefVO ref where ref.hostUuid = :hostUuid").param("hostUuid", inv.getUuid()).update();
                dbf.removeByPrimaryKey(inv.getUuid(), HostVO.class);

                HostCanonicalEvents.HostDeletedData data = new HostCanonicalEvents.HostDeletedData();
                data.setHostUuid(inv.getUuid());
                data.setInventory(inv);
                evtf.fire(HostCanonicalEvents.HOST_DELETED_PATH, data);
                bus.publish(new APIDeleteHostEvent(msg.getId()));
            }

            @Override
            public void fail(ErrorCode errorCode) {
                APIDeleteHostEvent evt = new APIDeleteHostEvent(msg.getId());
                evt.setError(errorCode);
                bus.publish(evt);
            }
        });
    }

    private HostVO changeStatus(HostVO host, HostStatus status) {
        HostStatus old = host.getStatus();
        if (old == status) {
            return host;
        }
        host.setStatus(status);
        host = dbf.updateAndRefresh(host);
        if (status == HostStatus.Connected || status == HostStatus.Disconnected) {
            SQL.New(PrimaryStorageHostRefVO.class).eq(PrimaryStorageHostRefVO_.hostUuid, host.getUuid())
                    .set(PrimaryStorageHostRefVO_.status, status == HostStatus.Connected ? PrimaryStorageHostStatus.Connected : PrimaryStorageHostStatus.Disconnected)
                    .update();
        }

        HostCanonicalEvents.HostStatusChangedData data = new HostCanonicalEvents.HostStatusChangedData();
        data.setHostUuid(host.getUuid());
        data.setOldStatus(old == null ? null : old.toString());
        data.setNewStatus(status.toString());
        data.setInventory(HostInventory.valueOf(host));
        evtf.fire(HostCanonicalEvents.HOST_STATUS_CHANGED_PATH, data);
        return host;
    }

    private void handle(APIReconnectHostMsg msg) {
        HostVO host = changeStatus(getHost(msg.getUuid()), HostStatus.Connecting);
        try {
            Files.createDirectories(StandInEnvironment.hostPath(host.getUuid(), "/"));
        } catch (IOException e) {
            changeStatus(host, HostStatus.Disconnected);
            throw new OperationFailureException(operr("cannot reach host[uuid:%s]: %s", host.getUuid(), e));
        }
        host = changeStatus(host, HostStatus.Connected);

        HostInventory inv = HostInventory.valueOf(host);
        for (HostAfterConnectedExtensionPoint ext : pluginRgty.getExtensionList(HostAfterConnectedExtensionPoint.class)) {
            try {
                ext.afterHostConnected(inv);
            } catch (Throwable t) {
                logger.warn(String.format("%s failed after host[uuid:%s] connected: %s", ext.getClass().getName(), inv.getUuid(), t));
            }
        }
        APIReconnectHostEvent evt = new APIReconnectHostEvent(msg.getId());
        evt.setInventory(inv);
        bus.publish(evt);
    }

    private void handle(APIDisconnectHostMsg msg) {
        HostVO host = changeStatus(getHost(msg.getUuid()), HostStatus.Disconnected);
        APIReconnectHostEvent evt = new APIReconnectHostEvent(msg.getId());
        evt.setInventory(HostInventory.valueOf(host));
        bus.publish(evt);
    }

    private void handle(APIAttachDataVolumeToHostMsg msg) {
        HostVO host = getHost(msg.getHostUuid());
        VolumeVO vol = dbf.findByUuid(msg.getVolumeUuid(), VolumeVO.class);
        if (vol == null || vol.getType() != VolumeType.Data) {
            throw new OperationFailureException(operr("data volume[uuid:%s] is not found", msg.getVolumeUuid()));
        }
        if (vol.getVmInstanceUuid() != null || Q.New(VolumeHostRefVO.class).eq(VolumeHostRefVO_.volumeUuid, vol.getUuid()).isExists()) {
            throw new OperationFailureException(operr("data volume[uuid:%s] is in use", vol.getUuid()));
        }
        String mountPath = msg.getMountPath() == null ? "/mnt/" + vol.getUuid() : msg.getMountPath();
        try {
            Files.createDirectories(StandInEnvironment.hostPath(host.getUuid(), mountPath));
        } catch (IOException e) {
            throw new OperationFailureException(operr("cannot mount data volume[uuid:%s] at %s on host[uuid:%s]: %s", vol.getUuid(), mountPath, host.getUuid(), e));
        }
        VolumeHostRefVO ref = new VolumeHostRefVO();
        ref.setVolumeUuid(vol.getUuid());
        ref.setHostUuid(host.getUuid());
        ref.setMountPath(mountPath);
        dbf.persist(ref);

        for (KVMHostAttachVolumeExtensionPoint ext : pluginRgty.getExtensionList(KVMHostAttachVolumeExtensionPoint.class)) {
            ext.afterAttachVolume(host.getUuid());
        }
        bus.publish(new APIAttachDataVolumeToHostEvent(msg.getId()));
    }

    private void handle(APIDetachDataVolumeFromHostMsg msg) {
        List<VolumeHostRefVO> refs = Q.New(VolumeHostRefVO.class).eq(VolumeHostRefVO_.volumeUuid, msg.getVolumeUuid())
                .eq(VolumeHostRefVO_.hostUuid, msg.getHostUuid()).list();
        if (refs.isEmpty()) {
            throw new OperationFailureException(operr("data volume[uuid:%s] is not attached to host[uuid:%s]", msg.getVolumeUuid(), msg.getHostUuid()));
        }
        for (VolumeHostRefVO ref : refs) {
            dbf.remove(ref);
        }
        for (KVMHostDetachVolumeExtensionPoint ext : pluginRgty.getExtensionList(KVMHostDetachVolumeExtensionPoint.class)) {
            ext.afterDetachVolume(msg.getHostUuid());
        }
        bus.publish(new APIDetachDataVolumeFromHostEvent(msg.getId()));
    }
}
