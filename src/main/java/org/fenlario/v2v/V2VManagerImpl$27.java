/*
 * Completion for adding a V2V conversion host: its result, either an inventory or an error code,
 * is written into the pending APIAddV2VConversionHostEvent, and that event is published on the
 * manager's bus. Each callback first runs SetThreadContextAspect's before advice. It then goes
 * through AsyncBackupAspect's around advice and, in the second layer, CompletionSingleCallAspect's
 * around advice. The body that fills and publishes the event runs last.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class V2VManagerImpl$27 extends ReturnValueCompletion<V2VConversionHostInventory> {
    final V2VManagerImpl manager;
    /**
     * Both outcomes fill this one event: success sets its inventory and failure sets its error.
     * Either way, this same object is published.
     */
    private final APIAddV2VConversionHostEvent evt;

    V2VManagerImpl$27(V2VManagerImpl impl, AsyncBackup backup, AsyncBackup[] backups, APIAddV2VConversionHostEvent event) {
        super(backup, backups);
        this.manager = impl;
        this.evt = event;
        // HasThreadContextAspect's after advice runs only once both fields have been assigned.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(V2VConversionHostInventory returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new V2VManagerImpl$27$AjcClosure3(new Object[]{this, returnValue}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        // The closure carries this callback and the error code, so the around advice can resume
        // into fail_aroundBody6.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new V2VManagerImpl$27$AjcClosure7(new Object[]{this, errorCode}));
    }

    static final void success_aroundBody0(V2VManagerImpl$27 ajc$this, V2VConversionHostInventory returnValue) {
        // The inventory is stored before publishing, so subscribers receive the event with the
        // added host already in it.
        ajc$this.evt.setInventory(returnValue);
        ajc$this.manager.bus.publish(ajc$this.evt);
    }

    static final void success_aroundBody2(V2VManagerImpl$27 ajc$this, V2VConversionHostInventory returnValue) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(ajc$this, new V2VManagerImpl$27$AjcClosure1(new Object[]{ajc$this, returnValue}));
    }

    static final void fail_aroundBody4(V2VManagerImpl$27 ajc$this, ErrorCode errorCode) {
        ajc$this.evt.setError(errorCode);
        ajc$this.manager.bus.publish(ajc$this.evt);
    }

    /**
     * This is the second layer of the failure path, reached through the closure built in fail. It
     * hands off to CompletionSingleCallAspect with a further closure that holds the same callback
     * and error.
     */
    static final void fail_aroundBody6(V2VManagerImpl$27 ajc$this, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(ajc$this, new V2VManagerImpl$27$AjcClosure5(new Object[]{ajc$this, errorCode}));
    }
}
