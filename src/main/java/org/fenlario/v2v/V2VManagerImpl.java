/*
 * Routes V2V service messages: API and local messages are dispatched by type to handlers, and any
 * other V2VMessage is handed to the V2V object from the factory registered for its type. A
 * conversion request becomes a VmInstanceVO in Created state, then a V2VConversionSpec built from
 * the message, its L3 networks, VM system tags and the factory matched by URL prefix, then a flow
 * chain of the configured flows plus state and stop steps. Conversion-host add, delete, state
 * change and cache cleaning run as flow chains or queued tasks. Capacity is refreshed
 * periodically, after a host connects and after a volume is attached or detached. start() must run
 * before any conversion, since it builds the flow builder and fills the factory and prefix maps
 * that spec building reads.
 */
package org.fenlario.v2v;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.compute.vm.UserdataBuilder;
import org.fenlario.compute.vm.VmInstanceExtensionPointEmitter;
import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.config.GlobalConfigException;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.errorcode.ErrorFacade;
import org.fenlario.core.progress.ProgressReportService;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.PeriodicTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.core.workflow.SimpleFlowChain;
import org.fenlario.header.AbstractService;
import org.fenlario.header.allocator.HostAllocatorStrategyType;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.core.workflow.FlowDoneHandler;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.core.workflow.FlowMarshaller;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.errorcode.SysErrors;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.host.CpuArchitecture;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostAfterConnectedExtensionPoint;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.longjob.SubmitLongJobMsg;
import org.fenlario.header.longjob.SubmitLongJobReply;
import org.fenlario.header.managementnode.ManagementNodeReadyExtensionPoint;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.network.l3.L3NetworkInventory;
import org.fenlario.header.network.l3.L3NetworkVO;
import org.fenlario.header.tag.SystemTagInventory;
import org.fenlario.header.tag.SystemTagLifeCycleListener;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.tag.SystemTagValidator;
import org.fenlario.header.vm.BeforeStartNewCreatedVmExtensionPoint;
import org.fenlario.header.vm.DestroyVmInstanceMsg;
import org.fenlario.header.vm.ExpungeVmMsg;
import org.fenlario.header.vm.MarshalVmOperationFlowExtensionPoint;
import org.fenlario.header.vm.StopVmInstanceMsg;
import org.fenlario.header.vm.VmBootDevice;
import org.fenlario.header.vm.VmCreationStrategy;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceSequenceNumberVO;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmNicSpec;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.kvm.KVMHostAttachVolumeExtensionPoint;
import org.fenlario.kvm.KVMHostDetachVolumeExtensionPoint;
import org.fenlario.longjob.LongJobUtils;
import org.fenlario.mevoco.MevocoConstants;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.tag.TagManager;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.utils.CollectionUtils;
import org.fenlario.utils.DebugUtils;
import org.fenlario.utils.Utils;
import org.fenlario.utils.function.ForEachFunction;
import org.fenlario.utils.function.Function;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;
import org.fenlario.v2v.vmware.VMwareV2VConstant;

/**
 * Besides the message service, the implemented interfaces hook this class into host connection,
 * management node readiness and KVM volume attach and detach; each of those callbacks ends in a
 * capacity refresh for conversion hosts, and the VmInfoCacher methods expose srcVmCache.
 */
public class V2VManagerImpl extends AbstractService implements V2VManager, VmInfoCacher, HostAfterConnectedExtensionPoint, ManagementNodeReadyExtensionPoint, KVMHostAttachVolumeExtensionPoint, KVMHostDetachVolumeExtensionPoint {
    final static CLogger logger = Utils.getLogger(V2VManagerImpl.class);

    @Autowired
    protected CloudBus bus;
    @Autowired
    protected DatabaseFacade dbf;
    @Autowired
    protected ThreadFacade thdf;
    @Autowired
    protected PluginRegistry pluginRgty;
    @Autowired
    protected ErrorFacade errf;
    @Autowired
    protected TagManager tagMgr;
    @Autowired
    protected VmInstanceExtensionPointEmitter extEmitter;

