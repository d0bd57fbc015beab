/*
 * Converts VMware virtual machines through an agent running on KVM conversion hosts. handleMessage
 * routes each conversion message to its own handler. Each handler builds an agent command, sends
 * it with httpCall to the conversion host's agent, and answers the message through the bus once
 * the callback fires. httpCall wraps every command in a KVMHostAsyncHttpCallMsg delivered by the
 * host service, so all agent traffic shares one failure path. As a VM start extension, the class
 * also refuses to start an ESX VM that an active conversion job still reads from. The remaining
 * helpers work out the IP the conversion host should reach, the vCenter TLS fingerprint and the
 * source VM's name.
 */
package org.fenlario.v2v.vmware;

import com.google.common.collect.Maps;
import com.vmware.vim25.mo.Datacenter;
import com.vmware.vim25.mo.Datastore;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.VirtualMachine;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.net.util.SubnetUtils;
import org.aspectj.lang.JoinPoint;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.compute.host.HostSystemTags;
import org.fenlario.core.CoreGlobalProperty;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.cloudbus.EventCallback;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.progress.ProgressReportService;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.core.timeout.ApiTimeoutManager;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.header.Component;
import org.fenlario.header.agent.ReloadableCommand;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.ShareFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostConstant;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.VmCanonicalEvents;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceStartExtensionPoint;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.header.volume.VolumeAO;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.utils.DebugUtils;
import org.fenlario.utils.ShellResult;
import org.fenlario.utils.ShellUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.utils.network.NetworkUtils;
import org.fenlario.v2v.APIConvertVmFromForeignHypervisorMsg;
import org.fenlario.v2v.CancelConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.CancelConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;
import org.fenlario.v2v.CleanUpV2VConversionHostReply;
import org.fenlario.v2v.ConfigV2VQoSMsg;
import org.fenlario.v2v.ConfigV2VQoSReply;
import org.fenlario.v2v.ConversionVolumeInfo;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorReply;
import org.fenlario.v2v.ConvertVmFromForeignHypervisorMsg;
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
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VConversionHostVO_;
import org.fenlario.v2v.V2VGlobalConfig;
import org.fenlario.v2v.V2VSystemTags;
import org.fenlario.vmware.ESXHostVO;
import org.fenlario.vmware.VCenterServiceInstance;
import org.fenlario.vmware.VCenterVO;
import org.fenlario.vmware.VCenterVO_;
import org.fenlario.vmware.VMwareHelper;
import org.fenlario.vmware.ZStackVmwareVirtualDevice;

import static org.fenlario.core.Platform.operr;

