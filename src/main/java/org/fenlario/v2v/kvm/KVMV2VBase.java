/*
 * Serves the KVM flavor of V2V conversion by turning each incoming bus message into an HTTP
 * command for the agent on the KVM host behind a conversion host. handleMessage dispatches by
 * message type. Most handlers first resolve the KVM host UUID from the V2VConversionHostVO row and
 * build a command from the parsed libvirt URI and its credentials. They then call httpCall, which
 * wraps the command in a KVMHostAsyncHttpCallMsg routed to the host service and passes the reply
 * to a callback class. Source VM details come from vmInfoCacher or, on a miss, from a VM listing
 * call. Static accessors at the end route some private methods through the AsyncSafeAspect around
 * advice.
 */
package org.fenlario.v2v.kvm;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.net.util.SubnetUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.compute.host.HostSystemTags;
import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.progress.ProgressReportService;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.header.HasThreadContext;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.agent.ReloadableCommand;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.core.workflow.ShareFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostConstant;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmNicInventory;
import org.fenlario.header.vm.VmNicState;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeState;
import org.fenlario.header.volume.VolumeStatus;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.utils.DebugUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.utils.network.NetworkUtils;
import org.fenlario.v2v.APIListVMsFromKVMHostEvent;
import org.fenlario.v2v.APIListVMsFromKVMHostMsg;
import org.fenlario.v2v.CancelConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.CancelConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;
import org.fenlario.v2v.CleanUpV2VConversionHostReply;
import org.fenlario.v2v.ConfigV2VQoSMsg;
import org.fenlario.v2v.ConfigV2VQoSReply;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.DeleteV2VQoSMsg;
import org.fenlario.v2v.DeleteV2VQoSReply;
import org.fenlario.v2v.GetVMReserveSizeMsg;
import org.fenlario.v2v.GetVMReserveSizeReply;
import org.fenlario.v2v.InitV2VConversionHostMsg;
import org.fenlario.v2v.InitV2VConversionHostReply;
import org.fenlario.v2v.UpdateV2VConversionHostMsg;
import org.fenlario.v2v.UpdateV2VConversionHostReply;
import org.fenlario.v2v.V2VBase;
import org.fenlario.v2v.V2VConversionCacheHepler;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionCacheVO_;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VConversionHostVO_;
import org.fenlario.v2v.V2VConversionSpec;
import org.fenlario.v2v.V2VSystemTags;
import org.fenlario.v2v.VmInfo;
import org.fenlario.v2v.VmInfoCacher;
import org.fenlario.v2v.VolumeFilterInfo;
import org.fenlario.v2v.VolumeInfo;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class KVMV2VBase extends V2VBase {
    /**
     * Shared by every instance and also handed out through _access$0 to the reply callbacks.
     */
    static final CLogger logger = Utils.getLogger(KVMV2VBase.class);

    @Autowired
    protected CloudBus bus;
    @Autowired
    protected DatabaseFacade dbf;
    @Autowired
    private ProgressReportService progRpt;
    /**
     * getSrcVmInfo checks this cache first, keyed by the source VM UUID exactly as parsed from the
     * libvirt URL.
     */
    @Autowired
    VmInfoCacher vmInfoCacher;
    @Autowired
    RESTFacade restf;

    /**
     * Agent endpoint paths. httpCall sets each one as the message path, so every handler's command
     * reaches the matching agent route on the KVM host.
     */
    public static final String INIT_PATH = "/kvmv2v/conversionhost/init";
    public static final String LIST_VM_PATH = "/kvmv2v/conversionhost/listvm";
    public static final String CONVERT_PATH = "/kvmv2v/conversionhost/convert";
    public static final String CANCEL_CONVERT_PATH = "/kvmv2v/conversionhost/convert/cancel";
    public static final String CLEAN_PATH = "/kvmv2v/conversionhost/clean";
    public static final String CHECK_BITS = "/kvmv2v/conversionhost/checkbits";
    public static final String CONFIG_QOS_PATH = "/kvmv2v/conversionhost/qos/config";
    public static final String DELETE_QOS_PATH = "/kvmv2v/conversionhost/qos/delete";

    /**
     * Base of every agent command. storagePath carries the conversion host's storage directory,
     * copied from V2VConversionHostVO.getStoragePath or from the init message.
     */
    public static class AgentCmd {
        public String storagePath;
    }

    /**
     * success starts as true, so a response that sets neither field reads as success. setError is
     * the only member here that turns it false.
     */
    public static class AgentRsp {
        public boolean success = true;
        public String error;

        public void setError(String error) {
            success = false;
            this.error = error;
        }
    }

    public static class ListVmCmd extends AgentCmd implements Serializable {
        @NoLogging(type = NoLogging.Type.Uri)
        public String libvirtURI;
        @NoLogging
        public String sshPassword;
        @NoLogging
        public String sshPrivKey;
        public String saslUser;
        @NoLogging
        public String saslPass;
    }

    /**
     * Connection bundle used by CancelConvertCmd and filled by getConnFromHelper. Unlike ListVmCmd
     * it has no sshPassword field, so a password from an SSH URI is not forwarded.
     */
    public static class LibvirtConn implements Serializable {
        @NoLogging(type = NoLogging.Type.Uri)
        public String libvirtURI;
        public String saslUser;
        @NoLogging(type = NoLogging.Type.Uri)
        public String saslPass;
        @NoLogging(type = NoLogging.Type.Uri)
        public String sshPrivKey;
    }

    /**
     * Fields are package-private and read by the reply callbacks. v2vCaps is keyed by the agent's
     * VM UUIDs, which buildV2vCaps converts.
     */
    public static class ListVmRsp extends AgentRsp {
        String qemuVersion;
        String libvirtVersion;
        List<VmInfo> vms;
        Map<String, Boolean> v2vCaps;
    }

    public static class InitCmd extends AgentCmd {
    }

    /**
     * srcVmUuid is sent in the form returned by LibVirtURIHelper.toNormalUUID, not as it appears
     * in the URL.
     */
    public static class CleanCmd extends AgentCmd {
        public String srcVmUuid;
    }

    /**
     * Conversion command. It implements ReloadableCommand, so it exposes an identification code
     * through getIdentificationCode. That code is the only private field, set through its setter,
     * while all other fields are public.
     */
    public static class ConvertCmd extends AgentCmd implements ReloadableCommand, Serializable, HasThreadContext {
        @NoLogging(type = NoLogging.Type.Uri)
        public String libvirtURI;
        public String saslUser;
        @NoLogging
        public String saslPass;
        @NoLogging
        public String sshPassword;
        @NoLogging
        public String sshPrivKey;
        public String srcVmUuid;
        public String longJobUuid;
        public String format;
        public boolean pauseVm;
        public String managementIp;
        public List<VolumeFilterInfo> volumeFilters;

        private String identificationCode;

        public void setIdentificationCode(String identificationCode) {
            this.identificationCode = identificationCode;
        }

        @Override
        public String getIdentificationCode() {
            return identificationCode;
        }

        public String sendCommandUrl;
    }

    /**
     * rootVolumeInfo and dataVolumeInfos describe the converted disks, and bootMode reports the
     * boot mode found on the source VM.
     */
    public static class ConvertRsp extends AgentRsp {
        public ConversionVolumeInfo rootVolumeInfo;
        public List<ConversionVolumeInfo> dataVolumeInfos;
        public String bootMode;
    }

    /**
     * Cancel command. handle(CancelConvertBitsFromForeignHypervisorMsg) writes identificationCode
     * directly, which the nested class allows because it sits in the same outer class.
     */
    public static class CancelConvertCmd extends AgentCmd implements ReloadableCommand, Serializable {
        public String srcVmUuid;
        private String identificationCode;
        public LibvirtConn libvirtConn;

        public void setIdentificationCode(String identificationCode) {
            this.identificationCode = identificationCode;
        }

        @Override
        public String getIdentificationCode() {
            return identificationCode;
        }

        public List<VolumeFilterInfo> volumeFilters;
    }

    public static class CancelConvertRsp extends AgentRsp {
    }

    public static class CheckBitsCmd extends AgentCmd {
        public String path;
    }

    public static class CheckBitsRsp extends AgentRsp {
        public boolean existing;
    }

    /**
     * inboundBandwidth is parsed from the bandwidth tag. sourceHosts holds either source host
     * names from the cache rows or a single network address from the conversion network CIDR.
     */
    public static class ConfigQoSCmd extends AgentCmd {
        public Long inboundBandwidth;
        public List<String> sourceHosts;
    }

    /**
     * Convenience overload that passes noCheckStatus = false, so the host service checks host
     * status before the call.
     */
    private <T extends AgentRsp> void httpCall(String path, String hostUuid, AgentCmd cmd, Class<T> rspType,
                                               ReturnValueCompletion<T> completion) {
        httpCall(path, hostUuid, cmd, false, rspType, completion);
    }

    /**
     * Precondition: hostUuid is non-null, enforced by DebugUtils.Assert. A Q lookup that finds no
     * conversion host row yields null and stops here. The reply is handed to KVMV2VBase$1 together
     * with the caller's completion and rspType.
     */
    private <T extends AgentRsp> void httpCall(String path, String hostUuid, AgentCmd cmd, boolean noCheckStatus, Class<T> rspType,
                                               ReturnValueCompletion<T> completion) {
        DebugUtils.Assert(hostUuid != null, "host must be set here.");
        KVMHostAsyncHttpCallMsg msg = new KVMHostAsyncHttpCallMsg();
        msg.setHostUuid(hostUuid);
        msg.setPath(path);
        msg.setNoStatusCheck(noCheckStatus);
        msg.setCommand(cmd);
        // Sets the target service ID from hostUuid so the bus delivers the message to the host
        // service responsible for that host. Without it, send has no destination.
        bus.makeTargetServiceIdByResourceUuid(msg, HostConstant.SERVICE_ID, hostUuid);
        bus.send(msg, new KVMV2VBase$1(this, completion, new AsyncBackup[0], completion, rspType));
    }

    /**
     * Dispatch uses instanceof in order, and the first match wins. Any message type not listed
     * falls through to V2VBase.handleMessage.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIListVMsFromKVMHostMsg) {
            handle((APIListVMsFromKVMHostMsg) msg);
        } else if (msg instanceof InitV2VConversionHostMsg) {
            handle((InitV2VConversionHostMsg) msg);
        } else if (msg instanceof UpdateV2VConversionHostMsg) {
            handle((UpdateV2VConversionHostMsg) msg);
        } else if (msg instanceof ConvertBitsFromForeignHypervisorMsg) {
            handle((ConvertBitsFromForeignHypervisorMsg) msg);
        } else if (msg instanceof CleanUpV2VConversionHostMsg) {
            handle((CleanUpV2VConversionHostMsg) msg);
        } else if (msg instanceof CancelConvertBitsFromForeignHypervisorMsg) {
            handle((CancelConvertBitsFromForeignHypervisorMsg) msg);
        } else if (msg instanceof ConfigV2VQoSMsg) {
            handle((ConfigV2VQoSMsg) msg);
        } else if (msg instanceof DeleteV2VQoSMsg) {
            handle((DeleteV2VQoSMsg) msg);
        } else if (msg instanceof GetVMReserveSizeMsg) {
            handle((GetVMReserveSizeMsg) msg);
        } else {
            super.handleMessage(msg);
        }
    }

    /**
     * Returns a new mutable map. A null input gives an empty map. Each key is converted through
     * LibVirtURIHelper.toZStackUUID and each value is copied. If two keys convert to the same
     * UUID, HashMap.put keeps the one visited last.
     */
    static Map<String, Boolean> buildV2vCaps(Map<String, Boolean> caps) {
        Map<String, Boolean> v2vCaps = new HashMap<>();
        if (caps == null) {
            return v2vCaps;
        }
        for (Map.Entry<String, Boolean> e : caps.entrySet()) {
            v2vCaps.put(LibVirtURIHelper.toZStackUUID(e.getKey()), e.getValue());
        }
        return v2vCaps;
    }

    /**
     * Builds an inventory only for display; nothing is saved. Each MAC address becomes an enabled
     * NIC and each volume becomes an Enabled, Ready volume, with actualSize taken from the
     * physical size.
     */
    private static VmInstanceInventory buildVmInventory(VmInfo vmInfo) {
        VmInstanceInventory vmInv = new VmInstanceInventory();
        vmInv.setName(vmInfo.getName());
        vmInv.setDescription(vmInfo.getDescription());
        vmInv.setCpuNum(vmInfo.getCpuNum());
        vmInv.setMemorySize(vmInfo.getMemorySize());
        vmInv.setUuid(LibVirtURIHelper.toZStackUUID(vmInfo.getUuid()));
        // The NIC and volume lambdas read vmInv.getUuid(), so they depend on setUuid running
        // first. Moving it below would leave vmInstanceUuid null.
        List<VmNicInventory> vmNics = vmInfo.getMacAddresses().stream().map(mac -> {
            VmNicInventory inv = new VmNicInventory();
            inv.setMac(mac);
            inv.setVmInstanceUuid(vmInv.getUuid());
            inv.setState(VmNicState.enable.toString());
            return inv;
        }).collect(Collectors.toList());
        vmInv.setVmNics(vmNics);
        List<VolumeInventory> volumes = vmInfo.getVolumes().stream().map(volumeInfo -> {
            VolumeInventory inv = new VolumeInventory();
            inv.setVmInstanceUuid(vmInv.getUuid());
            inv.setSize(volumeInfo.getSize());
            inv.setActualSize(volumeInfo.getPhysicalSize());
            inv.setName(volumeInfo.getName());
            inv.setType(volumeInfo.getType());
            inv.setState(VolumeState.Enabled.toString());
            inv.setStatus(VolumeStatus.Ready.toString());
            return inv;
        }).collect(Collectors.toList());
        vmInv.setAllVolumes(volumes);
        return vmInv;
    }

    /**
     * A null vms list yields Collections.emptyList(), which is immutable, instead of a failure.
     */
    static List<VmInstanceInventory> buildVmInventories(ListVmRsp rsp) {
        if (rsp.vms == null) {
            return Collections.emptyList();
        }
        return rsp.vms.stream().map(KVMV2VBase::buildVmInventory).collect(Collectors.toList());
    }

    /**
     * Resolves the KVM host UUID behind the conversion host. If no row matches, hostUuid is null
     * and the assertion in httpCall fails.
     */
    private void doListVm(ListVmCmd cmd, String conversionHostUuid, ReturnValueCompletion<ListVmRsp> completion) {
        String hostUuid = Q.New(V2VConversionHostVO.class)
                .eq(ResourceVO_.uuid, conversionHostUuid)
                .select(V2VConversionHostVO_.hostUuid)
                .findValue();
        httpCall(LIST_VM_PATH, hostUuid, cmd, ListVmRsp.class, new KVMV2VBase$2(this, completion, new AsyncBackup[0], completion));
    }

    /**
     * The event is created with the message ID so the API reply matches the request. KVMV2VBase$3
     * receives both msg and event to finish it.
     */
    private void handle(APIListVMsFromKVMHostMsg msg) {
        APIListVMsFromKVMHostEvent event = new APIListVMsFromKVMHostEvent(msg.getId());

        LibVirtURIHelper helper = LibVirtURIHelper.parse(msg.getLibvirtURI());
        ListVmCmd cmd = new ListVmCmd();
        cmd.libvirtURI = helper.getLibvirtConnURI();
        cmd.saslUser = helper.getSaslUser();
        cmd.saslPass = helper.getSaslPass();
        cmd.sshPrivKey = msg.getSshPrivKey();
        // The password embedded in the URI is sent only for SSH transports. Other transports rely
        // on the SASL user and password parsed above.
        if (helper.isSSH()) {
            cmd.sshPassword = helper.getPass();
        }

        doListVm(cmd, msg.getConversionHostUuid(), new KVMV2VBase$3(this, msg, new AsyncBackup[0], event));
    }

    /**
     * Sends only storagePath. KVMV2VBase$4 also receives hostUuid so the callback knows which host
     * was initialized.
     */
    private void doInitConversionHost(String hostUuid, String storagePath, Completion completion) {
        InitCmd cmd = new InitCmd();
        cmd.storagePath = storagePath;
        httpCall(INIT_PATH, hostUuid, cmd, AgentRsp.class, new KVMV2VBase$4(this, completion, new AsyncBackup[0], hostUuid, completion));
    }

    /**
     * Re-runs init with the storage path already stored for this KVM host. The lookup is by
     * hostUuid plus the KVM V2V type, not by conversion host UUID. If no row matches, a null
     * storagePath is sent.
     */
    private void handle(UpdateV2VConversionHostMsg msg) {
        UpdateV2VConversionHostReply reply = new UpdateV2VConversionHostReply();
        String storagePath = Q.New(V2VConversionHostVO.class)
                .select(V2VConversionHostVO_.storagePath)
                .eq(V2VConversionHostVO_.hostUuid, msg.getHostUuid())
                .eq(V2VConversionHostVO_.type, KVMV2VConstant.KVM_V2V_TYPE).findValue();
        doInitConversionHost(msg.getHostUuid(), storagePath, new KVMV2VBase$5(this, msg, new AsyncBackup[0], msg, reply));
    }

    /**
     * Unlike the update path, the storage path comes straight from the message, because no row is
     * read here.
     */
    private void handle(InitV2VConversionHostMsg msg) {
        InitV2VConversionHostReply reply = new InitV2VConversionHostReply();
        doInitConversionHost(msg.getHostUuid(), msg.getStoragePath(), new KVMV2VBase$6(this, msg, new AsyncBackup[0], msg, reply));
    }

    /**
     * Serves from vmInfoCacher when possible, so a cached entry is returned without contacting the
     * conversion host. On a cache miss the VM listing refills the cache (KVMV2VBase$2) and
     * KVMV2VBase$7 answers from it.
     */
    private void getSrcVmInfo(V2VConversionSpec spec, String srcVmUuid, ReturnValueCompletion<VmInfo> completion) {
        VmInfo info = vmInfoCacher.get(srcVmUuid);
        if (info != null) {
            completion.success(info);
            return;
        }

        // the same connection URI and credentials as the VM listing API sends
        LibVirtURIHelper helper = LibVirtURIHelper.parse(spec.getSrcVmUrl());
        ListVmCmd cmd = new ListVmCmd();
        cmd.libvirtURI = helper.getLibvirtConnURI();
        cmd.saslUser = helper.getSaslUser();
        cmd.saslPass = helper.getSaslPass();
        // The SSH private key comes from the spec, while every other credential comes from the
        // parsed URL.
        cmd.sshPrivKey = spec.getSshPrivKey();
        if (helper.isSSH()) {
            cmd.sshPassword = helper.getPass();
        }
        doListVm(cmd, spec.getConversionHostUuid(), new KVMV2VBase$7(this, completion, new AsyncBackup[0], completion, srcVmUuid));
    }

    /**
     * Runs the steps of KVMV2VBase$8 in a shared flow chain. They share its fields, so the order
     * of the flows must not change.
     */
    private void handle(ConvertBitsFromForeignHypervisorMsg msg) {
        ConvertBitsFromForeignHypervisorReply reply = new ConvertBitsFromForeignHypervisorReply();
        FlowChain chain = FlowChainBuilder.newShareFlowChain();
        chain.setName("convert-bits-from-kvm");
        chain.then(new KVMV2VBase$8(this, msg, reply)).start();
    }

    final String getConvertNetworkIp(V2VConversionHostVO host) {
        String managementIp =
                Q.New(HostVO.class)
                        .eq(ResourceVO_.uuid, host.getHostUuid())
                        .select(HostAO_.managementIp)
                        .findValue();
        if (!V2VSystemTags.CONVERSION_NETWORK.hasTag(host.getUuid())) {
            return managementIp;
        }

        // The CIDR tag is read from the conversion host's own UUID, while the management IP and
        // extra IPs belong to the underlying KVM host UUID.
        String cidr = V2VSystemTags.CONVERSION_NETWORK.getTokenByResourceUuid(host.getUuid(), V2VConversionHostVO.class, "conversionNetwork");
        if (NetworkUtils.isIpv4InCidr(managementIp, cidr)) {
            return managementIp;
        }

        String extraIps = HostSystemTags.EXTRA_IPS.getTokenByResourceUuid(host.getHostUuid(), HostSystemTags.EXTRA_IPS_TOKEN);
        if (extraIps == null) {
            throw new OperationFailureException(Platform.operr("there is no available ip found in cidr %s on host %s, try reconnect host to refresh ips", cidr, host.getHostUuid()));
        }

        // Extra IPs are split on commas and checked in tag order. The first address inside the
        // CIDR is returned.
        for (String ip : extraIps.split(",")) {
            if (NetworkUtils.isIpv4InCidr(ip, cidr)) {
                return ip;
            }
        }

        throw new OperationFailureException(Platform.operr("there is no available ip found in cidr %s on host %s, try reconnect host to refresh ips", cidr, host.getHostUuid()));
    }

    /**
     * Named only by ConvertBitsFlow's own setup(), which the convert job does not run
     * (KVMV2VBase$8 replaces it). This base is not bound to one conversion host.
     */
    V2VConversionHostVO getSelf() {
        throw new UnsupportedOperationException("KVMV2VBase is not bound to a conversion host");
    }

    /**
     * Copies the URI, the SASL credentials and the given SSH key. The password parsed from an SSH
     * URI is not copied.
     */
    private LibvirtConn getConnFromHelper(LibVirtURIHelper helper, String sshKey) {
        LibvirtConn conn = new LibvirtConn();
        conn.libvirtURI = helper.getLibvirtConnURI();
        conn.saslUser = helper.getSaslUser();
        conn.saslPass = helper.getSaslPass();
        conn.sshPrivKey = sshKey;
        return conn;
    }

    /**
     * Loads the conversion host named in the V2V spec and cancels the conversion of the VM in the
     * spec's source URL. KVMV2VBase's CancelConvertCompletion receives msg and reply to answer the
     * caller.
     */
    private void handle(CancelConvertBitsFromForeignHypervisorMsg msg) {
        String conversionHostUuid = msg.getV2vSpec().getConversionHostUuid();
        V2VConversionHostVO host = dbf.findByUuid(conversionHostUuid, V2VConversionHostVO.class);
        LibVirtURIHelper helper = LibVirtURIHelper.parse(msg.getV2vSpec().getSrcVmUrl());
        String srcVmUuid = helper.getVmUuid();

        CancelConvertBitsFromForeignHypervisorReply reply = new CancelConvertBitsFromForeignHypervisorReply();
        CancelConvertCmd cmd = new CancelConvertCmd();
        // The agent gets the normalized UUID, but the identification code below uses the UUID
        // exactly as parsed from the URL.
        cmd.srcVmUuid = LibVirtURIHelper.toNormalUUID(srcVmUuid);
        cmd.storagePath = host.getStoragePath();
        // Long job UUID and VM UUID are joined with no separator. For example, job "J1" and VM
        // "V1" give "J1V1".
        cmd.identificationCode = msg.getV2vSpec().getLongJobUuid() + srcVmUuid;
        cmd.libvirtConn = getConnFromHelper(helper, msg.getV2vSpec().getSshPrivKey());
        cmd.volumeFilters = msg.getV2vSpec().getVolumeFilters();
        httpCall(CANCEL_CONVERT_PATH, host.getHostUuid(), cmd, CancelConvertRsp.class, new CancelConvertCompletion(this, msg, new AsyncBackup[0], msg, reply));
    }

    /**
     * Removes the conversion leftovers for one source VM from the conversion host's storage,
     * unless the cache is still in use.
     */
    private void handle(CleanUpV2VConversionHostMsg msg) {
        CleanUpV2VConversionHostReply reply = new CleanUpV2VConversionHostReply();
        V2VConversionHostVO cHost = dbf.findByUuid(msg.getUuid(), V2VConversionHostVO.class);

        LibVirtURIHelper helper = LibVirtURIHelper.parse(msg.getSrcVmUrl());
        String srcVmUrl = helper.getLibvirtVmURI();
        String srcVmUuid = helper.getVmUuid();

        // The cache check takes the VM UUID from the URL and the KVM host UUID, not the conversion
        // host UUID. While the cache is still in use, the handler replies success at once and
        // sends no clean command.
        if (V2VConversionCacheHepler.isCacheStillUsed(srcVmUuid, cHost.getHostUuid())) {
            bus.reply(msg, reply);
            return;
        }

        CleanCmd cmd = new CleanCmd();
        cmd.storagePath = cHost.getStoragePath();
        cmd.srcVmUuid = LibVirtURIHelper.toNormalUUID(srcVmUuid);
        // KVMV2VBase$10 receives the VM URL, VM UUID, conversion host row and reply that it needs
        // after the agent answers.
        httpCall(CLEAN_PATH, cHost.getHostUuid(), cmd, AgentRsp.class, new KVMV2VBase$10(this, msg, new AsyncBackup[0], msg, srcVmUrl, srcVmUuid, cHost, reply));
    }

    /**
     * Collects the hosts of all source VM URLs cached on this conversion host, in first-seen
     * order, with duplicates and blank hosts removed. For example, URLs on h1, h1 and h2 give [h1,
     * h2]. No cache rows give an empty list.
     */
    private List<String> getSourceHosts(String conversionHostUuid) {
        List<String> srcVmUrls = Q.New(V2VConversionCacheVO.class)
                .eq(V2VConversionCacheVO_.conversionHostUuid, conversionHostUuid)
                .select(V2VConversionCacheVO_.srcVmUrl)
                .listValues();
        return srcVmUrls.stream().map(uri -> LibVirtURIHelper.parse(uri).getHost())
                .distinct()
                .filter(Strings::isNotBlank)
                .collect(Collectors.toList());
    }

    /**
     * The empty check runs before the CIDR branch. A conversion host with no cached source URLs
     * therefore skips QoS even when it has a conversion network tag, and it completes with a
     * default successful AgentRsp.
     */
    private void configInBoundQoS(String conversionHostUuid, List<String> sourceHosts, String bwTag, ReturnValueCompletion<AgentRsp> completion) {
        if (sourceHosts.isEmpty()) {
            logger.info("No source hosts, skip qos. conversionHostUuid=" + conversionHostUuid);
            completion.success(new AgentRsp());
            return;
        }

        String hostUuid = Q.New(V2VConversionHostVO.class)
                .select(V2VConversionHostVO_.hostUuid)
                .eq(ResourceVO_.uuid, conversionHostUuid)
                .findValue();

        ConfigQoSCmd cmd = new ConfigQoSCmd();
        // Long.valueOf throws NumberFormatException when the token is not a number or is null,
        // before any command is sent.
        cmd.inboundBandwidth = Long.valueOf(V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.getTokenByTag(bwTag, "networkInboundBandwidth"));
        if (V2VSystemTags.CONVERSION_NETWORK.hasTag(conversionHostUuid)) {
            String cidr = V2VSystemTags.CONVERSION_NETWORK.getTokenByResourceUuid(conversionHostUuid, V2VConversionHostVO.class, "conversionNetwork");
            cmd.sourceHosts = Arrays.asList(new SubnetUtils(cidr).getInfo().getNetworkAddress());
        } else {
            cmd.sourceHosts = sourceHosts;
        }
        httpCall(CONFIG_QOS_PATH, hostUuid, cmd, AgentRsp.class, new KVMV2VBase$11(this, completion, new AsyncBackup[0], completion));
    }

    /**
     * Applies only bandwidth tags on conversion hosts. Any other tag is answered at once with an
     * empty, successful reply. KVMV2VBase$12 receives reply and msg.
     */
    private void handle(ConfigV2VQoSMsg msg) {
        ConfigV2VQoSReply reply = new ConfigV2VQoSReply();

        if (!msg.getTag().getResourceType().equals(V2VConversionHostVO.class.getSimpleName())) {
            bus.reply(msg, reply);
            return;
        }
        if (!V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.isMatch(msg.getTag().getTag())) {
            bus.reply(msg, reply);
            return;
        }

        configInBoundQoS(msg.getTag().getResourceUuid(), getSourceHosts(msg.getTag().getResourceUuid()), msg.getTag().getTag(), new KVMV2VBase$12(this, msg, new AsyncBackup[0], reply, msg));
    }

    /**
     * Builds a minimal spec with only the source URL and conversion host UUID, the fields
     * getSrcVmInfo reads besides the SSH key. The SSH key stays unset, so a cache miss lists VMs
     * without it.
     */
    private void handle(GetVMReserveSizeMsg msg) {
        GetVMReserveSizeReply reply = new GetVMReserveSizeReply();
        LibVirtURIHelper helper = LibVirtURIHelper.parse(msg.getSrcVMUrl());
        String vmUuid = helper.getVmUuid();

        V2VConversionSpec spec = new V2VConversionSpec();
        spec.setSrcVmUrl(msg.getSrcVMUrl());
        spec.setConversionHostUuid(msg.getConversionHostUuid());
        getSrcVmInfo(spec, vmUuid, new KVMV2VBase$13(this, msg, new AsyncBackup[0], msg, reply, vmUuid));
    }

    /**
     * Uses the same two filters as ConfigV2VQoSMsg, but has no empty-list check. With no cache
     * rows and no conversion network tag, the command is sent with an empty sourceHosts list.
     */
    private void handle(DeleteV2VQoSMsg msg) {
        DeleteV2VQoSReply reply = new DeleteV2VQoSReply();

        if (!msg.getTag().getResourceType().equals(V2VConversionHostVO.class.getSimpleName())) {
            bus.reply(msg, reply);
            return;
        }
        if (!V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.isMatch(msg.getTag().getTag())) {
            bus.reply(msg, reply);
            return;
        }

        String hostUuid = Q.New(V2VConversionHostVO.class)
                .select(V2VConversionHostVO_.hostUuid)
                .eq(ResourceVO_.uuid, msg.getTag().getResourceUuid())
                .findValue();

        DeleteQoSCmd cmd = new DeleteQoSCmd();
        if (V2VSystemTags.CONVERSION_NETWORK.hasTag(msg.getTag().getResourceUuid())) {
            String cidr = V2VSystemTags.CONVERSION_NETWORK.getTokenByResourceUuid(msg.getTag().getResourceUuid(), V2VConversionHostVO.class, "conversionNetwork");
            cmd.sourceHosts = Arrays.asList(new SubnetUtils(cidr).getInfo().getNetworkAddress());
        } else {
            cmd.sourceHosts = getSourceHosts(msg.getTag().getResourceUuid());
        }
        httpCall(DELETE_QOS_PATH, hostUuid, cmd, AgentRsp.class, new KVMV2VBase$14(this, msg, new AsyncBackup[0], reply, msg));
    }

    /**
     * Carries only the hosts to clear. No bandwidth is needed to remove the rule.
     */
    public static class DeleteQoSCmd extends AgentCmd {
        public List<String> sourceHosts;
    }

    // accessors the twins call: _access$0/_access$1 from the KVMV2VBase$1$N flows, access$4/5/6
    // (run through the async-safe advice) from the KVMV2VBase$8$N flows
    static CLogger _access$0() {
        return logger;
    }

    /**
     * Forwards to access$4 instead of calling httpCall directly, so callers of this accessor also
     * pass through the around advice.
     */
    static void _access$1(KVMV2VBase base, String path, String hostUuid, AgentCmd cmd, Class rspType, ReturnValueCompletion completion) {
        access$4(base, path, hostUuid, cmd, rspType, completion);
    }

    /**
     * Packs the arguments into a JoinPoint using access$4_tjp and hands it to the AsyncSafeAspect
     * around advice. The closure holds the same arguments plus the join point. It relies on the
     * static block having set access$4_tjp, which class initialization guarantees before any
     * static call.
     */
    static void access$4(KVMV2VBase base, String path, String hostUuid, AgentCmd cmd, Class rspType, ReturnValueCompletion completion) {
        JoinPoint point = Factory.makeJP(access$4_tjp, null, null, new Object[]{base, path, hostUuid, cmd, rspType, completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KVMV2VBase$AjcClosure31(new Object[]{base, path, hostUuid, cmd, rspType, completion, point}), point);
    }

    /**
     * Same pattern as access$4, for getSrcVmInfo. The arguments go into the JoinPoint and the
     * closure in the same order as the method signature.
     */
    static void access$5(KVMV2VBase base, V2VConversionSpec spec, String srcVmUuid, ReturnValueCompletion completion) {
        JoinPoint point = Factory.makeJP(access$5_tjp, null, null, new Object[]{base, spec, srcVmUuid, completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KVMV2VBase$AjcClosure33(new Object[]{base, spec, srcVmUuid, completion, point}), point);
    }

    /**
     * Same pattern for configInBoundQoS. The raw List and ReturnValueCompletion types match the
     * parameter signature string recorded in access$6_tjp.
     */
    static void access$6(KVMV2VBase base, String conversionHostUuid, List sourceHosts, String bwTag, ReturnValueCompletion completion) {
        JoinPoint point = Factory.makeJP(access$6_tjp, null, null, new Object[]{base, conversionHostUuid, sourceHosts, bwTag, completion});
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(
                new KVMV2VBase$AjcClosure35(new Object[]{base, conversionHostUuid, sourceHosts, bwTag, completion, point}), point);
    }

    // not named ajc$tjp_N: the weaver adds fields of that name to this @Configurable class
    private static JoinPoint.StaticPart access$4_tjp;
    private static JoinPoint.StaticPart access$5_tjp;
    private static JoinPoint.StaticPart access$6_tjp;

    static {
        // Creates one method-execution static part per accessor, recording its name, declaring
        // class, parameter types and parameter names. The static parts must exist before any
        // accessor builds a JoinPoint.
        Factory factory = new Factory("KVMV2VBase.java", KVMV2VBase.class);
        access$4_tjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1008", "access$4", "org.fenlario.v2v.kvm.KVMV2VBase", "org.fenlario.v2v.kvm.KVMV2VBase:java.lang.String:java.lang.String:org.fenlario.v2v.kvm.KVMV2VBase$AgentCmd:java.lang.Class:org.fenlario.header.core.ReturnValueCompletion", "arg0:arg1:arg2:arg3:arg4:arg5", "", "void"), 260);
        access$5_tjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1008", "access$5", "org.fenlario.v2v.kvm.KVMV2VBase", "org.fenlario.v2v.kvm.KVMV2VBase:org.fenlario.v2v.V2VConversionSpec:java.lang.String:org.fenlario.header.core.ReturnValueCompletion", "arg0:arg1:arg2:arg3", "", "void"), 487);
        access$6_tjp = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1008", "access$6", "org.fenlario.v2v.kvm.KVMV2VBase", "org.fenlario.v2v.kvm.KVMV2VBase:java.lang.String:java.util.List:java.lang.String:org.fenlario.header.core.ReturnValueCompletion", "arg0:arg1:arg2:arg3:arg4", "", "void"), 789);
    }

    /**
     * Calls the five-argument httpCall, so noCheckStatus stays false. The join point is accepted
     * but not read.
     */
    static final void access$4_aroundBody30(KVMV2VBase base, String path, String hostUuid, AgentCmd cmd, Class rspType, ReturnValueCompletion completion, JoinPoint point) {
        base.httpCall(path, hostUuid, cmd, rspType, completion);
    }

    /**
     * Runs the cache-first lookup for the caller's spec. The join point is not read.
     */
    static final void access$5_aroundBody32(KVMV2VBase base, V2VConversionSpec spec, String srcVmUuid, ReturnValueCompletion completion, JoinPoint point) {
        base.getSrcVmInfo(spec, srcVmUuid, completion);
    }

    /**
     * Runs the QoS configuration with the caller's arguments unchanged, including the empty-list
     * short-circuit.
     */
    static final void access$6_aroundBody34(KVMV2VBase base, String conversionHostUuid, List sourceHosts, String bwTag, ReturnValueCompletion completion, JoinPoint point) {
        base.configInBoundQoS(conversionHostUuid, sourceHosts, bwTag, completion);
    }

    // bodies of the woven methods, entered through KVMV2VBaseClosureN / KVMV2VBase$AjcClosureN
    static final void httpCall_aroundBody0(KVMV2VBase self, String path, String hostUuid, AgentCmd cmd, Class rspType, ReturnValueCompletion completion, JoinPoint point) {
        // Invokes the private overload on the given instance. Being static inside the class lets
        // it reach private members.
        self.httpCall(path, hostUuid, cmd, rspType, completion);
    }

    /**
     * The only body that forwards noCheckStatus, so it alone can skip the host status check.
     */
    static final void httpCall_aroundBody2(KVMV2VBase self, String path, String hostUuid, AgentCmd cmd, boolean noCheckStatus, Class rspType, ReturnValueCompletion completion, JoinPoint point) {
        self.httpCall(path, hostUuid, cmd, noCheckStatus, rspType, completion);
    }

    static final void doListVm_aroundBody4(KVMV2VBase self, ListVmCmd cmd, String conversionHostUuid, ReturnValueCompletion completion, JoinPoint point) {
        self.doListVm(cmd, conversionHostUuid, completion);
    }

    /**
     * Java picks the handle overload from the declared parameter type, so each handle_aroundBody
     * method reaches exactly its own handler without instanceof checks.
     */
    static final void handle_aroundBody6(KVMV2VBase self, APIListVMsFromKVMHostMsg msg, JoinPoint point) {
        self.handle(msg);
    }

    static final void doInitConversionHost_aroundBody8(KVMV2VBase self, String hostUuid, String storagePath, Completion completion, JoinPoint point) {
        self.doInitConversionHost(hostUuid, storagePath, completion);
    }

    static final void handle_aroundBody10(KVMV2VBase self, UpdateV2VConversionHostMsg msg, JoinPoint point) {
        self.handle(msg);
    }

    static final void handle_aroundBody12(KVMV2VBase self, InitV2VConversionHostMsg msg, JoinPoint point) {
        self.handle(msg);
    }

    /**
     * Delegates to the cache-first lookup. A cache hit completes synchronously, before this method
     * returns.
     */
    static final void getSrcVmInfo_aroundBody14(KVMV2VBase self, V2VConversionSpec spec, String srcVmUuid, ReturnValueCompletion completion, JoinPoint point) {
        self.getSrcVmInfo(spec, srcVmUuid, completion);
    }

    static final void handle_aroundBody16(KVMV2VBase self, ConvertBitsFromForeignHypervisorMsg msg, JoinPoint point) {
        self.handle(msg);
    }

    static final void handle_aroundBody18(KVMV2VBase self, CancelConvertBitsFromForeignHypervisorMsg msg, JoinPoint point) {
        self.handle(msg);
    }

    static final void handle_aroundBody20(KVMV2VBase self, CleanUpV2VConversionHostMsg msg, JoinPoint point) {
        self.handle(msg);
    }

    /**
     * Delegates unchanged. An empty sourceHosts list completes at once without contacting the
     * agent.
     */
    static final void configInBoundQoS_aroundBody22(KVMV2VBase self, String conversionHostUuid, List sourceHosts, String bwTag, ReturnValueCompletion completion, JoinPoint point) {
        self.configInBoundQoS(conversionHostUuid, sourceHosts, bwTag, completion);
    }

    static final void handle_aroundBody24(KVMV2VBase self, ConfigV2VQoSMsg msg, JoinPoint point) {
        self.handle(msg);
    }

    static final void handle_aroundBody26(KVMV2VBase self, GetVMReserveSizeMsg msg, JoinPoint point) {
        self.handle(msg);
    }

    /**
     * Same delegation for QoS deletion. The overload is chosen by DeleteV2VQoSMsg as the declared
     * type.
     */
    static final void handle_aroundBody28(KVMV2VBase self, DeleteV2VQoSMsg msg, JoinPoint point) {
        self.handle(msg);
    }
}
