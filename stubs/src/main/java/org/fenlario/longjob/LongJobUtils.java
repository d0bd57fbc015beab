// Stand-in for the absent cloud management server: helpers long jobs call about their own state.
package org.fenlario.longjob;

import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.header.vo.ResourceVO_;

public class LongJobUtils {
    /** code of the error a job fails with when it waits to be resumed (the job becomes Suspended) */
    public static final String INTERRUPTED = "LONG_JOB_INTERRUPTED";
    public static final String CANCELED = "LONG_JOB_CANCELED";

    public static boolean jobCanceled(String longJobUuid) {
        LongJobState state = Q.New(LongJobVO.class).select(LongJobVO_.state).eq(ResourceVO_.uuid, longJobUuid).findValue();
        return state == LongJobState.Canceling || state == LongJobState.Canceled;
    }

    public static ErrorCode cancelErr(String longJobUuid) {
        return new ErrorCode(CANCELED, String.format("long job[uuid:%s] has been canceled", longJobUuid));
    }

    public static ErrorCode interruptedErr(String longJobUuid, ErrorCode cause) {
        ErrorCode err = new ErrorCode(INTERRUPTED, String.format("long job[uuid:%s] is interrupted", longJobUuid));
        err.setCause(cause);
        return err;
    }

    public static void setJobResult(String longJobUuid, String result) {
        SQL.New(LongJobVO.class).eq(ResourceVO_.uuid, longJobUuid).set(LongJobVO_.jobResult, result).update();
    }

    static ErrorCode jobNotFound(String longJobUuid) {
        return Platform.argerr("long job[uuid:%s] not found", longJobUuid);
    }
}
