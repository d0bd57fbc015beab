/*
 * Loop-done completion that advances the flow trigger directly, ignoring the collected error list.
 */
package org.fenlario.v2v;

import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

class V2VManagerImpl$2$3 extends WhileDoneCompletion {
    final V2VManagerImpl$2 parent;

    public void done(ErrorCodeList errorCodeList) {
		// No aspect wraps this call and no thread-context advice runs in the constructor, unlike
		// V2VManagerImpl$2$2.
		trigger.next();
}

    V2VManagerImpl$2$3(V2VManagerImpl$2 parent,org.fenlario.header.core.AsyncBackup backup, org.fenlario.header.core.AsyncBackup[] backups, final FlowTrigger trigger) {
        super(backup,backups);
        this.parent = parent;
        this.trigger = trigger;
    }

     private final FlowTrigger trigger;
}