/**
 * With preConstruction set, Spring injects the autowired fields even into instances created with
 * new, and does so before the constructor body runs, so the fields can be used from the
 * constructor onward.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class VMwareV2VBase extends V2VBase implements Component, VmInstanceStartExtensionPoint {

    static final CLogger logger = Utils.getLogger(VMwareV2VBase.class);

    /**
     * Base of every agent command in this class; storagePath is the conversion host's working
     * directory on the agent side.
     */
    public static class AgentCmd {
        public String storagePath;
    }

    /**
     * Reply base for all agent calls. success starts out true and only setError clears it.
     * httpCall counts a reply as failed when success is false or error is non-null, so an agent
     * that fills in error but leaves success true still fails the call.
     */
    public static class AgentRsp {
        public boolean success = true;
        public String error;

        public void setError(String error) {
            this.success = false;
            this.error = error;
        }
    }

    /**
     * Filled in only by needCleanDnat: the source host's name and the IP chosen by
     * getConvertNetworkIp, sent so the agent can remove the matching DNAT rule.
     */
    public static class DnatInfo {
        public String hostName;
        public String convertIp;
    }

    /**
     * Sent to INIT_PATH by doInitConversionHost. Each URL field is built from a global config
     * template plus the management server address. The NoLogging Uri marks keep these URLs out of
     * logged command text.
     */
    public static class InitCmd extends AgentCmd implements Serializable {
        public String zstackRepo;
        @NoLogging(type = NoLogging.Type.Uri)
        public String v2vImageUrl;
        @NoLogging(type = NoLogging.Type.Uri)
        public String virtioDriverUrl;
        @NoLogging(type = NoLogging.Type.Uri)
        public String vddkLibUrl;
        @NoLogging(type = NoLogging.Type.Uri)
        public String adaptedVddkLibUrl;
        @NoLogging(type = NoLogging.Type.Uri)
        public String nbdkitUrl;
    }

    /**
     * Conversion request for one source VM. It is marked reloadable and serializable, and the
     * vCenter password field is kept out of logs.
     */
    public static class ConvertCmd extends AgentCmd implements ReloadableCommand, Serializable {
        @NoLogging(type = NoLogging.Type.Uri)
        public String srcVmUri;
        public String srcVmName;
        public String srcVmUuid;
        public String thumbprint;
        @NoLogging
        public String vCenterPassword;
        public String longJobUuid;
        public String format;
        public String vddkVersion;

        private String identificationCode;

        String srcHostIp;

        /**
         * The code shown here never reads identificationCode back. It can only be set through this
         * method.
         */
        public void setIdentificationCode(String code) {
            this.identificationCode = code;
        }

        public Map<String, String> extraParams;
        public String rootFileSystem;
    }

    /**
     * Result of a conversion: one root volume, the data volumes and the guest's boot mode as
     * reported by the agent.
     */
    public static class ConvertRsp extends AgentRsp {
        public ConversionVolumeInfo rootVolumeInfo;
        public List<ConversionVolumeInfo> dataVolumeInfos;
        public String bootMode;
    }

    /**
     * Built by handle(CancelConvertBitsFromForeignHypervisorMsg). Its identificationCode is the
     * long job uuid followed directly by the source VM uuid, so a job "L1" converting VM "V9"
     * yields "L1V9".
     */
    public static class CancelConvertCmd extends AgentCmd implements ReloadableCommand {
        public String srcVmUuid;
        private String identificationCode;

        public void setIdentificationCode(String code) {
            this.identificationCode = code;
        }
    }

    public static class CancelConvertRsp extends AgentRsp {
    }

    /**
     * needCleanDnat and dnatInfo are both filled in by needCleanDnat(host, cmd) before the command
     * is sent. dnatInfo stays null whenever needCleanDnat is false.
     */
    public static class CleanCmd extends AgentCmd {
        public String srcVmUuid;
        public boolean needCleanDnat;
        public DnatInfo dnatInfo;
    }

    /**
     * Asks the agent whether path exists on the conversion host; the answer comes back in
     * CheckBitsRsp.existing.
     */
    public static class CheckBitsCmd extends AgentCmd {
        public String path;
    }

    public static class CheckBitsRsp extends AgentRsp {
        public boolean existing;
    }

    public static class GetConvertProgressCmd extends AgentCmd {
        public String longJobUuid;
        public String srcVmUuid;
    }

    /**
     * Progress is reported as strings exactly as the agent sends them; nothing here parses them.
     */
    public static class GetConvertProgressRsp extends AgentRsp {
        public String currentDiskNum;
        public String totalDiskNum;
        public String currentProgress;
    }

    /**
     * inboundBandwidth comes from the NETWORK_INBOUND_BANDWIDTH tag. vCenterIps is either the
     * network address of the conversion network CIDR or the domain names of all vCenters.
     */
    public static class ConfigQoSCmd extends AgentCmd {
        public Long inboundBandwidth;
        public List<String> vCenterIps;
    }

    /**
     * Same address choice as ConfigQoSCmd. handle(DeleteV2VQoSMsg) never sets inboundBandwidth, so
     * it is sent as null.
     */
    public static class DeleteQoSCmd extends AgentCmd {
        public Long inboundBandwidth;
        public List<String> vCenterIps;
    }

    /**
     * Builds the source locator user@domain/datacenter/cluster/host. The username is form-encoded,
     * so a username "ops user" becomes "ops+user". The path part is percent-encoded through URI,
     * so a datacenter "DC 1" becomes "DC%201". All five setters return this so they can be
     * chained.
     */
    public static class V2VConvertUrlBuilder {
        private String username;
        private String domain;
        private String dataCenterName;
        private String clusterName;
        private String hostname;

        public V2VConvertUrlBuilder username(String username) {
            this.username = username;
            return this;
        }

        public V2VConvertUrlBuilder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public V2VConvertUrlBuilder dataCenterName(String dataCenterName) {
            this.dataCenterName = dataCenterName;
            return this;
        }

        public V2VConvertUrlBuilder clusterName(String clusterName) {
            this.clusterName = clusterName;
            return this;
        }

        public V2VConvertUrlBuilder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        /**
         * In unit tests build returns an empty string without checking anything. Otherwise every
         * one of the five parts must have been set, or the DebugUtils assertion fails.
         */
        public String build() throws UnsupportedEncodingException, URISyntaxException {
            if (CoreGlobalProperty.UNIT_TEST_ON) {
                return "";
            }
            DebugUtils.Assert(username != null, "username can not be null");
            DebugUtils.Assert(domain != null, "domainName can not be null");
            DebugUtils.Assert(dataCenterName != null, "dataCenterName can not be null");
            DebugUtils.Assert(clusterName != null, "clusterName can not be null");
            DebugUtils.Assert(hostname != null, "hostname can not be null");

            StringBuilder sb = new StringBuilder();
            // The username is URL-encoded separately because an @ inside it would otherwise
            // collide with the @ separator. An @ is encoded as %40.
            sb.append(URLEncoder.encode(username, "UTF-8")).append("@");

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(domain).append("/");
            urlBuilder.append(dataCenterName).append("/");
            urlBuilder.append(clusterName).append("/");
            urlBuilder.append(hostname);
            // URI with a null scheme and host accepts this relative path. toASCIIString quotes
            // spaces and non-ASCII characters but leaves the / separators as they are.
            sb.append(new URI(null, null, urlBuilder.toString(), null).toASCIIString());

            return sb.toString();
        }
    }

    @Autowired
    protected CloudBus bus;
    @Autowired
    protected DatabaseFacade dbf;
    @Autowired
    protected ApiTimeoutManager timeoutMgr;
    @Autowired
    private ProgressReportService progRpt;
    @Autowired
    private EventFacade evtf;
    @Autowired
    ThreadFacade thdf;

    /**
     * Agent endpoints on the conversion host. Each is passed as the path to httpCall, which relays
     * it through the host service.
     */
    public final static String INIT_PATH = "/vmwarev2v/conversionhost/init";
    public final static String CONVERT_PATH = "/vmwarev2v/conversionhost/convert";
    public final static String CONVERT_PROGRESS_PATH = "/vmwarev2v/conversionhost/convert/progress";
    public final static String CANCEL_CONVERT_PATH = "/vmwarev2v/conversionhost/convert/cancel";
    public final static String CLEAN_PATH = "/vmwarev2v/conversionhost/clean";
    public final static String CHECK_BITS = "/vmwarev2v/conversionhost/checkbits";
    public final static String CONFIG_QOS_PATH = "/vmwarev2v/conversionhost/qos/config";
    public final static String DELETE_QOS_PATH = "/vmwarev2v/conversionhost/qos/delete";

    /**
     * Characters rejected in datacenter and VM names by getVirtualMachineInfo. The check runs
     * after URL-decoding, so encoded forms of these characters are caught as well.
     */
    static final List<String> NOT_SUPPORTED_SPECIAL_CHARACTER = Arrays.asList("+", "'", "`", "/", "%");


    @Override
    public boolean start() {
        // When a source VM runs again outside a conversion job, its conversion caches are cleaned up
        // on the conversion hosts holding them.
        evtf.on(VmCanonicalEvents.VM_STATE_CHANGED_PATH, new VMwareV2VBase$1(this));
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    /**
     * Returns null to allow the start and a message to block it. Non-ESX VMs are always allowed,
     * except in unit tests, where every VM is checked.
     */
    @Override
    public String preStartVm(VmInstanceInventory inv) {
        if (!"ESX".equals(inv.getHypervisorType()) && !CoreGlobalProperty.UNIT_TEST_ON) {
            return null;
        }

        // Source VM URLs in conversion job specs have this form: the VMware prefix followed by the
        // VM uuid. This value is compared against them exactly.
        String originUrl = VMwareV2VConstant.VMWARE_V2V_URL_PREFIX + inv.getUuid();

        // Only jobs that are running, waiting or suspended matter. The LIKE on the uuid is only a
        // coarse prefilter; the loop below confirms each candidate with an exact URL match.
        List<LongJobVO> jobs = Q.New(LongJobVO.class)
                .eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .in(LongJobVO_.state, Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended))
                .like(LongJobVO_.jobData, "%" + inv.getUuid() + "%") //May cause misjudgement
                .list();

        for (LongJobVO job : jobs) {
            ConvertVmFromForeignHypervisorMsg msg = JSONObjectUtil.toObject(job.getJobData(), ConvertVmFromForeignHypervisorMsg.class);
            // Skips job data that deserializes without a spec, since there is no source URL to
            // compare.
            if (msg.getSpec() == null) {
                continue;
            }
            String originSrcVmUrl = msg.getSpec().getSrcVmUrl();
            if (originUrl.equals(originSrcVmUrl)) {
                // A non-null return is the error text for this VM start.
                return Platform.i18n("v2v job[uuid:%s] is running", job.getUuid());
            }
        }

        return null;
    }

    @Override
    public void beforeStartVm(VmInstanceInventory inv) {

    }

    @Override
    public void afterStartVm(VmInstanceInventory inv) {

    }

    @Override
    public void failedToStartVm(VmInstanceInventory inv, ErrorCode reason) {
    }

    /**
     * Convenience form of httpCall with the host status check left on.
     */
    protected <T extends AgentRsp> void httpCall(final String path, final String hostUuid, final AgentCmd cmd, final Class<T> rspType, final ReturnValueCompletion<T> completion) {
        httpCall(path, hostUuid, cmd, false, rspType, completion);
    }

    /**
     * Sends cmd to the agent on hostUuid and deserializes the reply into rspType. A bus-level
     * failure passes on the reply's own error. An agent-level failure is wrapped in an operr that
     * names the path, the host and the agent's error text. hostUuid must not be null.
     */
    private <T extends AgentRsp> void httpCall(final String path, final String hostUuid, final AgentCmd cmd, boolean noCheckStatus, final Class<T> rspType, final ReturnValueCompletion<T> completion) {
        DebugUtils.Assert(hostUuid != null, "host must be set here.");

        KVMHostAsyncHttpCallMsg msg = new KVMHostAsyncHttpCallMsg();
        msg.setHostUuid(hostUuid);
        msg.setPath(path);
        msg.setNoStatusCheck(noCheckStatus);
        msg.setCommand(cmd);
        // Routes the message to the host service instance responsible for this host uuid, so the
        // call goes to that host's agent.
        bus.makeTargetServiceIdByResourceUuid(msg, HostConstant.SERVICE_ID, hostUuid);
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }

                KVMHostAsyncHttpCallReply hr = reply.castReply();
                T ret = hr.toResponse(rspType);
                // Both flags are checked because an agent may report failure through either the
                // success flag or the error text.
                if (ret.error != null || !ret.success) {
                    completion.fail(operr("failed to call %s on the conversion host[uuid:%s]: %s", path, hostUuid, ret.error));
                    return;
                }

                completion.success(ret);
            }
        });
    }

    /**
     * Messages not listed here fall through to V2VBase.handleMessage.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof InitV2VConversionHostMsg) {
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
     * Installs the conversion tooling on a host. Each download URL comes from formatting a global
     * config template with the management server IP first and the service port second, so every
     * template must take exactly those two values in that order. The completion fails with the
     * httpCall error if the agent call fails.
     */
    private void doInitConversionHost(String hostUuid, String storagePath, Completion completion) {
        InitCmd cmd = new InitCmd();
        cmd.storagePath = storagePath;
        cmd.zstackRepo = "zstack-mn";
        cmd.v2vImageUrl = String.format(V2VGlobalConfig.V2V_VIRTV2V_DOCKER_IMAGE_PATH.value(),
                Platform.getManagementServerIp(), Platform.getManagementNodeServicePort());
        cmd.virtioDriverUrl = String.format(V2VGlobalConfig.V2V_WIN_VIRTIO_DRIVER_ISO_PATH.value(),
                Platform.getManagementServerIp(), Platform.getManagementNodeServicePort());
        cmd.vddkLibUrl = String.format(V2VGlobalConfig.V2V_VDDK_LIB_PATH.value(),
                Platform.getManagementServerIp(), Platform.getManagementNodeServicePort());
        cmd.adaptedVddkLibUrl = String.format(V2VGlobalConfig.V2V_ADAPTED_VDDK_LIB_PATH.value(),
                Platform.getManagementServerIp(), Platform.getManagementNodeServicePort());
        cmd.nbdkitUrl = String.format(V2VGlobalConfig.V2V_NBDKIT_PATH.value(),
                Platform.getManagementServerIp(), Platform.getManagementNodeServicePort());

        httpCall(INIT_PATH, hostUuid, cmd, AgentRsp.class, new ReturnValueCompletion<AgentRsp>(completion) {
            @Override
            public void success(AgentRsp returnValue) {
                logger.debug(String.format("initialized conversion host on host[uuid:%s]", hostUuid));
                completion.success();
            }

            @Override
            public void fail(ErrorCode errorCode) {
                completion.fail(errorCode);
            }
        });
    }

    /**
     * Runs the same initialization again, reusing the storage path already stored for this host's
     * VMware conversion host record. If no record matches, findValue yields null and that null is
     * sent as the storage path.
     */
    private void handle(UpdateV2VConversionHostMsg msg) {
        UpdateV2VConversionHostReply reply = new UpdateV2VConversionHostReply();

        String storagePath = Q.New(V2VConversionHostVO.class).select(V2VConversionHostVO_.storagePath)
                .eq(V2VConversionHostVO_.hostUuid, msg.getHostUuid())
                .eq(V2VConversionHostVO_.type, VMwareV2VConstant.VMWARE_V2V_TYPE)
                .findValue();

        doInitConversionHost(msg.getHostUuid(), storagePath, new Completion(msg) {
            @Override
            public void success() {
                bus.reply(msg, reply);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }

    /**
     * First-time initialization; unlike the update path, the storage path comes from the message
     * itself.
     */
    private void handle(InitV2VConversionHostMsg msg) {
        InitV2VConversionHostReply reply = new InitV2VConversionHostReply();

        doInitConversionHost(msg.getHostUuid(), msg.getStoragePath(), new Completion(msg) {
            @Override
            public void success() {
                bus.reply(msg, reply);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }

    /**
     * This method builds the reply but never sends it. Both the conversion work and the reply are
     * left to the single flow added to the share flow chain, which receives msg and reply.
     */
    private void handle(ConvertBitsFromForeignHypervisorMsg msg) {
        ConvertBitsFromForeignHypervisorReply reply = new ConvertBitsFromForeignHypervisorReply();

        FlowChain chain = FlowChainBuilder.newShareFlowChain();
        chain.setName(String.format("convert-bits-from-vmware"));
        chain.then(new VMwareV2VBase$6(this, msg, reply)).start();
    }

    /**
     * Extra conversion options. With V2V_ENABLE_ROOT_FIRST on, the map holds root=first; otherwise
     * it is empty, never null.
     */
    final Map<String, String> buildExtraParams() {
        Map<String, String> extraParams = Maps.newConcurrentMap();
        if (V2VGlobalConfig.V2V_ENABLE_ROOT_FIRST.value(Boolean.class)) {
            extraParams.put("root", "first");
        }
        return extraParams;
    }

    /**
     * Unit tests get an empty list. A null vCenter or VM uuid gives null rather than an empty
     * list, so callers must tell the two apart.
     */
    protected List<ZStackVmwareVirtualDevice> getOrderedVirtualDevice(VCenterVO vCenterVO, String srcVmUuid) {
        if (CoreGlobalProperty.UNIT_TEST_ON) {
            // bypass unit test
            return new ArrayList<>();
        }

        if (vCenterVO == null || srcVmUuid == null) {
            return null;
        }

        return VMwareHelper.getOrderedVirtualDevice(vCenterVO.getUuid(), srcVmUuid);
    }

    /**
     * Unit tests always get "6.5"; otherwise the version is worked out from the ESX host and the
     * vCenter.
     */
    protected String getAdaptedVddkVersion(ESXHostVO esxVO, VCenterVO vCenterVO) {
        if (CoreGlobalProperty.UNIT_TEST_ON) {
            // bypass unit test
            return "6.5";
        }
        return VMwareHelper.getAdaptedVddkVersion(esxVO, vCenterVO);
    }

    /**
     * Searches every datacenter, then every datastore in it, then every VM on that datastore, for
     * the VM whose platform uuid equals vmUuid. It stops at the first match. On a match it checks
     * both names, stores the datacenter name in builder and returns the decoded VM name; it
     * returns null when nothing matches. The vCenter session is closed by the try-with-resources
     * on every path, including the exceptions thrown for bad names.
     */
    final String getVirtualMachineInfo(VCenterVO vCenterVO,
                                       String vmUuid,
                                       V2VConvertUrlBuilder builder) throws UnsupportedEncodingException, RemoteException {
        try (VCenterServiceInstance si = VMwareHelper.getVCenterServiceInstance(vCenterVO)) {
            ManagedEntity[] mes = new InventoryNavigator(si.getRootFolder()).searchManagedEntities("Datacenter");
            for (ManagedEntity me : mes) {
                Datacenter dc = (Datacenter) me;
                for (Datastore ds : dc.getDatastores()) {
                    for (VirtualMachine vm : ds.getVms()) {
                        String zstackVmUuid = VMwareHelper.getZstackVmUuid(vm);
                        if (vmUuid.equals(zstackVmUuid)) {
                            // The name is decoded before the check, so a datacenter named "DC%2fA"
                            // becomes "DC/A" and is rejected for containing "/".
                            String name = URLDecoder.decode(dc.getName(), "UTF-8");
                            Optional<String> found = NOT_SUPPORTED_SPECIAL_CHARACTER.stream().filter(it -> name.contains(it)).findAny();
                            if (found.isPresent()) {
                                throw new OperationFailureException(operr("dataCenter name can not contain those characters %s", NOT_SUPPORTED_SPECIAL_CHARACTER));
                            }

                            // The builder receives the undecoded datacenter name. build later
                            // percent-encodes it as part of the path.
                            builder.dataCenterName(dc.getName());

                            String vmName = URLDecoder.decode(vm.getName(), "UTF-8");
                            Optional<String> findTargetVmName = NOT_SUPPORTED_SPECIAL_CHARACTER.stream().filter(it -> vmName.contains(it)).findAny();
                            if (findTargetVmName.isPresent()) {
                                throw new OperationFailureException(operr("Target vm name can not contain those characters %s", NOT_SUPPORTED_SPECIAL_CHARACTER));
                            }
                            return vmName;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Fetches the vCenter's TLS certificate with openssl and prints its fingerprint. The awk step
     * keeps the text after the last '=', which drops the label in front of the colon-separated
     * hex. A non-zero shell exit code gives null; otherwise the trimmed stdout is returned.
     */
    final String getVCenterThumbprint(String vCenterIp, Integer port) {
        // quote the host so it is passed to the shell as a single literal word
        String quotedIp = vCenterIp == null ? null : "'" + vCenterIp.replace("'", "'\\''") + "'";
        String cmd = String.format("openssl s_client -connect %s:%s < /dev/null 2>/dev/null | openssl x509 -fingerprint -noout -in /dev/stdin | awk -F '=' '{print $NF}'", quotedIp, port);
        ShellResult rst = ShellUtils.runAndReturn(cmd);
        if (rst.getRetCode() != 0) {
            return null;
        }
        return rst.getStdout().trim();
    }

    /**
     * Finds the conversion host from the spec, takes the source VM uuid by cutting the VMware
     * prefix off the source URL, and asks the agent to cancel that conversion. The reply carries
     * the agent error if the call fails.
     */
    private void handle(CancelConvertBitsFromForeignHypervisorMsg msg) {
        String conversionHostUuid = msg.getV2vSpec().getConversionHostUuid();
        V2VConversionHostVO host = dbf.findByUuid(conversionHostUuid, V2VConversionHostVO.class);
        String srcVmUrl = msg.getV2vSpec().getSrcVmUrl();
        String srcVmUuid = srcVmUrl.substring(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX.length());

        CancelConvertBitsFromForeignHypervisorReply reply = new CancelConvertBitsFromForeignHypervisorReply();
        CancelConvertCmd cmd = new CancelConvertCmd();
        cmd.srcVmUuid = srcVmUuid;
        cmd.storagePath = host.getStoragePath();
        cmd.setIdentificationCode(msg.getV2vSpec().getLongJobUuid() + srcVmUuid);

        httpCall(CANCEL_CONVERT_PATH, host.getHostUuid(), cmd, CancelConvertRsp.class, new ReturnValueCompletion<CancelConvertRsp>(msg) {
            @Override
            public void success(CancelConvertRsp returnValue) {
                bus.reply(msg, reply);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }

    /**
     * Returns true when another active conversion job, for a different source VM, has its source
     * VM currently on hostUuid, or last on it when the VM has no current host. needCleanDnat uses
     * this to keep a DNAT rule that other conversions on the same source host may still need.
     */
    private boolean checkOtherSameSrcHostLongJobState(String hostUuid, String srcVmUuid) {
        List<LongJobVO> jobs = Q.New(LongJobVO.class)
                .eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .in(LongJobVO_.state, Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended))
                .list();

        if (jobs.isEmpty()) {
            return false;
        }

        // Only jobs whose URL has the VMware prefix are kept. Jobs whose URL ends with srcVmUuid
        // are dropped, so the caller's own job is excluded. The remaining URLs are reduced to VM
        // uuids.
        List<String> vmUuids = jobs.stream()
                .map(it -> JSONObjectUtil.toObject(it.getJobData(), ConvertVmFromForeignHypervisorMsg.class))
                .filter(v -> v.getUrl().startsWith(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX) && !v.getUrl().endsWith(srcVmUuid))
                .map(v -> v.getUrl().substring(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX.length()))
                .collect(Collectors.toList());

        if (vmUuids.isEmpty()) {
            return false;
        }

        List<VmInstanceVO> vms = Q.New(VmInstanceVO.class)
                .in(ResourceVO_.uuid, vmUuids)
                .list();

        return vms.stream().anyMatch(v -> {
            // A stopped VM has no current host, so its last host stands in for it.
            String vmHostUuid = v.getHostUuid() == null ? v.getLastHostUuid() : v.getHostUuid();
            return vmHostUuid.equals(hostUuid);
        });
    }

    /**
     * Decides whether cleanup must also remove a DNAT rule. It returns false in three cases: the
     * conversion host has no conversion network tag; the source host's management IP is itself the
     * convert IP, so no translation was needed; or another active job still converts from the same
     * source host. Only when it returns true does it fill cmd.dnatInfo.
     */
    private boolean needCleanDnat(V2VConversionHostVO host, CleanCmd cmd) {
        if (!V2VSystemTags.CONVERSION_NETWORK.hasTag(host.getUuid())) {
            return false;
        }

        VmInstanceVO vo = dbf.findByUuid(cmd.srcVmUuid, VmInstanceVO.class);
        String srcHostUuid = vo.getHostUuid() == null ? vo.getLastHostUuid() : vo.getHostUuid();
        HostVO srcHostVO = dbf.findByUuid(srcHostUuid, HostVO.class);

        String convertIp = getConvertNetworkIp(host, vo);
        if (srcHostVO.getManagementIp().equals(convertIp)) {
            return false;
        }

        if (checkOtherSameSrcHostLongJobState(srcHostUuid, cmd.srcVmUuid)) {
            return false;
        }

        /* clean dnat */
        DnatInfo dnatInfo = new DnatInfo();
        dnatInfo.hostName = srcHostVO.getName();
        dnatInfo.convertIp = convertIp;
        cmd.dnatInfo = dnatInfo;
        return true;
    }

    /**
     * Cleans a VM's conversion data off a conversion host. It does so only after
     * V2VConversionCacheHepler reports that the cache is no longer used. When the cache is still
     * used, the message is answered as a success without calling the agent.
     */
    private void handle(CleanUpV2VConversionHostMsg msg) {
        CleanUpV2VConversionHostReply reply = new CleanUpV2VConversionHostReply();
        V2VConversionHostVO cHost = dbf.findByUuid(msg.getUuid(), V2VConversionHostVO.class);
        if (V2VConversionCacheHepler.isCacheStillUsed(msg.getSrcVmUrl().substring(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX.length()), cHost.getHostUuid())) {
            bus.reply(msg, reply);
            return;
        }

        CleanCmd cmd = new CleanCmd();
        cmd.storagePath = cHost.getStoragePath();
        cmd.srcVmUuid = msg.getSrcVmUrl().substring(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX.length());
        // Must run before httpCall, because needCleanDnat also fills cmd.dnatInfo.
        cmd.needCleanDnat = needCleanDnat(cHost, cmd);

        // Sending the reply, including on failure, is left to the callback object, which receives
        // msg, the conversion host and reply.
        httpCall(CLEAN_PATH, cHost.getHostUuid(), cmd, AgentRsp.class, new VMwareV2VBase$8(this, msg, new AsyncBackup[0], msg, cHost, reply));
    }

    /**
     * Pushes an inbound bandwidth limit to a conversion host's agent. Tags on other resource
     * types, and tags that are not inbound bandwidth tags, are answered with an empty successful
     * reply and nothing is sent.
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

        String hostUuid = Q.New(V2VConversionHostVO.class).select(V2VConversionHostVO_.hostUuid)
                .eq(ResourceVO_.uuid, msg.getTag().getResourceUuid()).findValue();
        ConfigQoSCmd cmd = new ConfigQoSCmd();
        // The bandwidth token is parsed with Long.valueOf, so a non-numeric token throws
        // NumberFormatException here, before any agent call.
        cmd.inboundBandwidth = Long.valueOf(V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.getTokenByTag(msg.getTag().getTag(),
                "networkInboundBandwidth"));
        if (V2VSystemTags.CONVERSION_NETWORK.hasTag(msg.getTag().getResourceUuid())) {
            String conversionNetworkCidr = V2VSystemTags.CONVERSION_NETWORK.getTokenByResourceUuid(msg.getTag().getResourceUuid(),
                    V2VConversionHostVO.class,
                    "conversionNetwork");

            // Only the network address of the conversion network CIDR is sent; for a /24 that is
            // the address with its last octet zeroed.
            String address = new SubnetUtils(conversionNetworkCidr).getInfo().getNetworkAddress();
            cmd.vCenterIps = Arrays.asList(address);
        } else {
            // Without a conversion network, the limit is applied to every vCenter's domain name.
            cmd.vCenterIps = Q.New(VCenterVO.class).select(VCenterVO_.domainName).listValues();
        }

        httpCall(CONFIG_QOS_PATH, hostUuid, cmd, AgentRsp.class, new ReturnValueCompletion<AgentRsp>(msg) {
            @Override
            public void success(AgentRsp returnValue) {
                bus.reply(msg, reply);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }

    /**
     * Estimates the space a conversion needs by summing the source VM's volumes. For qcow2 it sums
     * actual sizes and for any other format it sums virtual sizes. Two volumes of 10G virtual and
     * 3G actual each give 6G for qcow2 and 20G otherwise. An unknown VM gets a successful reply
     * with no size set.
     */
    private void handle(GetVMReserveSizeMsg msg) {
        GetVMReserveSizeReply reply = new GetVMReserveSizeReply();

        String srcUri = msg.getSrcVMUrl();
        String srcVmUuid = srcUri.substring(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX.length());
        VmInstanceVO vo = dbf.findByUuid(srcVmUuid, VmInstanceVO.class);
        if (vo == null) {
            logger.warn(String.format("get src vm %s reserve size failed", srcVmUuid));
            bus.reply(msg, reply);
            return;
        }

        if (msg.getFormat().equals("qcow2")) {
            reply.setSize(vo.getAllVolumes().stream().mapToLong(VolumeAO::getActualSize).sum());
        } else {
            reply.setSize(vo.getAllVolumes().stream().mapToLong(VolumeAO::getSize).sum());
        }

        bus.reply(msg, reply);
    }

    /**
     * Mirrors handle(ConfigV2VQoSMsg): the same resource type and tag filters and the same address
     * choice, but the command goes to the delete path and carries no bandwidth.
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

        String hostUuid = Q.New(V2VConversionHostVO.class).select(V2VConversionHostVO_.hostUuid)
                .eq(ResourceVO_.uuid, msg.getTag().getResourceUuid()).findValue();

        DeleteQoSCmd cmd = new DeleteQoSCmd();
        if (V2VSystemTags.CONVERSION_NETWORK.hasTag(msg.getTag().getResourceUuid())) {
            String conversionNetworkCidr = V2VSystemTags.CONVERSION_NETWORK.getTokenByResourceUuid(msg.getTag().getResourceUuid(),
                    V2VConversionHostVO.class,
                    "conversionNetwork");

            String address = new SubnetUtils(conversionNetworkCidr).getInfo().getNetworkAddress();
            cmd.vCenterIps = Arrays.asList(address);
        } else {
            cmd.vCenterIps = Q.New(VCenterVO.class).select(VCenterVO_.domainName).listValues();
        }

        httpCall(DELETE_QOS_PATH, hostUuid, cmd, AgentRsp.class, new ReturnValueCompletion<AgentRsp>(msg) {
            @Override
            public void success(AgentRsp returnValue) {
                bus.reply(msg, reply);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }

    /**
     * Chooses the IP the conversion host should use to reach the source VM's host, where the
     * source host is the VM's current host, or its last host when it has none. Without a
     * conversion network tag, or when the management IP already lies in the tag's CIDR, the
     * management IP is used. Otherwise the first host extra IP inside the CIDR is returned. If the
     * host has no extra IPs tag, or none of its extra IPs fit, an OperationFailureException is
     * thrown.
     */
    final String getConvertNetworkIp(V2VConversionHostVO host, VmInstanceVO vo) {
        String srcHostUuid = vo.getHostUuid() == null ? vo.getLastHostUuid() : vo.getHostUuid();
        String srcHostIp = Q.New(HostVO.class).select(HostAO_.managementIp).eq(ResourceVO_.uuid, srcHostUuid).findValue();

        if (!V2VSystemTags.CONVERSION_NETWORK.hasTag(host.getUuid())) {
            return srcHostIp;
        }

        String conversionNetworkCidr = V2VSystemTags.CONVERSION_NETWORK.getTokenByResourceUuid(host.getUuid(),
                V2VConversionHostVO.class,
                "conversionNetwork");

        if (NetworkUtils.isIpv4InCidr(srcHostIp, conversionNetworkCidr)) {
            return srcHostIp;
        }

        String extraIps = HostSystemTags.EXTRA_IPS.getTokenByResourceUuid(srcHostUuid,
                HostSystemTags.EXTRA_IPS_TOKEN);

        if (extraIps == null) {
            throw new OperationFailureException(operr("there is no available ip found in cidr %s on host %s, try reconnect host to refresh ips", conversionNetworkCidr, srcHostUuid));
        }

        // The extra IPs token is a comma-separated list, checked in order; the first IP inside the
        // CIDR wins.
        for (String ip : extraIps.split(",")) {
            if (NetworkUtils.isIpv4InCidr(ip, conversionNetworkCidr)) {
                return ip;
            }
        }
        throw new OperationFailureException(operr("there is no available ip found in cidr %s on host %s, try reconnect host to refresh ips", conversionNetworkCidr, srcHostUuid));
    }

    // bodies of the woven methods, entered through VMwareV2VBase$AjcClosure1..21
    static final void httpCall_aroundBody0(VMwareV2VBase ajc$this, String path, String hostUuid, AgentCmd cmd, Class rspType, ReturnValueCompletion completion, JoinPoint point) {
        // Each of these static helpers passes its arguments unchanged to the instance method with
        // the same name and parameters. None of them reads the JoinPoint argument.
        ajc$this.httpCall(path, hostUuid, cmd, rspType, completion);
    }

    static final void httpCall_aroundBody2(VMwareV2VBase ajc$this, String path, String hostUuid, AgentCmd cmd, boolean noCheckStatus, Class rspType, ReturnValueCompletion completion, JoinPoint point) {
        // Same forwarding, but noCheckStatus is passed through, so this helper can reach the host
        // with the status check turned off.
        ajc$this.httpCall(path, hostUuid, cmd, noCheckStatus, rspType, completion);
    }

    static final void doInitConversionHost_aroundBody4(VMwareV2VBase ajc$this, String hostUuid, String storagePath, Completion completion, JoinPoint point) {
        ajc$this.doInitConversionHost(hostUuid, storagePath, completion);
    }

    static final void handle_aroundBody6(VMwareV2VBase ajc$this, UpdateV2VConversionHostMsg msg, JoinPoint point) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody8(VMwareV2VBase ajc$this, InitV2VConversionHostMsg msg, JoinPoint point) {
        ajc$this.handle(msg);
    }

    /**
     * Forwards the conversion message. As in the handler itself, the reply is left to the flow
     * chain.
     */
    static final void handle_aroundBody10(VMwareV2VBase ajc$this, ConvertBitsFromForeignHypervisorMsg msg, JoinPoint point) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody12(VMwareV2VBase ajc$this, CancelConvertBitsFromForeignHypervisorMsg msg, JoinPoint point) {
        ajc$this.handle(msg);
    }

    /**
     * Forwards the cleanup message, including the early reply when the cache is still in use.
     */
    static final void handle_aroundBody14(VMwareV2VBase ajc$this, CleanUpV2VConversionHostMsg msg, JoinPoint point) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody16(VMwareV2VBase ajc$this, ConfigV2VQoSMsg msg, JoinPoint point) {
        ajc$this.handle(msg);
    }

    static final void handle_aroundBody18(VMwareV2VBase ajc$this, GetVMReserveSizeMsg msg, JoinPoint point) {
        ajc$this.handle(msg);
    }

    /**
     * Last helper; forwards the QoS delete message the same way as the others.
     */
    static final void handle_aroundBody20(VMwareV2VBase ajc$this, DeleteV2VQoSMsg msg, JoinPoint point) {
        ajc$this.handle(msg);
    }
}
