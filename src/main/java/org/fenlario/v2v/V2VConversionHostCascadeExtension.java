/*
 * Deletes V2V conversion hosts when the hosts they sit on are deleted, as an extension of the
 * cascade framework on the host edge. asyncCascade hands delete and force-delete actions to
 * handleDeletion and completes any other action code at once. handleDeletion builds one deletion
 * message per conversion host found on the deleted hosts, sends each through the cloud bus with
 * While.all, and reports success once every reply has come back. Failed deletions are logged, not
 * returned.
 */
package org.fenlario.v2v;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cascade.AbstractCascadeExtension;
import org.fenlario.core.cascade.CascadeAction;
import org.fenlario.core.cascade.CascadeConstant;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.MessageReply;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class V2VConversionHostCascadeExtension extends AbstractCascadeExtension {
    static final CLogger logger = Utils.getLogger(V2VConversionHostCascadeExtension.class);

    @Autowired
    private CloudBus bus;

    private static final String NAME = V2VConversionHostVO.class.getSimpleName();

    @Override
    public List<String> getEdgeNames() {
        // Host is the only edge listened on, so only actions issued on hosts reach this extension.
        return Collections.singletonList(HostVO.class.getSimpleName());
    }

    @Override
    public String getCascadeResourceName() {
        return NAME;
    }

    @Override
    public CascadeAction createActionForChildResource(CascadeAction action) {
        // No child action is derived from conversion hosts.
        return null;
    }

    @Override
    public void asyncCascade(CascadeAction action, Completion completion) {
        // Only the two deletion codes lead to work. Every other code completes straight away.
        if (action.isActionCode(CascadeConstant.DELETION_DELETE_CODE, CascadeConstant.DELETION_FORCE_DELETE_CODE)) {
            handleDeletion(action, completion);
        } else {
            completion.success();
        }
    }

    /**
     * done is called after every reply, failed or not, so one failed deletion never holds up the
     * others in the loop.
     */
    private void sendDeletion(V2VConversionHostDeletionMsg msg, WhileCompletion com) {
        bus.send(msg, new CloudBusCallBack(com) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.warn(String.format("failed to delete converison host[uuid:%s], %s", msg.getUuid(), reply.getError()));
                }
                com.done();
            }
        });
    }

    private List<V2VConversionHostDeletionMsg> actionMessageFromAction(CascadeAction action) {
        // A parent issuer other than the host resource yields no messages. Past this check the
        // parent context is read as a list of host inventories.
        if (!HostVO.class.getSimpleName().equals(action.getParentIssuer())) {
            return Collections.emptyList();
        }
        List<HostInventory> hosts = action.getParentIssuerContext();
        // Selects the uuid of every conversion host whose hostUuid is one of the deleted hosts.
        // For example, two deleted hosts with one conversion host each give two uuids and so two
        // messages.
        List<String> conversionHostUuids = Q.New(V2VConversionHostVO.class)
                .in(V2VConversionHostVO_.hostUuid, hosts.stream().map(HostInventory::getUuid).collect(Collectors.toList()))
                .select(V2VConversionHostVO_.uuid)
                .listValues();
        return conversionHostUuids.stream().map(it -> {
            V2VConversionHostDeletionMsg msg = new V2VConversionHostDeletionMsg();
            msg.setUuid(it);
            // Routes each message to the V2V service instance picked by the conversion host's
            // uuid.
            bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, it);
            return msg;
        }).collect(Collectors.toList());
    }

    private void handleDeletion(CascadeAction action, Completion completion) {
        List<V2VConversionHostDeletionMsg> msgs = actionMessageFromAction(action);
        // Nothing to delete, so the While loop is never started.
        if (msgs.isEmpty()) {
            completion.success();
            return;
        }

        // failures of single deletions are only logged, the cascade always succeeds
        new While<>(msgs).all((item, done) -> {
            sendDeletion(item, done);
        }).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                completion.success();
            }
        });
    }
}
