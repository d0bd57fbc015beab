/*
 * Builds the internal conversion message from either a persisted long job or an API call, filling
 * in any fields those sources leave empty. Both paths take the allocator strategy from
 * V2VGlobalConfig and compute a reserve size by sending a GetVMReserveSizeMsg to the local v2v
 * service and waiting on the bus. The v2v type for that request is picked by matching the source
 * VM URL against the keys of the manager's type map, so a translator is usable only after the
 * manager and bus are injected.
 */
package org.fenlario.v2v;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.identity.AccountResourceRefVO;
import org.fenlario.header.identity.AccountResourceRefVO_;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.message.MessageReply;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class V2VMsgTranslator {
    private final static CLogger logger = Utils.getLogger(V2VMsgTranslator.class);
    @Autowired
    V2VManager v2VManager;
    @Autowired
    CloudBus bus;


    /**
     * Rebuilds the message from the JSON job data and fills only the gaps, so values already
     * stored in the job survive a reload unchanged.
     */
    public ConvertVmFromForeignHypervisorMsg buildInnerMsgFromLongJobVO(LongJobVO longJobVO){
        ConvertVmFromForeignHypervisorMsg convertVmFromForeignHypervisorMsg = JSONObjectUtil.toObject(longJobVO.getJobData(), ConvertVmFromForeignHypervisorMsg.class);
        if (convertVmFromForeignHypervisorMsg.getAllocatorStrategy() == null) {
            convertVmFromForeignHypervisorMsg.setAllocatorStrategy(V2VGlobalConfig.V2V_HOST_ALLOCATOR_STRATEGY.value());
        }
        if (convertVmFromForeignHypervisorMsg.getResourceUuid() == null) {
            convertVmFromForeignHypervisorMsg.setResourceUuid(Platform.getUuid());
        }
        if (convertVmFromForeignHypervisorMsg.getAccountUuid() == null) {
            // The job's own uuid is the resource whose owning account becomes the message's
            // account.
            String accountUuid = Q.New(AccountResourceRefVO.class)
                    .select(AccountResourceRefVO_.accountUuid)
                    .eq(AccountResourceRefVO_.resourceUuid, longJobVO.getUuid()).findValue();
            convertVmFromForeignHypervisorMsg.setAccountUuid(accountUuid);
        }
        // Zero means not yet known; since a failed size lookup also returns zero, the size is
        // requested again the next time this job is rebuilt.
        if (convertVmFromForeignHypervisorMsg.getReserveSize() == 0){
            convertVmFromForeignHypervisorMsg.setReserveSize(getVMReserveSize(convertVmFromForeignHypervisorMsg));
        }
        return convertVmFromForeignHypervisorMsg;
    }

    /**
     * Copies fields one by one from the API message; the account comes from the session and stays
     * null when there is none.
     */
    public ConvertVmFromForeignHypervisorMsg buildInnerMsgFromAPIMsg(APIConvertVmFromForeignHypervisorMsg msg) {
        ConvertVmFromForeignHypervisorMsg convertVmFromForeignHypervisorMsg = new ConvertVmFromForeignHypervisorMsg();
        convertVmFromForeignHypervisorMsg.setAccountUuid(msg.getSession() == null? null : msg.getSession().getAccountUuid());
        convertVmFromForeignHypervisorMsg.setResourceUuid( msg.getResourceUuid() == null? Platform.getUuid() : msg.getResourceUuid());
        convertVmFromForeignHypervisorMsg.setUrl(msg.getUrl());
        convertVmFromForeignHypervisorMsg.setName(msg.getName());
        convertVmFromForeignHypervisorMsg.setDescription(msg.getDescription());
        convertVmFromForeignHypervisorMsg.setConversionHostUuid(msg.getConversionHostUuid());
        convertVmFromForeignHypervisorMsg.setSshPrivKey(msg.getSshPrivKey());
        convertVmFromForeignHypervisorMsg.setCpuNum(msg.getCpuNum());
        convertVmFromForeignHypervisorMsg.setMemorySize(msg.getMemorySize());
        convertVmFromForeignHypervisorMsg.setPauseVm(msg.isPauseVm());
        // Always the global setting here, never a value from the API message.
        convertVmFromForeignHypervisorMsg.setAllocatorStrategy(V2VGlobalConfig.V2V_HOST_ALLOCATOR_STRATEGY.value());
        convertVmFromForeignHypervisorMsg.setZoneUuid(msg.getZoneUuid());
        convertVmFromForeignHypervisorMsg.setClusterUuid(msg.getClusterUuid());
        convertVmFromForeignHypervisorMsg.setHostUuid(msg.getHostUuid());
        convertVmFromForeignHypervisorMsg.setPrimaryStorageUuid(msg.getPrimaryStorageUuid());
        convertVmFromForeignHypervisorMsg.setL3NetworkUuids(msg.getL3NetworkUuids());
        convertVmFromForeignHypervisorMsg.setDefaultL3NetworkUuid(msg.getDefaultL3NetworkUuid());
        convertVmFromForeignHypervisorMsg.setPlatform(msg.getPlatform());
        convertVmFromForeignHypervisorMsg.setType(msg.getType());
        convertVmFromForeignHypervisorMsg.setStrategy(msg.getStrategy());
        convertVmFromForeignHypervisorMsg.setSystemTags(msg.getSystemTags());
        convertVmFromForeignHypervisorMsg.setUserTags(msg.getUserTags());
        convertVmFromForeignHypervisorMsg.setConvertStrategy(msg.getConvertStrategy());
        convertVmFromForeignHypervisorMsg.setVolumeFilters(msg.getVolumeFilters());
        convertVmFromForeignHypervisorMsg.setReserveSize(getVMReserveSize(msg));
        convertVmFromForeignHypervisorMsg.setRootFileSystem(msg.getRootFileSystem());
        return convertVmFromForeignHypervisorMsg;
    }

    /**
     * Copies into a throwaway API message only the id, URL, convert strategy, volume filters and
     * conversion host, which are all the other overload reads.
     */
    private long getVMReserveSize(ConvertVmFromForeignHypervisorMsg msg){
        APIConvertVmFromForeignHypervisorMsg amsg = new APIConvertVmFromForeignHypervisorMsg();
        amsg.setId(msg.getId());
        amsg.setUrl(msg.getUrl());
        amsg.setConvertStrategy(msg.getConvertStrategy());
        amsg.setVolumeFilters(msg.getVolumeFilters());
        amsg.setConversionHostUuid(msg.getConversionHostUuid());
        return getVMReserveSize(amsg);
    }
    private long getVMReserveSize(APIConvertVmFromForeignHypervisorMsg msg){
        Map<String, V2VType> v2vTypeMap = v2VManager.getV2VTypeMap();
        String jobUuid = msg.getId();
        String srcVmUrl = msg.getUrl();
        List<VolumeFilterInfo> volumeFilterInfos = msg.getVolumeFilters();
        String targetFormat;
        // CapacityOptimized asks for qcow2; every other strategy name gets raw.
        if(msg.getConvertStrategy().equals(V2VConvertStrategy.CapacityOptimized.toString())){
            targetFormat = "qcow2";
        }else{
            targetFormat = "raw";
        }

        // Type keys act as URL prefixes; if more than one key is a prefix of the URL, whichever
        // the key set yields first is used.
        Optional<String> type = v2vTypeMap.keySet().stream().filter(s -> srcVmUrl.startsWith(s)).findFirst();
        if(!type.isPresent()){
            throw new OperationFailureException(operr("can not find type for src vm[url:%s]", srcVmUrl));
        }

        V2VType v2VType = v2vTypeMap.get(type.get());

        GetVMReserveSizeMsg getVMReserveSizeMsg = new GetVMReserveSizeMsg();
        getVMReserveSizeMsg.setV2VType(v2VType.toString());
        getVMReserveSizeMsg.setSrcVMUrl(srcVmUrl);
        getVMReserveSizeMsg.setVolumeFilterInfos(volumeFilterInfos);
        getVMReserveSizeMsg.setFormat(targetFormat);
        getVMReserveSizeMsg.setConversionHostUuid(msg.getConversionHostUuid());
        // Routes the request to the local v2v service and blocks until it replies.
        bus.makeLocalServiceId(getVMReserveSizeMsg, V2VConstant.SERVICE_ID);
        MessageReply reply = bus.call(getVMReserveSizeMsg);
        // A failed reply yields a reserve size of zero instead of an error, so the conversion
        // message is still built.
        if(!reply.isSuccess()){
            return 0;
        }
        GetVMReserveSizeReply getVMReserveSizeReply = (GetVMReserveSizeReply) reply;
        logger.info(String.format("get convert job %s reserve size %s successed", jobUuid, getVMReserveSizeReply.getSize()));
        return getVMReserveSizeReply.getSize();
    }
}