    /**
     * Serves both as the starting capacity of srcVmCache and as its size limit: at most 128
     * entries are kept.
     */
    private static final int initialCapacity = 128;
    private Future refreshCapacityTask;
    /**
     * Built with accessOrder true, so get, and putIfAbsent on a present key, move that entry to
     * the tail; after each insert removeEldestEntry may drop the head, the entry used longest ago.
     * Example: with 128 entries, inserting a 129th evicts whichever key was least recently read or
     * written. The synchronized wrapper locks each single call, which get needs too because it
     * reorders the map.
     */
    private Map<String, VmInfo> srcVmCache = Collections.synchronizedMap(new LinkedHashMap<String, VmInfo>(initialCapacity, 0.85f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // size() is checked after the new entry is added, so 129 entries exist only until the
            // eldest is removed; the 0.85 load factor affects rehashing, not eviction.
            if (size() > initialCapacity) {
                return true;
            }
            return false;
        }
    });

    /**
     * Keyed by V2VType.toString(); filled by populateExtensions during start(), which rejects a
     * second factory for the same type, and read by passThrough, getV2VFactory and
     * buildV2VConversionSpec.
     */
    private Map<String, V2VFactory> v2vFactories = Collections.synchronizedMap(new HashMap<String, V2VFactory>());
    /**
     * Maps each factory's URL prefix to its type; buildV2VConversionSpec resolves a source URL by
     * finding a key the URL starts with. The map is handed out live through getV2VTypeMap.
     */
    private Map<String, V2VType> v2vTypeMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Flow class names read once in start() to build v2vConvertFlowBuilder; they must be set
     * through the setter before start() runs, since a later change has no effect on the builder.
     */
    private List<String> v2vConvertWorkFlowElements;
    /**
     * Built once in start(); getV2VConversionWorkFlowChain asks it for its flows on every
     * conversion and wraps each one for that chain.
     */
    private FlowChainBuilder v2vConvertFlowBuilder;

    /**
     * Splits on APIMessage only; both branches end in bus.dealWithUnknownMessage for types they do
     * not recognise.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    /**
     * The concrete API types are tested before the V2VMessage fallback, so a message matching one
     * of them is handled here even if it is also a V2VMessage; remaining V2VMessages go to the
     * factory for their type through passThrough.
     */
    private void handleApiMessage(APIMessage msg) {
        if (msg instanceof APIAddV2VConversionHostMsg) {
            handle((APIAddV2VConversionHostMsg) msg);
        } else if (msg instanceof APIDeleteV2VConversionHostMsg) {
            handle((APIDeleteV2VConversionHostMsg) msg);
        } else if (msg instanceof APIUpdateV2VConversionHostMsg) {
            handle((APIUpdateV2VConversionHostMsg) msg);
        } else if (msg instanceof APIChangeV2VConversionHostStateMsg) {
            handle((APIChangeV2VConversionHostStateMsg) msg);
        } else if (msg instanceof APIConvertVmFromForeignHypervisorMsg) {
            handle((APIConvertVmFromForeignHypervisorMsg) msg);
        } else if (msg instanceof APICleanV2VConversionCacheMsg) {
            handle((APICleanV2VConversionCacheMsg) msg);
        } else if (msg instanceof V2VMessage) {
            passThrough((V2VMessage) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Local counterpart of handleApiMessage: conversion, host deletion and cancellation are
     * handled here, and other V2VMessages are passed to their type's V2V object.
     */
    private void handleLocalMessage(Message msg) {
        if (msg instanceof ConvertVmFromForeignHypervisorMsg) {
            handle((ConvertVmFromForeignHypervisorMsg) msg);
        } else if (msg instanceof V2VConversionHostDeletionMsg) {
            handle((V2VConversionHostDeletionMsg) msg);
        } else if (msg instanceof CancelConvertVmFromForeignHypervisorMsg) {
            handle((CancelConvertVmFromForeignHypervisorMsg) msg);
        } else if (msg instanceof V2VMessage) {
            passThrough((V2VMessage) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    /**
     * Deletes a conversion host by running $2, $3 and $4 in order, then cleaning its conversion
     * cache and deleting its QoS tags. A failing step stops the chain and replies with that error,
     * so a failed cache clean leaves both bandwidth tags in place. Success goes to $5, which is
     * given the message and the reply.
     */
    private void handle(V2VConversionHostDeletionMsg msg) {
        V2VConversionHostDeletionReply reply = new V2VConversionHostDeletionReply();

        FlowChain chain = new SimpleFlowChain();
        chain.setName("clean-v2v-conversion-host");
        chain.then(new V2VManagerImpl$2(this, msg)).then(new V2VManagerImpl$3(this, msg)).then(new V2VManagerImpl$4(this, msg)).then(new NoRollbackFlow() {
            String __name__ = "clean-v2v-conversion-cache";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // The conversion host uuid keys the cache clean; the Completion forwards the
                // outcome to the trigger, so this step waits until the nested chain in
                // doCleanV2VConversionCache has finished.
                doCleanV2VConversionCache(msg.getUuid(), new Completion(trigger) {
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
        }).then(new NoRollbackFlow() {
            String __name__ = "delete-v2v-conversion-host-qos-tags";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Both inbound and outbound bandwidth tags are removed by the conversion host
                // uuid; as a NoRollbackFlow this step has nothing to undo, and it is the last step
                // before done.
                V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.delete(msg.getUuid());
                V2VSystemTags.NETWORK_OUTBOUND_BANDWIDTH.delete(msg.getUuid());
                trigger.next();
            }
        }).done(new V2VManagerImpl$5(this, msg, new AsyncBackup[0], msg, reply)).error(new FlowErrorHandler(msg) {
            @Override
            public void handle(ErrorCode errCode, Map data) {
                reply.setError(errCode);
                bus.reply(msg, reply);
            }
        }).start();
    }

    /**
     * Serves both a first run and a resumed run of a conversion; $7 is queued through chainSubmit
     * with the message, so the work runs as a queued chain task.
     */
    private void handle(ConvertVmFromForeignHypervisorMsg msg) {
        // reload V2VConversionSpec from the cache
        ConvertVmContextReloader.loadSpec(msg, srcVmCache);
        thdf.chainSubmit(new V2VManagerImpl$7(this, msg, new AsyncBackup[0], msg));
    }

    /**
     * Runs one conversion inside the chain task given to it; that chain is passed on to $8
     * together with the reply and the inventory. A preStartNewCreatedVm error is thrown as
     * OperationFailureException after the VM row may already have been persisted and before
     * v2vConvert starts.
     */
    final void doV2VConvert(ConvertVmFromForeignHypervisorMsg msg, SyncTaskChain chain) {
        ConvertVmFromForeignHypervisorReply reply = new ConvertVmFromForeignHypervisorReply();

        // A message with no spec is a first run and gets a new VM row; a message that already
        // carries a spec reuses the inventory stored in it, so a resumed job does not create a
        // second VM.
        VmInstanceInventory vmInv = msg.getSpec() == null ?
                VmInstanceInventory.valueOf(createVmInstanceVO(msg)) :
                msg.getSpec().getVmInventory();

        ErrorCode error = extEmitter.preStartNewCreatedVm(vmInv);
        if (error != null) {
            throw new OperationFailureException(error);
        }

        v2vConvert(msg, vmInv, new V2VManagerImpl$8(this, chain, new AsyncBackup[0], msg, reply, vmInv, chain));
    }

    /**
     * Persists the destination VM in Created state from the message fields alone: no image or
     * instance offering, CPU speed 0, and an internal id drawn from the VmInstanceSequenceNumberVO
     * sequence. The message platform is used for both platform and guest OS type.
     */
    private VmInstanceVO createVmInstanceVO(ConvertVmFromForeignHypervisorMsg msg) {
        VmInstanceVO vo = new VmInstanceVO();
        // A caller-supplied resource uuid is kept so the VM can be addressed by it; otherwise a
        // fresh uuid is generated.
        vo.setUuid(msg.getResourceUuid() == null ? Platform.getUuid() : msg.getResourceUuid());
        vo.setName(msg.getName());
        vo.setDescription(msg.getDescription());
        vo.setImageUuid(null);
        vo.setInstanceOfferingUuid(null);
        vo.setCpuNum(msg.getCpuNum());
        vo.setCpuSpeed(0L);
        vo.setMemorySize(msg.getMemorySize());
        vo.setAllocatorStrategy(msg.getAllocatorStrategy());
        vo.setZoneUuid(msg.getZoneUuid());
        vo.setClusterUuid(msg.getClusterUuid());
        vo.setInternalId(dbf.generateSequenceNumber(VmInstanceSequenceNumberVO.class));
        vo.setDefaultL3NetworkUuid(msg.getDefaultL3NetworkUuid());
        vo.setPlatform(msg.getPlatform());
        vo.setGuestOsType(msg.getPlatform());
        // A null type falls back to the user VM type.
        String vmType = msg.getType() == null ? VmInstanceConstant.USER_VM_TYPE : msg.getType();
        // msg.getUrl() must be non-null here. A URL with the VMware prefix gets x86_64; otherwise
        // the architecture comes from the source VM info, and stays unset when that info is null.
        if (msg.getUrl().startsWith(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX)) {
            vo.setArchitecture(CpuArchitecture.x86_64.toString());
        } else  if (msg.getSrcVmInfo() != null) {
            vo.setArchitecture(msg.getSrcVmInfo().getArchitecture());
        }
        vo.setType(vmType);
        vo.setState(VmInstanceState.Created);
        vo.setAccountUuid(msg.getAccountUuid());
        // The VM is persisted before tags are created so the tags are attached to the uuid of the
        // stored row.
        vo = dbf.persistAndRefresh(vo);

        tagMgr.createTags(msg.getSystemTags(), msg.getUserTags(), vo.getUuid(),  VmInstanceVO.class.getSimpleName());
        // handleSystemTag runs only when system tags exist; user tags are handled by createTags
        // alone.
        if (msg.getSystemTags() != null && !msg.getSystemTags().isEmpty()) {
            extEmitter.handleSystemTag(vo.getUuid(), msg.getSystemTags());
        }

        return vo;
    }

    /**
     * Drives one conversion: builds or reuses the spec, saves it for recovery, marks the VM
     * Starting, lets extensions see the new VM, then runs the configured flows followed by a step
     * that sets Running and, for JustConvert, one that stops the VM. Success yields the device-id
     * map from collectConvertTimes; failure is logged and passed on.
     */
    private void v2vConvert(ConvertVmFromForeignHypervisorMsg msg, VmInstanceInventory vmInv, ReturnValueCompletion<Map<String, String>> completion) {
        // Progress is reported as "0" before any work is done.
        ProgressReportService.reportProgress("0");

        V2VConversionSpec v2vSpec = buildV2VConversionSpec(msg, vmInv);
        // The spec is stored on the message before saveContext so the saved context includes it; a
        // run resumed from that context reaches buildV2VConversionSpec with a spec and skips
        // rebuilding.
        msg.setSpec(v2vSpec);

        // Cache the spec for recovery later on
        ConvertVmContextReloader.saveContext(msg);

        // The Starting state is written before any flow runs.
        VmInstanceVO vmVO = dbf.findByUuid(vmInv.getUuid(), VmInstanceVO.class);
        vmVO.setState(VmInstanceState.Starting);
        dbf.updateAndRefresh(vmVO);

        // BeforeStartNewCreatedVmExtensionPoint plugins receive the full V2V spec, while the
        // emitter receives only the VM inventory.
        CollectionUtils.safeForEach(pluginRgty.getExtensionList(BeforeStartNewCreatedVmExtensionPoint.class),
                new ForEachFunction<BeforeStartNewCreatedVmExtensionPoint>() {
                    @Override
                    public void run(BeforeStartNewCreatedVmExtensionPoint exp) {
                        exp.beforeStartNewCreatedVm(v2vSpec);
                    }
                });
        extEmitter.beforeStartNewCreatedVm(vmInv);

        final FlowChain chain = getV2VConversionWorkFlowChain(msg);
        // For each step transition every MarshalVmOperationFlowExtensionPoint is asked in registry
        // order; the first non-null flow replaces the one named nextFlowClassName, and null from
        // all of them keeps the planned flow. The spec it passes comes from chain data, which is
        // filled below before start().
        chain.setFlowMarshaller(new FlowMarshaller() {
            @Override
            public Flow marshalTheNextFlow(String previousFlowClassName, String nextFlowClassName, FlowChain flowChain, Map data) {
                // Reads back v2vSpec, which is stored under this key, as a VmInstanceSpec.
                VmInstanceSpec spec = (VmInstanceSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
                for (MarshalVmOperationFlowExtensionPoint mext : pluginRgty.getExtensionList(MarshalVmOperationFlowExtensionPoint.class)) {
                    Flow nflow = mext.marshalVmOperationFlow(previousFlowClassName, nextFlowClassName, flowChain, spec);
                    if (nflow != null) {
                        logger.debug(String.format("the flow[%s] of converting vm[uuid:%s] is replaced by the flow[%s] from %s",
                                nextFlowClassName, vmInv.getUuid(), nflow.getClass().getName(), mext.getClass().getName()));
                        return nflow;
                    }
                }
                return null;
            }
        });
        chain.setName(String.format("v2v-convert-vm-%s-from-foreign-hypervisor", vmInv.getName()));
        // The spec is stored under the VM start spec key so that flows reading a VmInstanceSpec
        // from chain data find it there; the message is stored under its simple class name for
        // flows to read in the same way.
        chain.getData().put(VmInstanceConstant.Params.VmInstanceSpec.toString(), v2vSpec);
        chain.getData().put(ConvertVmFromForeignHypervisorMsg.class.getSimpleName(), msg);

        // Appended after every configured flow. It fails on a cancelled long job or on a VM row
        // deleted meanwhile, and otherwise marks the VM Running.
        chain.then(new NoRollbackFlow() {
            String __name__ = "set-vm-to-running-state";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                if (LongJobUtils.jobCanceled(msg.getLongJobUuid())) {
                    trigger.fail(LongJobUtils.cancelErr(msg.getLongJobUuid()));
                    return;
                }

                VmInstanceVO vm = dbf.findByUuid(vmInv.getUuid(), VmInstanceVO.class);
                if (vm == null) {
                    trigger.fail(Platform.operr("vmInstance[uuid:%s] has been deleted", vmInv.getUuid()));
                    return;
                }

                vm.setState(VmInstanceState.Running);
                dbf.updateAndRefresh(vm);
                trigger.next();
            }
        });

        // msg.getStrategy() must be non-null here. Example: strategy JustConvert adds a stop step
        // after the Running step, so the VM ends stopped; any other strategy leaves it Running.
        if (msg.getStrategy().equals(V2VStrategy.JustConvert.toString())) {
            chain.then(new NoRollbackFlow() {
                String __name__ = "stop-vm-after-conversion";

                @Override
                public void run(FlowTrigger trigger, Map data) {
                    StopVmInstanceMsg smsg = new StopVmInstanceMsg();
                    smsg.setVmInstanceUuid(vmInv.getUuid());
                    // Routed by the VM uuid to the VM instance service; a failed stop fails the
                    // whole chain.
                    bus.makeTargetServiceIdByResourceUuid(smsg, VmInstanceConstant.SERVICE_ID, vmInv.getUuid());
                    bus.send(smsg, new CloudBusCallBack(trigger) {
                        @Override
                        public void run(MessageReply reply) {
                            if (reply.isSuccess()) {
                                trigger.next();
                            } else {
                                trigger.fail(reply.getError());
                            }
                        }
                    });
                }
            });
        }

        // On success the completion gets a map from device id to download and upload times, built
        // by collectConvertTimes.
        chain.done(new FlowDoneHandler(completion) {
            @Override
            public void handle(Map data) {
                completion.success(collectConvertTimes(v2vSpec));
            }
        }).error(new FlowErrorHandler(completion) {
            @Override
            public void handle(ErrorCode errCode, Map data) {
                // The error is logged with VM uuid, V2V type and long job uuid, then handed to the
                // completion as it is.
                logger.warn(String.format("failed to convert vm[uuid:%s, v2vType:%s] in long job[uuid:%s]: %s",
                        vmInv.getUuid(), v2vSpec.getV2vType(), msg.getLongJobUuid(), errCode));
                completion.fail(errCode);
            }
        }).start();
    }

    /**
     * Maps each volume's device id, as a string, to "download,upload", with a null time written as
     * an empty string. Example: root device 0 with download time 12 and no upload time gives "0"
     * -> "12,". The root entry goes in first, so a data volume with the same device id replaces
     * it; getDataVolumeInfos must not return null.
     */
    final Map<String, String> collectConvertTimes(V2VConversionSpec spec) {
        Map<String, String> times = new HashMap<>();

        times.put(String.valueOf(spec.getRootVolumeInfo().getDeviceId()),
                String.format("%s,%s", spec.getRootVolumeInfo().getDownloadTime() == null ? "" : spec.getRootVolumeInfo().getDownloadTime(),
                spec.getRootVolumeInfo().getUploadTime() == null ? "" : spec.getRootVolumeInfo().getUploadTime()));

        for (ConversionVolumeInfo info : spec.getDataVolumeInfos()) {
            times.put(String.valueOf(info.getDeviceId()),
                    String.format("%s,%s", info.getDownloadTime() == null ? "" : info.getDownloadTime(),
                    info.getUploadTime() == null ? "" : info.getUploadTime()));
        }

        return times;
    }

    // Convert the ConvertVmFromForeignHypervisorMsg to a V2VConversionSpec in order to
    // reuse the vm start workflow
    private V2VConversionSpec buildV2VConversionSpec(ConvertVmFromForeignHypervisorMsg msg, VmInstanceInventory vmInv) {
        // A spec already on the message is returned as it is, so the source hypervisor tag is not
        // written again and the factory is not called a second time.
        if (msg.getSpec() != null) {
            return msg.getSpec();
        }

        // The fields set here come from the message and the new VM; the factory at the end
        // receives this spec and returns the one actually used.
        V2VConversionSpec spec = new V2VConversionSpec();
        spec.setSrcVmUrl(msg.getUrl());
        spec.setDstVmUuid(vmInv.getUuid());
        spec.setConversionHostUuid(msg.getConversionHostUuid());
        spec.setLongJobUuid(msg.getLongJobUuid());
        spec.setPrimaryStorageUuid(msg.getPrimaryStorageUuid());
        spec.setInstantiateResourcesSkipExisting(true);
        spec.setRequiredHostUuid(msg.getHostUuid());
        spec.setSshPrivKey(msg.getSshPrivKey());
        spec.setPauseVm(msg.isPauseVm());
        spec.setVolumeFilters(msg.getVolumeFilters());
        spec.setReserveSize(msg.getReserveSize());
        // JustConvert maps to CreateStopped; any other strategy value, null included, maps to
        // InstantStart.
        spec.setStrategy(V2VStrategy.JustConvert.toString().equals(msg.getStrategy()) ? VmCreationStrategy.CreateStopped : VmCreationStrategy.InstantStart);
        spec.setVmInventory(vmInv);
        // A requested host pins allocation through the DESIGNATED strategy.
        if (msg.getHostUuid() != null) {
            spec.setHostAllocatorStrategy(HostAllocatorStrategyType.DESIGNATED);
        }
        spec.setCurrentVmOperation(VmInstanceConstant.VmOperation.NewCreate);
        // Root and data volumes are both required on the message's primary storage.
        spec.setRequiredPrimaryStorageUuidForRootVolume(msg.getPrimaryStorageUuid());
        spec.setRequiredPrimaryStorageUuidForDataVolume(msg.getPrimaryStorageUuid());

        // The networks are read in one query and then put back in request order, since the query
        // result order is not tied to it. Example: uuids [b, a] may come back as [a, b] and are
        // rebuilt as [b, a], so b gives the first NIC. A uuid listed twice yields two NICs on the
        // same network.
        if (msg.getL3NetworkUuids() != null && !msg.getL3NetworkUuids().isEmpty()) {
            List<L3NetworkVO> vos = Q.New(L3NetworkVO.class).in(ResourceVO_.uuid, msg.getL3NetworkUuids()).list();
            List<L3NetworkInventory> nws = L3NetworkInventory.valueOf(vos);
            List<L3NetworkInventory> l3s = new ArrayList<L3NetworkInventory>(nws.size());
            for (String l3Uuid : msg.getL3NetworkUuids()) {
                L3NetworkInventory l3 = CollectionUtils.find(nws, new Function<L3NetworkInventory, L3NetworkInventory>() {
                    @Override
                    public L3NetworkInventory call(L3NetworkInventory nw) {
                        return  nw.getUuid().equals(l3Uuid) ? nw : null;
                    }
                });
                // Any requested network missing from the database aborts spec building with an
                // operation error.
                if (l3 == null) {
                    throw new OperationFailureException(Platform.operr("Unable to find L3Network[uuid:%s] to start the current vm, it may have been deleted, " +
                            "Operation suggestion: delete this vm, recreate a new vm", l3Uuid));
                }
                l3s.add(l3);
            }
            List<VmNicSpec> nicSpecs = new ArrayList<>();
            for (L3NetworkInventory inv : l3s) {
                nicSpecs.add(new VmNicSpec(inv));
            }
            spec.setL3Networks(nicSpecs);
        } else {
            // No requested networks gives an empty list rather than null.
            spec.setL3Networks(new ArrayList<>());
        }

        // A hostname system tag on the new VM, if present, is bound to the message's default L3
        // network.
        String defaultHostname = VmSystemTags.HOSTNAME.getTag(vmInv.getUuid());
        if (defaultHostname != null) {
            VmInstanceSpec.HostName dhname = new VmInstanceSpec.HostName();
            dhname.setL3NetworkUuid(msg.getDefaultL3NetworkUuid());
            dhname.setHostname(VmSystemTags.HOSTNAME.getTokenByTag(defaultHostname, VmSystemTags.HOSTNAME_TOKEN));
            spec.getHostnames().add(dhname);
        }

        // A missing USB redirect or security element token parses as false through
        // Boolean.parseBoolean.
        spec.setConsolePassword(VmSystemTags.CONSOLE_PASSWORD.getTokenByResourceUuid(vmInv.getUuid(), VmSystemTags.CONSOLE_PASSWORD_TOKEN));
        spec.setUsbRedirect(Boolean.parseBoolean(VmSystemTags.USB_REDIRECT.getTokenByResourceUuid(vmInv.getUuid(),
                VmSystemTags.USB_REDIRECT_TOKEN)));
        spec.setEnableSecurityElement(Boolean.parseBoolean(VmSystemTags.SECURITY_ELEMENT_ENABLE.getTokenByResourceUuid(vmInv.getUuid(),
                VmSystemTags.SECURITY_ELEMENT_ENABLE_TOKEN)));

        // The converted VM boots from its hard disk only.
        spec.setBootOrders(Collections.singletonList(VmBootDevice.HardDisk.toString()));
        spec.setUserdataList(new UserdataBuilder().buildByVmUuid(vmInv.getUuid()));

        // JustConvert also creates the VM paused.
        if (msg.getStrategy().equals(V2VStrategy.JustConvert.toString())) {
            spec.setCreatePaused(true);
        }

        // msg.getConvertStrategy() must be non-null. CapacityOptimized selects qcow2; every other
        // value selects raw.
        if (msg.getConvertStrategy().equals(V2VConvertStrategy.CapacityOptimized.toString())) {
            spec.setFormat("qcow2");
        } else {
            spec.setFormat("raw");
        }

        spec.setRootFileSystem(msg.getRootFileSystem());

        // Picks a registered prefix that the URL starts with. When more than one prefix matches,
        // the one chosen follows HashMap iteration order. No match aborts with an operation error.
        Optional<String> optional = v2vTypeMap.keySet().stream().filter(key -> msg.getUrl().startsWith(key)).findFirst();
        if (!optional.isPresent()) {
            throw new OperationFailureException(Platform.operr("can not find type for src vm[url:%s]", msg.getUrl()));
        }
        V2VType v2vType = v2vTypeMap.get(optional.get());
        // Also guards a prefix that maps to a null type.
        if (v2vType == null) {
            throw new OperationFailureException(Platform.operr("can not find type for src vm[url:%s]", msg.getUrl()));
        }
        spec.setV2vType(v2vType.toString());

        // record the source hypervisor type on the new vm
        SystemTagCreator creator = V2VSystemTags.V2V_VM_SRC_HYPERVISOR.newSystemTagCreator(vmInv.getUuid());
        // The tag holds the type string under the v2vVmSourceHypervisor token; doCancelConvertVm
        // deletes it unless the destination VM is ready.
        creator.setTagByTokens(CollectionDSL.map(
                CollectionDSL.e("v2vVmSourceHypervisor", v2vType.toString())
        ));
        creator.inherent = false;
        creator.recreate = true;
        creator.create();

        // The factory is found with the same type string used as the v2vFactories key in
        // populateExtensions.
        V2VFactory factory = v2vFactories.get(v2vType.toString());
        if (factory == null) {
            throw new OperationFailureException(Platform.operr("can not find factory for src vm[url:%s, v2vType:%s]", msg.getUrl(), v2vType.toString()));
        }

        // An empty list is set before the factory runs; doCancelConvertVm deletes the SystemTagVO
        // rows whose uuids end up in it.
        spec.setV2VTemporaryTagUuids(new ArrayList<>());

        // The returned spec, which may be a different object from the one passed in, is what
        // v2vConvert stores on the message.
        spec = factory.createV2VConversionSpec(spec);

        return spec;
    }

    /**
     * Wraps each configured flow so that the message and its spec are saved again before every
     * step and a cancelled long job fails the chain before the wrapped flow does any work.
     */
    private FlowChain getV2VConversionWorkFlowChain(ConvertVmFromForeignHypervisorMsg msg) {
        SimpleFlowChain chain = new SimpleFlowChain();

        for (final Flow flow : v2vConvertFlowBuilder.getFlows()) {
            chain.then(new Flow() {
                // Each wrapper is named after the wrapped flow's simple class name.
                String __name__ = flow.getClass().getSimpleName();

                @Override
                public void run(FlowTrigger trigger, Map data) {
                    ConvertVmContextReloader.saveContext(msg);
                    if (LongJobUtils.jobCanceled(msg.getLongJobUuid())) {
                        trigger.fail(LongJobUtils.cancelErr(msg.getLongJobUuid()));
                        return;
                    }

                    flow.run(trigger, data);
                }

                @Override
                public void rollback(FlowRollback trigger, Map data) {
                    if (trigger.getErrorCode().isError(SysErrors.MANAGEMENT_NODE_UNAVAILABLE_ERROR)) {
                        // management node is dead, no need to rollback
                        trigger.skipRestRollbacks();
                        trigger.rollback();
                        return;
                    }

                    // Any other error rolls back through the wrapped flow's own rollback.
                    flow.rollback(trigger, data);
                }
            });
        }

        return chain;
    }

    /**
     * Must be called before start(), which reads the list once.
     */
    public void setV2vConvertWorkFlowElements(List<String> v2vConvertWorkFlowElements) {
        this.v2vConvertWorkFlowElements = v2vConvertWorkFlowElements;
    }

    /**
     * The cancel runs inside $17, queued with the message and the reply.
     */
    private void handle(CancelConvertVmFromForeignHypervisorMsg msg) {
        CancelConvertVmFromForeignHypervisorReply reply = new CancelConvertVmFromForeignHypervisorReply();

        thdf.chainSubmit(new V2VManagerImpl$17(this, msg, new AsyncBackup[0], msg, reply));
    }

    /**
     * If no spec or VM inventory was recorded, the job never got far enough to create anything, so
     * cancellation succeeds with no work. The VM steps are chained only when the VM row exists, so
     * running the chain again after a partial cancel is harmless.
     */
    private void doCancelConvertVm(CancelConvertVmFromForeignHypervisorMsg msg, Completion completion) {
        final SimpleFlowChain chain = new SimpleFlowChain();
        // The spec comes from the conversion message being cancelled, not from the cancel message
        // itself.
        V2VConversionSpec spec = msg.getTargetMsg().getSpec();

        if (spec == null || spec.getVmInventory() == null) {
            completion.success();
            return;
        }

        chain.setName(String.format("cancel-v2v-convert-longjob-%s", msg.getTargetMsg().getLongJobUuid()));
        // $18 and $22 act on the VM without looking for its row
        boolean vmExists = Q.New(VmInstanceVO.class).eq(ResourceVO_.uuid, spec.getDstVmUuid()).isExists();
        if (vmExists) {
            chain.then(new V2VManagerImpl$18(this, spec));
        }
        chain.then(new NoRollbackFlow() {
            String __name__ = "delete-v2v-temporary-tags";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Deletes by primary key the SystemTagVO rows whose uuids were recorded in the
                // spec; a null or empty list skips the delete.
                if (spec.getV2VTemporaryTagUuids() != null && !spec.getV2VTemporaryTagUuids().isEmpty()) {
                    dbf.removeByPrimaryKeys(spec.getV2VTemporaryTagUuids(), SystemTagVO.class);
                }
                trigger.next();
            }
        }).then(new V2VManagerImpl$19(this, spec)).then(new V2VManagerImpl$20(this, spec)).then(new V2VManagerImpl$21(this, spec));
        if (vmExists) {
            chain.then(new V2VManagerImpl$22(this, spec));
        }
        chain.then(new NoRollbackFlow() {
            String __name__ = "delete-src-hypervisor-tag";

            // $18 and $22 keep a ready VM, and with it its source-hypervisor tag
            @Override
            public boolean skip(Map data) {
                return spec.isDstVmReady();
            }

            @Override
            public void run(FlowTrigger trigger, Map data) {
                // Deletes the tag written by buildV2VConversionSpec, keyed by the destination VM
                // uuid.
                V2VSystemTags.V2V_VM_SRC_HYPERVISOR.delete(spec.getDstVmUuid());
                trigger.next();
            }
        }).done(new V2VManagerImpl$23(this, completion, new AsyncBackup[0], completion)).error(new V2VManagerImpl$24(this, completion, new AsyncBackup[0], completion)).start();
    }

    /**
     * Forwards a type-specific message to the V2V object obtained from the factory for its V2V
     * type; an unregistered or null type fails in getV2VFactory before any V2V object is asked.
     */
    private void passThrough(V2VMessage msg) {
        V2VFactory factory = getV2VFactory(msg.getV2VType());
        V2V v2v = Platform.New(() -> factory.getV2V());
        v2v.handleMessage((Message) msg);
    }

    /**
     * Only one conversion host may exist per host. The check runs inside the host's add queue, so
     * two concurrent adds for the same host cannot both pass it. The row is persisted only after
     * host initialisation succeeds, so a failed init leaves nothing behind.
     */
    private void doAddV2VConversionHost(APIAddV2VConversionHostMsg msg, ReturnValueCompletion<V2VConversionHostInventory> completion) {
        if (Q.New(V2VConversionHostVO.class).eq(V2VConversionHostVO_.hostUuid, msg.getHostUuid()).isExists()) {
            completion.fail(Platform.argerr("there has been a v2v conversion host with hostUuid %s", msg.getHostUuid()));
            return;
        }

        // Host initialisation is delegated to the local V2V service with host, storage path and
        // type; $25 is given the API message and the completion to act on its reply.
        InitV2VConversionHostMsg imsg = new InitV2VConversionHostMsg();
        imsg.setHostUuid(msg.getHostUuid());
        imsg.setStoragePath(msg.getStoragePath());
        imsg.setV2VType(msg.getType());
        bus.makeLocalServiceId(imsg, V2VConstant.SERVICE_ID);
        bus.send(imsg, new V2VManagerImpl$25(this, completion, new AsyncBackup[0], msg, completion));
    }

    /**
     * The sync signature includes the host uuid, so the adds for one host are serialised.
     */
    private void doAddV2VConversionHostInQueue(APIAddV2VConversionHostMsg msg, ReturnValueCompletion<V2VConversionHostInventory> completion) {
        // $26 is queued with the message and the completion.
        thdf.chainSubmit(new V2VManagerImpl$26(this, completion, new AsyncBackup[0], msg, completion));
    }

    private void handle(APIAddV2VConversionHostMsg msg) {
        APIAddV2VConversionHostEvent evt = new APIAddV2VConversionHostEvent(msg.getId());
        // $27 is given the message and the event and serves as the completion for the queued add.
        doAddV2VConversionHostInQueue(msg, new V2VManagerImpl$27(this, msg, new AsyncBackup[0], evt));
    }

    /**
     * Deletion is forwarded as a V2VConversionHostDeletionMsg routed by the conversion host uuid,
     * and the reply is turned into the API event: success sets the flag, failure copies the error.
     */
    private void handle(APIDeleteV2VConversionHostMsg msg) {
        APIDeleteV2VConversionHostEvent evt = new APIDeleteV2VConversionHostEvent(msg.getId());
        V2VConversionHostDeletionMsg dmsg = new V2VConversionHostDeletionMsg();
        dmsg.setUuid(msg.getUuid());
        bus.makeTargetServiceIdByResourceUuid(dmsg, V2VConstant.SERVICE_ID, msg.getUuid());
        bus.send(dmsg, new CloudBusCallBack(evt) {
            @Override
            public void run(MessageReply reply) {
                if (reply.isSuccess()) {
                    evt.setSuccess(true);
                } else {
                    evt.setError(reply.getError());
                }
                bus.publish(evt);
            }
        });
    }

    /**
     * Only non-null fields replace stored values. Example: name null, description "x" and storage
     * path null change just the description; an empty string is not null and does replace. The
     * refreshed row is published as the event inventory.
     */
    private void handle(APIUpdateV2VConversionHostMsg msg) {
        APIUpdateV2VConversionHostEvent evt = new APIUpdateV2VConversionHostEvent(msg.getId());
        V2VConversionHostVO vo = dbf.findByUuid(msg.getUuid(), V2VConversionHostVO.class);
        vo.setName(msg.getName() == null ? vo.getName() : msg.getName());
        vo.setDescription(msg.getDescription() == null ? vo.getDescription() : msg.getDescription());
        vo.setStoragePath(msg.getStoragePath() == null ? vo.getStoragePath() : msg.getStoragePath());
        vo = dbf.updateAndRefresh(vo);
        evt.setInventory(V2VConversionHostInventory.valueOf(vo));
        bus.publish(evt);

    }

    /**
     * State changes are serialised per conversion host uuid. The state event string must name a
     * V2VConversionHostStateEvent constant, or valueOf throws IllegalArgumentException.
     */
    private void handle(APIChangeV2VConversionHostStateMsg msg) {
        APIChangeV2VConversionHostStateEvent evt = new APIChangeV2VConversionHostStateEvent(msg.getId());
        // $29 is queued with the message and the event.
        thdf.chainSubmit(new V2VManagerImpl$29(this, msg, new AsyncBackup[0], msg, evt));
    }

    /**
     * Does not convert here: the API message is translated to its inner message, serialised to
     * JSON and submitted as a long job under the API class simple name and the session's account.
     * The event carries the long job inventory on success, or the submit error.
     */
    private void handle(APIConvertVmFromForeignHypervisorMsg msg) {
        APIConvertVmFromForeignHypervisorEvent evt = new APIConvertVmFromForeignHypervisorEvent(msg.getId());
        SubmitLongJobMsg smsg = new SubmitLongJobMsg();
        smsg.setName(msg.getLongJobName());
        smsg.setDescription(msg.getLongJobDescription());
        smsg.setJobName(APIConvertVmFromForeignHypervisorMsg.class.getSimpleName());
        smsg.setJobData(JSONObjectUtil.toJsonString(new V2VMsgTranslator().buildInnerMsgFromAPIMsg(msg)));
        smsg.setAccountUuid(msg.getSession().getAccountUuid());
        bus.makeLocalServiceId(smsg, "longjob");
        bus.send(smsg, new CloudBusCallBack(msg) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    evt.setError(reply.getError());
                    bus.publish(evt);
                } else {
                    SubmitLongJobReply submitReply = reply.castReply();
                    evt.setLongJobInventory(submitReply.getInventory());
                    bus.publish(evt);
                }
            }
        });
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId(V2VConstant.SERVICE_ID);
    }

    @Override
    public boolean start() {
        // The builder is made first from v2vConvertWorkFlowElements, so the setter must already
        // have run; then factories, tag validators, tag listeners and the global config validator
        // are installed.
        v2vConvertFlowBuilder = FlowChainBuilder.newBuilder().setFlowClassNames(v2vConvertWorkFlowElements).construct();

        populateExtensions();
        installSystemTagValidator();
        installLifeCycleListener();
        setupGlobalConfig();
        return true;
    }

    private void setupGlobalConfig() {
        // Rejects a new host allocator strategy value that HostAllocatorStrategyType does not know
        // by throwing GlobalConfigException.
        V2VGlobalConfig.V2V_HOST_ALLOCATOR_STRATEGY.installValidateExtension((category, name, oldValue, newValue) -> {
            boolean match = HostAllocatorStrategyType.hasType(newValue);
            if (!match) {
                throw new GlobalConfigException(String.format("Invalid host allocate strategy: %s", newValue));
            }
        });
    }

    @Override
    public boolean stop() {
        // Cancels the periodic refresh with interruption; the task exists only once
        // managementNodeReady has run.
        if (refreshCapacityTask != null) {
            refreshCapacityTask.cancel(true);
        }
        return true;
    }

    /**
     * Synchronized and cancelling any earlier task first, so repeated calls leave one refresh task
     * scheduled. The interval is REFRESH_CAPACITY_INTERVAL read as a Long, in minutes.
     */
    private synchronized void loadRefreshCapacityTask() {
        if (refreshCapacityTask != null) {
            refreshCapacityTask.cancel(true);
        }

        refreshCapacityTask = thdf.submitPeriodicTask(new PeriodicTask() {
            @Override
            public TimeUnit getTimeUnit() {
                return TimeUnit.MINUTES;
            }

            @Override
            public long getInterval() {
                return V2VGlobalConfig.REFRESH_CAPACITY_INTERVAL.value(Long.class);
            }

            @Override
            public String getName() {
                return "refresh-conversion-host-capacity-task";
            }

            @Override
            public void run() {
                refreshConversionHostCapacity();
            }
        });
    }

    /**
     * Refreshes capacity for every conversion host whose host is Connected, issuing one existence
     * query per conversion host; with none stored there is nothing to do.
     */
    private void refreshConversionHostCapacity() {
        List<V2VConversionHostVO> conversionHosts = Q.New(V2VConversionHostVO.class).list();
        if (conversionHosts.isEmpty()) {
            return;
        }
        conversionHosts.stream().filter(v -> Q.New(HostVO.class).eq(ResourceVO_.uuid, v.getHostUuid()).eq(HostAO_.status, HostStatus.Connected).isExists())
                .forEach(v -> new V2VConversionHostCapacityUpdater(v.getUuid()).refreshV2VConversionHostCapacity());
    }

    @Override
    public V2VFactory getV2VFactory(String type) {
        // A null type fails this assertion; a type with no registered factory raises
        // CloudRuntimeException instead of returning null.
        DebugUtils.Assert(type != null, "v2v type can not be null");

        V2VFactory factory = v2vFactories.get(type);
        if (factory == null) {
            throw new CloudRuntimeException(String.format("No V2VFactory for type: %s found", type));
        }

        return factory;
    }

    @Override
    public Map<String, V2VType> getV2VTypeMap() {
        // Returns the live synchronized map, so callers see and share its entries.
        return this.v2vTypeMap;
    }

    /**
     * Registers each V2VFactory plugin under its type string and its prefix. A second factory for
     * a type already present throws CloudRuntimeException out of start(); prefixes are not
     * checked, so a repeated prefix keeps the type put last.
     */
    private void populateExtensions() {
        for (V2VFactory f : pluginRgty.getExtensionList(V2VFactory.class)) {
            V2VFactory old = v2vFactories.get(f.getV2VType().toString());
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate V2VFactory[%s, %s] for type[%s]",
                        f.getClass().getName(), old.getClass().getName(), old.getV2VType()));
            }
            v2vFactories.put(f.getV2VType().toString(), f);
            v2vTypeMap.put(f.getPrefix(), f.getV2VType());
        }
    }

    private void installSystemTagValidator() {
        installV2VQoSValidator();
    }

    private void installV2VQoSValidator() {
        // One validator serves both bandwidth tags. Example: "1048576" and "-1" pass the lower
        // bound, "1000" fails it, "abc" raises NumberFormatException and is reported as not a
        // number, and a value above MevocoConstants.MAX_NIC_BANDWIDTH is rejected.
        SystemTagValidator validator = new SystemTagValidator() {
            @Override
            public void validateSystemTag(String resourceUuid, Class resourceType, String systemTag) {
                String bandwidth;
                if (V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.isMatch(systemTag)) {
                    bandwidth = V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.getTokenByTag(systemTag, "networkInboundBandwidth");
                } else if(V2VSystemTags.NETWORK_OUTBOUND_BANDWIDTH.isMatch(systemTag)) {
                    bandwidth = V2VSystemTags.NETWORK_OUTBOUND_BANDWIDTH.getTokenByTag(systemTag, "networkOutboundBandwidth");
                } else {
                    // A tag matching neither bandwidth pattern is rejected.
                    throw new OperationFailureException(Platform.argerr("invalid v2v qos systemtag"));
                }
                try{
                    // A number beyond the long range throws ArithmeticException from
                    // longValueExact, which the catch below does not cover.
                    long val = new BigInteger(bandwidth).longValueExact();
                    // -1 is let through below the 1048576 floor.
                    if (val < 1048576L && val != -1) {
                        throw new OperationFailureException(Platform.argerr("invalid network bandwidth[%s], it must be greater than or equal to 1048576", bandwidth));
                    }
                    if (val > MevocoConstants.MAX_NIC_BANDWIDTH) {
                        throw new ApiMessageInterceptionException(Platform.argerr("networkInboundBandwidth execeds the max value 32G bps"));
                    }

                } catch (NumberFormatException e) {
                    throw new OperationFailureException(Platform.argerr("invalid network bandwidth[%s], it is not a number", bandwidth));
                }

            }
        };
        V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.installValidator(validator);
        V2VSystemTags.NETWORK_OUTBOUND_BANDWIDTH.installValidator(validator);

    }

    /**
     * Gives the conversion host's type for a tag on a V2VConversionHostVO, and null for a tag on
     * any other resource type.
     */
    final String getV2vTypeByTag(SystemTagInventory tag) {
        if (!tag.getResourceType().equals(V2VConversionHostVO.class.getSimpleName())) {
            return null;
        }

        return Q.New(V2VConversionHostVO.class)
                .select(V2VConversionHostVO_.type)
                .eq(ResourceVO_.uuid, tag.getResourceUuid())
                .findValue();
    }

    private void installLifeCycleListener() {
        // $33 is installed below on both bandwidth tags.
        SystemTagLifeCycleListener listener = new V2VManagerImpl$33(this);

        V2VSystemTags.NETWORK_INBOUND_BANDWIDTH.installLifeCycleListener(listener);
        V2VSystemTags.NETWORK_OUTBOUND_BANDWIDTH.installLifeCycleListener(listener);
    }

    /**
     * Cleans a conversion host's cache through three flows sharing cacheIds: $34 and $35 receive
     * the list and the host uuid, and the last flow deletes V2VConversionCacheVO rows by those
     * ids, skipping the delete when the list is empty. Success logs the ids; errors go to $37.
     */
    private void doCleanV2VConversionCache(String conversionHostUuid, Completion completion) {
        List<String> cacheIds = new ArrayList<>();
        FlowChain chain = new SimpleFlowChain();
        chain.then(new V2VManagerImpl$34(this, cacheIds, conversionHostUuid)).then(new V2VManagerImpl$35(this, cacheIds, conversionHostUuid, completion)).then(new NoRollbackFlow() {
            String __name__ = "clean-v2v-conversion-cache";

            @Override
            public void run(FlowTrigger trigger, Map data) {
                if (!cacheIds.isEmpty()) {
                    dbf.removeByPrimaryKeys(cacheIds, V2VConversionCacheVO.class);
                }
                trigger.next();
            }
        }).done(new FlowDoneHandler(completion) {
            @Override
            public void handle(Map data) {
                logger.debug(String.format("clean v2v image conversion cache by ids %s successfully", cacheIds));
                completion.success();
            }
        }).error(new V2VManagerImpl$37(this, completion, new AsyncBackup[0], completion)).start();
    }

    /**
     * Cache cleaning requested through the API is serialised per conversion host uuid.
     */
    private void handle(APICleanV2VConversionCacheMsg msg) {
        APICleanV2VConversionCacheEvent evt = new APICleanV2VConversionCacheEvent(msg.getId());
        // $38 is queued with the message and the event.
        thdf.chainSubmit(new V2VManagerImpl$38(this, msg, new AsyncBackup[0], msg, evt));
    }

    @Override
    public void putIfAbsent(String key, VmInfo vmInfo) {
        // An existing key keeps its value, but the access-ordered map still moves it to the tail,
        // which delays its eviction.
        srcVmCache.putIfAbsent(key, vmInfo);
    }

    @Override
    public VmInfo get(String key) {
        // Returns null for a key never stored or already evicted; a hit counts as an access and
        // moves the entry to the tail.
        return srcVmCache.get(key);
    }

    @Override
    public void afterHostConnected(HostInventory host) {
        refreshV2VConversionHostCapacity(host.getUuid());
    }

    /**
     * Does nothing for a host without a conversion host; otherwise looks up the conversion host
     * uuid for that host and refreshes capacity for it.
     */
    private void refreshV2VConversionHostCapacity(String hostUuid) {
        if (!Q.New(V2VConversionHostVO.class).eq(V2VConversionHostVO_.hostUuid, hostUuid).isExists()) {
            return;
        }

        String v2vConversionHostUuid = Q.New(V2VConversionHostVO.class)
                .select(ResourceVO_.uuid)
                .eq(V2VConversionHostVO_.hostUuid, hostUuid)
                .findValue();

         V2VConversionHostCapacityUpdater updater = new V2VConversionHostCapacityUpdater(v2vConversionHostUuid);
         updater.refreshV2VConversionHostCapacity();
    }

    @Override
    public void managementNodeReady() {
        // The periodic capacity refresh is scheduled once the management node is ready.
        loadRefreshCapacityTask();
    }

    @Override
    public void afterAttachVolume(String hostUuid) {
        // Attaching or detaching a volume on a host triggers the same capacity refresh as a host
        // connecting.
        refreshV2VConversionHostCapacity(hostUuid);
    }

    @Override
    public void afterDetachVolume(String hostUuid) {
        refreshV2VConversionHostCapacity(hostUuid);
    }

    // bridges the twins use to reach the private methods
    static void access$4(V2VManagerImpl self, CancelConvertVmFromForeignHypervisorMsg msg, Completion completion) {
        self.doCancelConvertVm(msg, completion);
    }

    static void access$5(V2VManagerImpl self, APIAddV2VConversionHostMsg msg, ReturnValueCompletion<V2VConversionHostInventory> completion) {
        self.doAddV2VConversionHost(msg, completion);
    }

    static void access$7(V2VManagerImpl self, String conversionHostUuid, Completion completion) {
        self.doCleanV2VConversionCache(conversionHostUuid, completion);
    }

    // the method bodies run by the V2VManagerImpl$AjcClosureK wrappers, in their woven form
    static final void handle_aroundBody0(V2VManagerImpl ajc$this, V2VConversionHostDeletionMsg msg, JoinPoint joinPoint) {
        V2VConversionHostDeletionReply reply = new V2VConversionHostDeletionReply();
        FlowChain chain = new SimpleFlowChain();
        chain.setName("clean-v2v-conversion-host");
        // Runs $2, $3 and $4 in order under the name clean-v2v-conversion-host; $5 receives the
        // reply on success and $6 on failure.
        chain.then(new V2VManagerImpl$2(ajc$this, msg)).then(new V2VManagerImpl$3(ajc$this, msg)).then(new V2VManagerImpl$4(ajc$this, msg))
                .done(new V2VManagerImpl$5(ajc$this, msg, new AsyncBackup[0], msg, reply))
                .error(new V2VManagerImpl$6(ajc$this, msg, new AsyncBackup[0], msg, reply)).start();
    }

    static final void doAddV2VConversionHost_aroundBody10(V2VManagerImpl ajc$this, APIAddV2VConversionHostMsg msg, ReturnValueCompletion completion, JoinPoint joinPoint) {
        // A host that already has a conversion host fails with an argument error before any
        // InitV2VConversionHostMsg is sent.
        if (Q.New(V2VConversionHostVO.class).eq(V2VConversionHostVO_.hostUuid, msg.getHostUuid()).isExists()) {
            completion.fail(Platform.argerr("there has been a v2v conversion host with hostUuid %s", msg.getHostUuid()));
            return;
        }

        InitV2VConversionHostMsg imsg = new InitV2VConversionHostMsg();
        imsg.setHostUuid(msg.getHostUuid());
        imsg.setStoragePath(msg.getStoragePath());
        imsg.setV2VType(msg.getType());
        ajc$this.bus.makeLocalServiceId(imsg, V2VConstant.SERVICE_ID);
        ajc$this.bus.send(imsg, new V2VManagerImpl$25(ajc$this, completion, new AsyncBackup[0], msg, completion));
    }

    static final void doAddV2VConversionHostInQueue_aroundBody12(V2VManagerImpl ajc$this, APIAddV2VConversionHostMsg msg, ReturnValueCompletion completion, JoinPoint joinPoint) {
        ajc$this.thdf.chainSubmit(new V2VManagerImpl$26(ajc$this, completion, new AsyncBackup[0], msg, completion));
    }

    static final void handle_aroundBody14(V2VManagerImpl ajc$this, APIAddV2VConversionHostMsg msg, JoinPoint joinPoint) {
        APIAddV2VConversionHostEvent evt = new APIAddV2VConversionHostEvent(msg.getId());
        ajc$this.doAddV2VConversionHostInQueue(msg, new V2VManagerImpl$27(ajc$this, msg, new AsyncBackup[0], evt));
    }

    static final void handle_aroundBody16(V2VManagerImpl ajc$this, APIDeleteV2VConversionHostMsg msg, JoinPoint joinPoint) {
        APIDeleteV2VConversionHostEvent evt = new APIDeleteV2VConversionHostEvent(msg.getId());
        V2VConversionHostDeletionMsg dmsg = new V2VConversionHostDeletionMsg();
        dmsg.setUuid(msg.getUuid());
        ajc$this.bus.makeTargetServiceIdByResourceUuid(dmsg, V2VConstant.SERVICE_ID, msg.getUuid());
        // $28 is given the event to publish once the deletion reply arrives.
        ajc$this.bus.send(dmsg, new V2VManagerImpl$28(ajc$this, evt, new AsyncBackup[0], evt));
    }

    static final void handle_aroundBody18(V2VManagerImpl ajc$this, APIUpdateV2VConversionHostMsg msg, JoinPoint joinPoint) {
        APIUpdateV2VConversionHostEvent evt = new APIUpdateV2VConversionHostEvent(msg.getId());
        V2VConversionHostVO vo = ajc$this.dbf.findByUuid(msg.getUuid(), V2VConversionHostVO.class);
        // Null fields keep their stored values.
        vo.setName(msg.getName() == null ? vo.getName() : msg.getName());
        vo.setDescription(msg.getDescription() == null ? vo.getDescription() : msg.getDescription());
        vo.setStoragePath(msg.getStoragePath() == null ? vo.getStoragePath() : msg.getStoragePath());
        vo = ajc$this.dbf.updateAndRefresh(vo);
        evt.setInventory(V2VConversionHostInventory.valueOf(vo));
        ajc$this.bus.publish(evt);
    }

    static final void handle_aroundBody20(V2VManagerImpl ajc$this, APIChangeV2VConversionHostStateMsg msg, JoinPoint joinPoint) {
        APIChangeV2VConversionHostStateEvent evt = new APIChangeV2VConversionHostStateEvent(msg.getId());
        ajc$this.thdf.chainSubmit(new V2VManagerImpl$29(ajc$this, msg, new AsyncBackup[0], msg, evt));
    }

    static final void handle_aroundBody22(V2VManagerImpl ajc$this, APIConvertVmFromForeignHypervisorMsg msg, JoinPoint joinPoint) {
        APIConvertVmFromForeignHypervisorEvent evt = new APIConvertVmFromForeignHypervisorEvent(msg.getId());
        SubmitLongJobMsg smsg = new SubmitLongJobMsg();
        smsg.setName(msg.getLongJobName());
        smsg.setDescription(msg.getLongJobDescription());
        smsg.setJobName(APIConvertVmFromForeignHypervisorMsg.class.getSimpleName());
        smsg.setJobData(JSONObjectUtil.toJsonString(new V2VMsgTranslator().buildInnerMsgFromAPIMsg(msg)));
        smsg.setAccountUuid(msg.getSession().getAccountUuid());
        ajc$this.bus.makeLocalServiceId(smsg, "longjob");
        // $30 receives the message and the event for the long job submit reply.
        ajc$this.bus.send(smsg, new V2VManagerImpl$30(ajc$this, msg, new AsyncBackup[0], evt));
    }
}
