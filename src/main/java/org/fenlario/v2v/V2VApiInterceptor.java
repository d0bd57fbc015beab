/*
 * Validates and normalizes v2v API messages before they are handled. intercept sends each
 * recognized message type to a matching validate overload. Each overload queries the database
 * through Q, SQLBatch and the injected DatabaseFacade, and throws ApiMessageInterceptionException
 * at the first rule that fails. The conversion-request validator also writes defaults into the
 * message (long job name, platform, vm type, default L3 network) and clears zone or cluster uuids
 * that a more specific placement overrides, so the message returned can differ from the one
 * received. As a global interceptor at the front position, it also rejects data volume attach and
 * detach to a host while a conversion long job is active.
 */
package org.fenlario.v2v;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.compute.vm.MacOperator;
import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.CoreGlobalProperty;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQLBatch;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.ApiMessageInterceptor;
import org.fenlario.header.apimediator.GlobalApiMessageInterceptor;
import org.fenlario.header.cluster.ClusterState;
import org.fenlario.header.cluster.ClusterVO;
import org.fenlario.header.cluster.ClusterVO_;
import org.fenlario.header.host.HostState;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.host.HostVO_;
import org.fenlario.header.image.ImagePlatform;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.network.l3.L3NetworkState;
import org.fenlario.header.network.l3.L3NetworkVO;
import org.fenlario.header.network.l3.L3NetworkVO_;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO;
import org.fenlario.header.storage.primary.PrimaryStorageClusterRefVO_;
import org.fenlario.header.storage.primary.PrimaryStorageState;
import org.fenlario.header.storage.primary.PrimaryStorageStatus;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.header.vm.VmInstanceVO_;
import org.fenlario.header.volume.APIAttachDataVolumeToHostMsg;
import org.fenlario.header.volume.APIDetachDataVolumeFromHostMsg;
import org.fenlario.header.zone.ZoneState;
import org.fenlario.header.zone.ZoneVO;
import org.fenlario.header.zone.ZoneVO_;
import org.fenlario.v2v.kvm.KVMV2VConstant;
import org.fenlario.v2v.vmware.VMwareV2VConstant;

import static org.fenlario.core.Platform.argerr;

/**
 * Implements both interceptor interfaces; the global one is served by getMessageClassToIntercept
 * and getPosition, while intercept treats all five message types the same whichever interface
 * delivers them.
 */
