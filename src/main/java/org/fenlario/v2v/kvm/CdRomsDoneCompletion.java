/*
 * Adapts a NoErrorCompletion to the end of a While loop by dropping any errors the loop collected
 * and simply telling the wrapped completion it is done.
 */
package org.fenlario.v2v.kvm;

import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

class CdRomsDoneCompletion extends WhileDoneCompletion {
    private final NoErrorCompletion completion;

    CdRomsDoneCompletion(NoErrorCompletion completion) {
        super(completion);
        this.completion = completion;
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        completion.done();
    }
}
