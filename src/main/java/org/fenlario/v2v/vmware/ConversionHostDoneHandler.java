/*
 * Success handler for the conversion host update chain. It keeps the factory but does nothing,
 * because both chain steps have already finished their work when it is reached.
 */
package org.fenlario.v2v.vmware;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class ConversionHostDoneHandler extends FlowDoneHandler {
    final VMwareV2VFactory factory;

    ConversionHostDoneHandler(VMwareV2VFactory factory, AsyncBackup asyncBackup, AsyncBackup... asyncBackups) {
        super(asyncBackup, asyncBackups);
        this.factory = factory;
    }

    @Override
    public void handle(Map data) {
        // nothing to do once the conversion host is updated
    }
}