public class V2VApiInterceptor implements ApiMessageInterceptor, GlobalApiMessageInterceptor {
    @Autowired
    protected DatabaseFacade dbf;

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        // Dispatch is on the runtime type, and each cast lets Java pick the matching private
        // overload at compile time; messages of any other type pass through unchanged.
        if (msg instanceof APIAddV2VConversionHostMsg) {
            validate((APIAddV2VConversionHostMsg) msg);
        } else if (msg instanceof APIUpdateV2VConversionHostMsg) {
            validate((APIUpdateV2VConversionHostMsg) msg);
        } else if (msg instanceof APIConvertVmFromForeignHypervisorMsg) {
            validate((APIConvertVmFromForeignHypervisorMsg) msg);
        } else if (msg instanceof APIAttachDataVolumeToHostMsg) {
            validate((APIAttachDataVolumeToHostMsg) msg);
        }else if (msg instanceof APIDetachDataVolumeFromHostMsg) {
            validate((APIDetachDataVolumeFromHostMsg) msg);
        }
        return msg;
    }

    /**
     * One query checks both that the host exists and that its status is Connected; the storage
     * path must then start with "/".
     */
    private void validate(APIAddV2VConversionHostMsg msg) {
        if(!Q.New(HostVO.class).eq(HostVO_.uuid, msg.getHostUuid()).eq(HostVO_.status, HostStatus.Connected).isExists()){
            throw new ApiMessageInterceptionException(argerr("the status of host[uuid:%s] must be Connected", msg.getHostUuid()));
        }

        if (!msg.getStoragePath().startsWith("/")) {
            throw new ApiMessageInterceptionException(argerr("v2v conversion host storage path must be absolute path"));
        }
    }

    /**
     * The storage path is optional on update, so null skips the check, but any given value must be
     * absolute: "data/v2v" is rejected and "/data/v2v" passes.
     */
    private void validate(APIUpdateV2VConversionHostMsg msg) {
        if (msg.getStoragePath() != null && !msg.getStoragePath().startsWith("/")) {
            throw new ApiMessageInterceptionException(argerr("v2v conversion host storage path must be absolute path"));
        }
    }

    /**
     * Returns every repeat occurrence after the first, in list order, because HashSet.add returns
     * false for an element already present; for example [a, b, a, a] gives [a, a] and an empty
     * list gives an empty result.
     */
    private static <T> List<T> getDuplicateElements(List<T> list) {

        List<T> result = new ArrayList<T>();
        Set<T> set = new HashSet<T>();
        // 遍历list，将遍历到的元素放入set，如果放入失败说明是重复元素
        for (T e : list) {
            if (!set.add(e)) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so defaults written into the
     * message by earlier steps stay applied even when a later check throws.
     */
    private void validate(APIConvertVmFromForeignHypervisorMsg msg) {
        // A null, empty or whitespace-only job name is replaced, e.g. name "web01" gives
        // "V2V-web01".
        if(msg.getLongJobName() == null || msg.getLongJobName().trim().equals("")){
            msg.setLongJobName("V2V-"+msg.getName());
        }

        // The url must start with either the VMware or the KVM v2v prefix; everything else is
        // rejected before any lookup.
        if (!msg.getUrl().startsWith(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX) && !msg.getUrl().startsWith(KVMV2VConstant.KVM_V2V_URL_PREFIX)) {
            throw new ApiMessageInterceptionException(argerr("invalid v2v url: %s", msg.getUrl()));
        }

        // Outside unit tests, the rest of a VMware url after the prefix is read as a local vm
        // instance uuid, and that vm must have hypervisor type "ESX"; a missing row gives null and
        // the same error. KVM urls skip this lookup.
        if (!CoreGlobalProperty.UNIT_TEST_ON && msg.getUrl().startsWith(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX)) {
            String srcVmUuid = msg.getUrl().substring(VMwareV2VConstant.VMWARE_V2V_URL_PREFIX.length());
            String hypervisorType = Q.New(VmInstanceVO.class).select(VmInstanceVO_.hypervisorType)
                    .eq(VmInstanceVO_.uuid, srcVmUuid).findValue();
            if (hypervisorType == null || !hypervisorType.equals("ESX")) {
                throw new ApiMessageInterceptionException(argerr("vm instance[uuid:%s] does not exist or is not a vmware vm", srcVmUuid));
            }
        }

        if (msg.getConversionHostUuid() == null) {
            throw new ApiMessageInterceptionException(argerr("conversionHostUuid should not be null"));
        }

        // The conversion host record is loaded by uuid, and the host it points to must be
        // Connected.
        final V2VConversionHostVO conHost = dbf.findByUuid(msg.getConversionHostUuid(), V2VConversionHostVO.class);
        if (!Q.New(HostVO.class).eq(HostVO_.uuid, conHost.getHostUuid()).eq(HostVO_.status, HostStatus.Connected).isExists()) {
            throw new ApiMessageInterceptionException(argerr("underlying host of conversion host[uuid:%s] should be Connected", msg.getConversionHostUuid()));
        }

        // Looks up the cluster of the conversion host's underlying host and requires a
        // PrimaryStorageClusterRefVO row linking that cluster to the requested primary storage.
        new SQLBatch() {
            @Override
            protected void scripts() {
                String clsUuid = q(HostVO.class).select(HostVO_.clusterUuid).eq(HostVO_.uuid, conHost.getHostUuid()).findValue();
                boolean valid = q(PrimaryStorageClusterRefVO.class).eq(PrimaryStorageClusterRefVO_.clusterUuid, clsUuid)
                        .eq(PrimaryStorageClusterRefVO_.primaryStorageUuid, msg.getPrimaryStorageUuid())
                        .isExists();
                if (!valid) {
                    throw new ApiMessageInterceptionException(argerr("conversion host[uuid:%s] cannot connect to primary storage[uuid:%s]"
                            , msg.getConversionHostUuid(), msg.getPrimaryStorageUuid()));
                }
            }
        }.execute();

        // Platform defaults to Linux when not given.
        if (msg.getPlatform() == null) {
            msg.setPlatform(ImagePlatform.Linux.toString());
        }

        Set<String> macs = new HashSet<>();
        if(msg.getSystemTags() != null){
            // Custom MAC tags are split on "::", and the third field is lowercased, so
            // "FA:16:3E:00:00:01" and "fa:16:3e:00:00:01" collide. macs is filled as a side effect
            // of the filter, and findAny stops at the first repeat, so the set holds every
            // requested MAC only when no duplicate exists, the only case that reaches the next
            // check.
            Optional<String> tag = msg.getSystemTags().stream().filter(t->VmSystemTags.CUSTOM_MAC.isMatch(t)).map(t->t.split("::")[2].toLowerCase()).filter(t->!(macs.add(t))).findAny();
            if (tag.isPresent()) {
                throw new ApiMessageInterceptionException(argerr("Not allowed same mac [%s]",tag.get()));
            }
        }

        // Every requested MAC is checked against existing ones through MacOperator with the "KVM"
        // argument, and all matches are reported in one error.
        MacOperator mo = new MacOperator();
        List<String> duplicateMacs = macs.stream().filter(mac -> mo.checkDuplicateMac("KVM",mac)).collect(Collectors.toList());
        if(!duplicateMacs.isEmpty()){
            throw new ApiMessageInterceptionException(argerr("Duplicate mac address %s",duplicateMacs));
        }

        // Only the first repeated L3 uuid is named in the error, although all repeats are
        // collected.
        List<String> uuids = new ArrayList<>(msg.getL3NetworkUuids());
        List<String> duplicateElements = getDuplicateElements(uuids);
        if(duplicateElements.size() > 0){
            throw new ApiMessageInterceptionException(argerr("Can't add same uuid in the l3Network,uuid: %s" , duplicateElements.get(0)));
        }

        // One query fetches uuid, system flag and state; tuple indexes 0, 1 and 2 follow this
        // select order. Requested uuids with no row produce no tuple and are not checked by this
        // loop.
        List<Tuple> l3ts = Q.New(L3NetworkVO.class)
                .select(L3NetworkVO_.uuid, L3NetworkVO_.system, L3NetworkVO_.state)
                .in(L3NetworkVO_.uuid, msg.getL3NetworkUuids())
                .listTuple();
        for (Tuple t : l3ts) {
            String l3Uuid = t.get(0, String.class);
            Boolean system = t.get(1, Boolean.class);
            L3NetworkState state = t.get(2,  L3NetworkState.class);
            if (state != L3NetworkState.Enabled) {
                throw new ApiMessageInterceptionException(argerr("l3Network[uuid:%s] is Disabled, can not create vm on it", l3Uuid));
            }
            // A system network is allowed only when the type is set to something other than the
            // user vm type; a null type counts as a user vm, matching the default applied just
            // after the loop.
            if (system) {
                if (msg.getType() == null || VmInstanceConstant.USER_VM_TYPE.equals(msg.getType())) {
                    throw new ApiMessageInterceptionException(argerr("l3Network[uuid:%s] is system network, can not create user vm on it"
                            , l3Uuid));
                }
            }
        }
        // The default type is set only after the system-network loop, which already treats null as
        // the user vm type.
        if (msg.getType() == null) {
            msg.setType(VmInstanceConstant.USER_VM_TYPE);
        }

        // Worked cases: l3NetworkUuids [x] with no default sets default x; [x, y] with no default
        // is rejected; [x, y] with default z is rejected; an empty list with no default also takes
        // the first branch, since its size is not 1.
        if (VmInstanceConstant.USER_VM_TYPE.equals(msg.getType())) {
            // if has only one l3 network and defaultL3NetworkUuid if null, we can directly set defaultL3NetworkUuid.
            // if defaultL3NetworkUuid is not null, we need check whether its uuid is on l3NetworkUuids or not
            if (msg.getDefaultL3NetworkUuid() == null && msg.getL3NetworkUuids().size() != 1) {
                throw new ApiMessageInterceptionException(argerr("there are more than one L3 network specified in l3NetworkUuids, but defaultL3NetworkUuid is null"));
            } else if (msg.getDefaultL3NetworkUuid() == null && msg.getL3NetworkUuids().size() == 1) {
                msg.setDefaultL3NetworkUuid(msg.getL3NetworkUuids().get(0));
            } else if (msg.getDefaultL3NetworkUuid() != null && !msg.getL3NetworkUuids().contains(msg.getDefaultL3NetworkUuid())) {
                throw new ApiMessageInterceptionException(argerr("defaultL3NetworkUuid[uuid:%s] is not in l3NetworkUuids%s"
                        , msg.getDefaultL3NetworkUuid(), msg.getL3NetworkUuids()));
            }
        }

        // Keeps only the most specific placement: a host uuid clears cluster and zone, and a
        // cluster uuid clears zone, so at most one of the three checks below runs.
        if (msg.getHostUuid() != null) {
            msg.setClusterUuid(null);
            msg.setZoneUuid(null);
        } else if (msg.getClusterUuid() != null) {
            msg.setZoneUuid(null);
        }

        // Only an explicitly Disabled zone is rejected; an unknown zone uuid yields a null state
        // and passes. The cluster check below works the same way.
        if (msg.getZoneUuid() != null) {
            ZoneState zoneState = Q.New(ZoneVO.class).select(ZoneVO_.state)
                    .eq(ZoneVO_.uuid, msg.getZoneUuid())
                    .findValue();
            if (zoneState == ZoneState.Disabled) {
                throw new ApiMessageInterceptionException(argerr("zone[uuid:%s] is specified but it's Disabled, can not create vm from it"
                        , msg.getZoneUuid()));
            }
        }

        if (msg.getClusterUuid() != null) {
            ClusterState clusterState = Q.New(ClusterVO.class).select(ClusterVO_.state)
                    .eq(ClusterVO_.uuid, msg.getClusterUuid())
                    .findValue();
            if (clusterState == ClusterState.Disabled) {
                throw new ApiMessageInterceptionException(argerr("cluster[uuid:%s] is specified but it's Disabled, can not create vm from it"
                        , msg.getClusterUuid()));
            }
        }

        // State and status come from one tuple in select order: a Disabled state is rejected
        // first, then any status other than Connected.
        if (msg.getHostUuid() != null) {
            Tuple t = Q.New(HostVO.class).select(HostVO_.state, HostVO_.status)
                    .eq(HostVO_.uuid, msg.getHostUuid())
                    .findTuple();
            HostState hostState = t.get(0, HostState.class);
            if (hostState == HostState.Disabled) {
                throw new ApiMessageInterceptionException(argerr("host[uuid:%s] is specified but it's Disabled, can not create vm from it"
                        , msg.getHostUuid()));
            }
            HostStatus connectionState = t.get(1, HostStatus.class);
            if (connectionState != HostStatus.Connected) {
                throw new ApiMessageInterceptionException(argerr("host[uuid:%s] is specified but it's connection status is %s, can not create vm from it"
                        , msg.getHostUuid(), connectionState));
            }
        }

        // The storage type must be one of five names compared exactly; supported storage must be
        // both Enabled and Connected, and failing either condition gives the same error.
        PrimaryStorageVO psVO = dbf.findByUuid(msg.getPrimaryStorageUuid(), PrimaryStorageVO.class);
        if (psVO.getType().equals("Ceph") || psVO.getType().equals("NFS") || psVO.getType().equals("LocalStorage") || psVO.getType().equals("SharedMountPoint") || psVO.getType().equals("SharedBlock")) {
            if (psVO.getState() != PrimaryStorageState.Enabled || psVO.getStatus() != PrimaryStorageStatus.Connected) {
                throw new ApiMessageInterceptionException(argerr("primary storage[uuid:%s] is neither Enabled nor Connected", msg.getPrimaryStorageUuid()));
            }
        } else {
            throw new ApiMessageInterceptionException(argerr("primary storage[uuid:%s] is not supported for v2v", msg.getPrimaryStorageUuid()));
        }
    }

    /**
     * Attaching is refused while any long job whose jobName equals the conversion message's simple
     * class name is Running, Waiting or Suspended. The volume and host uuids appear only in the
     * error text.
     */
    private void validate(APIAttachDataVolumeToHostMsg msg) {
        List<String> jobUuids = Q.New(LongJobVO.class).select(LongJobVO_.uuid)
                .eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .in(LongJobVO_.state, Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended))
                .listValues();
        if (CollectionUtils.isNotEmpty(jobUuids)) {
            throw new ApiMessageInterceptionException(argerr("there are some v2v jobs in progress. can not attach volume[%s] to host[%s]", msg.getVolumeUuid(), msg.getHostUuid()));
        }
    }

    /**
     * Uses the same long-job query as the attach check, so attach and detach are blocked under
     * identical conditions.
     */
    private void validate(APIDetachDataVolumeFromHostMsg msg) {
        List<String> jobUuids = Q.New(LongJobVO.class).select(LongJobVO_.uuid)
                .eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .in(LongJobVO_.state, Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended))
                .listValues();
        if (CollectionUtils.isNotEmpty(jobUuids)) {
            throw new ApiMessageInterceptionException(argerr("there are some v2v jobs in progress. can not detach volume[%s] from host[%s]", msg.getVolumeUuid(), msg.getHostUuid()));
        }
    }

    /**
     * Classes this global interceptor asks to receive; intercept also handles three v2v message
     * types that are not listed here.
     */
    @Override
    public List<Class> getMessageClassToIntercept() {
        return Arrays.asList(APIAttachDataVolumeToHostMsg.class, APIDetachDataVolumeFromHostMsg.class);
    }

    /**
     * Asks to run at the front of the global interceptor chain.
     */
    @Override
    public GlobalApiMessageInterceptor.InterceptorPosition getPosition() {
        return GlobalApiMessageInterceptor.InterceptorPosition.FRONT;
    }
}
