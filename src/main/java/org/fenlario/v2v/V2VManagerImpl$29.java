/*
 * Sync-chain task that applies a state event to a V2V conversion host. It loads the host row by
 * the message's uuid, derives the next state, saves and reloads the row, and puts the refreshed
 * inventory into the event before publishing it. run passes through SetThreadContextAspect,
 * AsyncBackupAspect and LogSafeAspect, reaching run_aroundBody0 through two closures, and it frees
 * the chain only at the end.
 */
package org.fenlario.v2v;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;

class V2VManagerImpl$29 extends ChainTask {
    final V2VManagerImpl manager;
    private final APIChangeV2VConversionHostStateMsg msg;
    private final APIChangeV2VConversionHostStateEvent evt;

    V2VManagerImpl$29(V2VManagerImpl impl, AsyncBackup backup, AsyncBackup[] backups, APIChangeV2VConversionHostStateMsg msg, APIChangeV2VConversionHostStateEvent event) {
        super(backup, backups);
        this.manager = impl;
        this.msg = msg;
        this.evt = event;
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            // Placing this in finally makes PassMaskWordsAspect's after advice run even when the
            // thread-context advice throws.
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    public String getSyncSignature() {
        // The chain uses this key to group tasks by host. For example, host uuid abc gives
        // change-v2v-conversion-host-state-abc, so every state change for that host shares one
        // signature.
        return "change-v2v-conversion-host-state-" + this.msg.getUuid();
    }

    public void run(final SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new V2VManagerImpl$29$AjcClosure3(new Object[]{this, chain}));
    }

    public String getName() {
        return getSyncSignature();
    }

    static final void run_aroundBody0(V2VManagerImpl$29 ajc$this, SyncTaskChain chain) {
        V2VConversionHostVO vo = ajc$this.manager.dbf.findByUuid(ajc$this.msg.getUuid(), V2VConversionHostVO.class);
        // The new state comes from the stored current state and the event named in the message, so
        // the transition rules live in nextState.
        vo.setState(vo.getState().nextState(V2VConversionHostStateEvent.valueOf(ajc$this.msg.getStateEvent())));
        // The inventory is built from the refreshed row rather than the edited copy, so the event
        // shows what was actually saved.
        vo = ajc$this.manager.dbf.updateAndRefresh(vo);
        ajc$this.evt.setInventory(V2VConversionHostInventory.valueOf(vo));
        ajc$this.manager.bus.publish(ajc$this.evt);
        // The chain is released to its next task only after the event has been published.
        chain.next();
    }

    static final void run_aroundBody2(V2VManagerImpl$29 ajc$this, SyncTaskChain chain) {
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(ajc$this, new V2VManagerImpl$29$AjcClosure1(new Object[]{ajc$this, chain}));
    }
}
