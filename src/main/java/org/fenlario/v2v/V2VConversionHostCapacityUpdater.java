/*
 * Keeps a conversion host's availableSize in step with reservations and with the disk space its
 * agent reports. Each public method runs in a transaction. It first locks the host row with a
 * pessimistic write lock, then changes the sizes, then merges and flushes the entity, so
 * concurrent callers on one host wait on that row. The row is found by UUID or by the first result
 * of a caller-supplied query, depending on the constructor. A missing row is logged, and the
 * method returns false or does nothing rather than throwing.
 */
package org.fenlario.v2v;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.TypedQuery;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.errorcode.ErrorFacade;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostConstant;
import org.fenlario.header.message.MessageReply;
import org.fenlario.kvm.KVMAgentCommands;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * preConstruction makes the autowired facades available to instances created with new, before the
 * constructor body runs.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class V2VConversionHostCapacityUpdater {
    private static final CLogger logger = Utils.getLogger(V2VConversionHostCapacityUpdater.class);

    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private CloudBus bus;
    @Autowired
    private ErrorFacade errf;

    private String conversionHostUuid;
    private TypedQuery<V2VConversionHostVO> query;
    private V2VConversionHostVO conversionHostVO;

    public V2VConversionHostCapacityUpdater(TypedQuery<V2VConversionHostVO> query) {
        this.query = query;
    }

    public V2VConversionHostCapacityUpdater(String conversionHostUuid) {
        this.conversionHostUuid = conversionHostUuid;
    }

    /**
     * Loads the host row under PESSIMISTIC_WRITE and stores it in conversionHostVO for the calling
     * method. It returns false when neither lookup finds a row. The lock lasts until the
     * surrounding transaction ends.
     */
    private boolean lockCapacity() {
        if (conversionHostUuid != null) {
            conversionHostVO = dbf.getEntityManager().find(V2VConversionHostVO.class, conversionHostUuid,
                    LockModeType.PESSIMISTIC_WRITE);
        } else if (query != null) {
            query.setLockMode(LockModeType.PESSIMISTIC_WRITE);
            List<V2VConversionHostVO> conversionHosts = query.getResultList();
            conversionHostVO = conversionHosts.isEmpty() ? null : conversionHosts.get(0);
        }

        if (conversionHostVO == null) {
            return false;
        }

        return true;
    }

    private void logDeletedConversionHost() {
        logger.warn(String.format("[V2V ConversionHost Capacity] unable to update capacity for the conversion host[uuid:%s]." +
                " It may have been deleted, cannot find it in database", conversionHostUuid));
    }

    @Transactional
    public boolean increaseAvailableCapacity(Long increaseSize) {
        if (!lockCapacity()) {
            logDeletedConversionHost();
            return false;
        }

        // increaseSize is unboxed here, so a null argument throws NullPointerException.
        long originAvailableSize = conversionHostVO.getAvailableSize();
        conversionHostVO.setAvailableSize(originAvailableSize + increaseSize);
        merge();
        logger.info(String.format("increase conversion host %s capacity, originAvailableSize: %s, increaseSize: %s, availableSize:%s",
                conversionHostVO.getUuid(), originAvailableSize, increaseSize,
                conversionHostVO.getAvailableSize()));
        return true;
    }

    @Transactional
    public boolean reserveCapacity(Long reserveSize) {
        if (!lockCapacity()) {
            logDeletedConversionHost();
            return false;
        }

        // Rejects a reservation that would go negative. With 100 available, reserving 150 throws
        // OperationFailureException, while reserving 60 leaves 40. Reserving exactly the available
        // amount leaves 0.
        if ((conversionHostVO.getAvailableSize() - reserveSize) < 0) {
            throw new OperationFailureException(Platform.operr("cannot reserve %s bytes on the conversion host[uuid:%s], it's short of available capacity",
                    reserveSize, conversionHostVO.getUuid()));
        }

        long originAvailableSize = conversionHostVO.getAvailableSize();
        conversionHostVO.setAvailableSize(originAvailableSize - reserveSize);
        merge();
        logger.info(String.format("reserve conversion host %s capacity, originAvailableSize: %s, reserveSize: %s, availableSize:%s",
                conversionHostVO.getUuid(), originAvailableSize, reserveSize, conversionHostVO.getAvailableSize()));
        return true;
    }

    // Called only by kvm/ConvertBitsFlow's upload design. A conversion host keeps no cpu or memory
    // capacity, so there is nothing to reserve.
    public void reserve(int cpuSize, int memorySize, Completion completion) {
        completion.success();
    }

    private void merge() {
        EntityManager entityManager = dbf.getEntityManager();
        // merge returns the managed copy, which replaces the field so later reads and logs use it.
        // flush writes the change while the row lock is still held.
        conversionHostVO = entityManager.merge(conversionHostVO);
        entityManager.flush();
    }

    // free space plus what the storage dir already holds, minus the size still reserved by cached conversions
    private long calculateAvailableSize(KVMAgentCommands.GetDevCapacityResponse rsp) {
        long totalCacheSize = V2VConversionCacheHepler.getConversionHostTotalReserveSize(conversionHostVO.getUuid());
        // Example: 50 free plus 30 already in the storage dir, minus 20 reserved by cached
        // conversions, gives 60. A negative result is only logged and is still stored.
        long calculateSize = (rsp.availableSize + rsp.dirSize) - totalCacheSize;
        if (calculateSize < 0) {
            logger.warn(String.format("after refresh conversion host %s capacity, available size is less than zero, may cause migration failure",
                    conversionHostVO.getUuid()));
        }

        return calculateSize;
    }

    @Transactional
    public void refreshV2VConversionHostCapacity() {
        if (!lockCapacity()) {
            logDeletedConversionHost();
            return;
        }

        // Asks the host's agent for the capacity of the conversion storage path. The bus call is
        // synchronous and routed to the service owning the host, and the row stays locked while
        // waiting.
        KVMAgentCommands.GetDevCapacityCmd cmd = new KVMAgentCommands.GetDevCapacityCmd();
        cmd.dirPath = conversionHostVO.getStoragePath();

        KVMHostAsyncHttpCallMsg msg = new KVMHostAsyncHttpCallMsg();
        msg.setPath("/host/dev/capacity");
        msg.setCommand(cmd);
        msg.setHostUuid(conversionHostVO.getHostUuid());
        bus.makeTargetServiceIdByResourceUuid(msg, HostConstant.SERVICE_ID, conversionHostVO.getHostUuid());
        MessageReply reply = bus.call(msg);
        // A failure at the bus or inside the agent response leaves the stored sizes unchanged,
        // because nothing is merged.
        if (!reply.isSuccess()) {
            logger.warn(String.format("refresh conversion host capacity failed, %s", reply.getError()));
        } else {
            KVMHostAsyncHttpCallReply hreply = reply.castReply();
            KVMAgentCommands.GetDevCapacityResponse rsp = hreply.toResponse(KVMAgentCommands.GetDevCapacityResponse.class);
            if (!rsp.isSuccess()) {
                logger.warn(String.format("refresh conversion host capacity failed, %s", rsp.getError()));
            } else {
                // totalSize is taken straight from the agent. availableSize is recomputed instead
                // of taken as reported, so space held by cached conversions is subtracted.
                conversionHostVO.setTotalSize(rsp.totalSize);
                conversionHostVO.setAvailableSize(calculateAvailableSize(rsp));
                logger.info(String.format("refresh conversion host %s capacity, totalSize: %s, availableSize:%s",
                        conversionHostVO.getUuid(), conversionHostVO.getTotalSize(),
                        conversionHostVO.getAvailableSize()));
                merge();
            }
        }
    }
}
