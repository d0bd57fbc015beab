// Stand-in for the absent cloud management server: fails an AsyncBackup in the way its kind allows.
package org.fenlario.core.aspect;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.gc.GCCompletion;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.core.AbstractCompletion;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class AsyncBackups {
    private static final CLogger logger = Utils.getLogger(AsyncBackups.class);

    public static ErrorCode toError(Throwable t) {
        return t instanceof OperationFailureException ? ((OperationFailureException) t).getErrorCode()
                : Platform.operr("unhandled exception: %s", t);
    }

    /** completions fail, no-error completions and queues go on, messages get an error reply or event */
    public static void fail(AsyncBackup backup, ErrorCode err) {
        if (backup instanceof Completion) {
            ((Completion) backup).fail(err);
        } else if (backup instanceof ReturnValueCompletion) {
            ((ReturnValueCompletion<?>) backup).fail(err);
        } else if (backup instanceof NoErrorCompletion) {
            ((NoErrorCompletion) backup).done();
        } else if (backup instanceof WhileDoneCompletion) {
            ErrorCodeList errs = new ErrorCodeList();
            errs.getCauses().add(err);
            ((WhileDoneCompletion) backup).done(errs);
        } else if (backup instanceof WhileCompletion) {
            ((WhileCompletion) backup).done();
        } else if (backup instanceof FlowTrigger) {
            ((FlowTrigger) backup).fail(err);
        } else if (backup instanceof FlowRollback) {
            ((FlowRollback) backup).rollback();
        } else if (backup instanceof SyncTaskChain) {
            ((SyncTaskChain) backup).next();
        } else if (backup instanceof GCCompletion) {
            ((GCCompletion) backup).fail(err);
        } else if (backup instanceof APIMessage) {
            APIEvent evt = new APIEvent(((APIMessage) backup).getId());
            evt.setError(err);
            Platform.getComponent(CloudBus.class).publish(evt);
        } else if (backup instanceof NeedReplyMessage) {
            Platform.getComponent(CloudBus.class).replyErrorByMessage((NeedReplyMessage) backup, err);
        } else if (backup instanceof AbstractCompletion) {
            failBackups((AbstractCompletion) backup, err);
        } else {
            logger.warn(String.format("nothing to fail for %s: %s", backup, err));
        }
    }

    public static void failBackups(AbstractCompletion completion, ErrorCode err) {
        if (completion.getBackups().isEmpty()) {
            logger.warn(String.format("%s has no backup to take the error: %s", completion.getClass().getName(), err));
        }
        for (AsyncBackup backup : completion.getBackups()) {
            if (backup != null) {
                fail(backup, err);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
