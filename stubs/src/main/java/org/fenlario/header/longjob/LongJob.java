// Stand-in for the absent cloud management server: the work behind a long job (class marked @LongJobFor).
package org.fenlario.header.longjob;

import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.APIEvent;

public interface LongJob {
    void start(LongJobVO job, ReturnValueCompletion<APIEvent> completion);

    void cancel(LongJobVO job, ReturnValueCompletion<Boolean> completion);

    void resume(LongJobVO job, ReturnValueCompletion<APIEvent> completion);

    Class getAuditType();

    String getAuditResourceUuid();
}
