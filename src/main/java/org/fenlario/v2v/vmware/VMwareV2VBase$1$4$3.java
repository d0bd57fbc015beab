/*
 * Finishes a While loop by calling the wrapped NoErrorCompletion once. The collected ErrorCodeList
 * is ignored, so errors from the loop's items never reach the caller.
 */
package org.fenlario.v2v.vmware;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

class VMwareV2VBase$1$4$3 extends WhileDoneCompletion {

    final VMwareV2VBase$1$4 outer;
    private final NoErrorCompletion completion;

    VMwareV2VBase$1$4$3(VMwareV2VBase$1$4 outer, AsyncBackup backup, AsyncBackup[] otherBackups,
            NoErrorCompletion completion) {
        super(backup, otherBackups);
        this.outer = outer;
        this.completion = completion;
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        completion.done();
    }
}
