/*
 * Error handler for the conversion host update chain. A failure from either step ends here: the
 * error code is dropped and is not passed on anywhere.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class ConversionHostErrorHandler extends FlowErrorHandler {
    final VMwareV2VFactory factory;

    ConversionHostErrorHandler(VMwareV2VFactory factory, AsyncBackup asyncBackup, AsyncBackup... asyncBackups) {
        super(asyncBackup, asyncBackups);
        this.factory = factory;
    }

    @Override
    public void handle(ErrorCode errCode, Map data) {
        // a failed update is ignored
    }
}
