// Stand-in for the absent cloud management server: lets a rolling-back flow hand over to the previous one.
package org.fenlario.header.core.workflow;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.errorcode.ErrorCode;

public interface FlowRollback extends AsyncBackup {
    void rollback();

    void skipRestRollbacks();

    ErrorCode getErrorCode();
}
