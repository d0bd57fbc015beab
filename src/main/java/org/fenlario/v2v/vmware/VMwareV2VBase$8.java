/*
 * Completion that handles the agent's answer to a CleanUpV2VConversionHostMsg and replies to that
 * message on the bus on every path. success and fail first run SetThreadContextAspect before
 * advice, then pass themselves and their argument to AsyncBackupAspect around advice; the static
 * aroundBody methods hold the real handling and the single-call wrapping. The reply object from
 * the constructor is sent without modification in each branch.
 */
package org.fenlario.v2v.vmware;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.db.Q;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;
import org.fenlario.v2v.CleanUpV2VConversionHostReply;
import org.fenlario.v2v.V2VConversionCacheHepler;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionCacheVO_;
import org.fenlario.v2v.V2VConversionHostCapacityUpdater;
import org.fenlario.v2v.V2VConversionHostVO;

class VMwareV2VBase$8 extends ReturnValueCompletion<VMwareV2VBase.AgentRsp> {
  final VMwareV2VBase base;
  /**
   * The clean-up request; its uuid serves as the conversion host uuid for the cache query and both
   * capacity updaters, and its source VM URL narrows the query.
   */
  private final CleanUpV2VConversionHostMsg msg;
  private final V2VConversionHostVO cHost;
  private final CleanUpV2VConversionHostReply reply;

  VMwareV2VBase$8(VMwareV2VBase base, AsyncBackup backup, AsyncBackup[] backups, CleanUpV2VConversionHostMsg msg, V2VConversionHostVO cHost, CleanUpV2VConversionHostReply reply) {
    super(backup, backups);
    this.base = base;
    this.msg = msg;
    this.cHost = cHost;
    this.reply = reply;
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }

  @Override
  public void success(VMwareV2VBase.AgentRsp rsp) {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
    Object[] os = new Object[] { this, rsp };
    AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new VMwareV2VBase$8$AjcClosure3(os));
  }

  @Override
  public void fail(ErrorCode errorCode) {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
    Object[] os = new Object[] { this, errorCode };
    AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new VMwareV2VBase$8$AjcClosure7(os));
  }

  static final void success_aroundBody0(VMwareV2VBase$8 self, VMwareV2VBase.AgentRsp rsp) {
    if (rsp.success) {
      // Selects cache rows matching both the message's uuid as conversionHostUuid and its
      // srcVmUrl; an empty list skips the release step but not the refresh below.
      List<V2VConversionCacheVO> vos = Q.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.conversionHostUuid, self.msg.getUuid())
              .eq(V2VConversionCacheVO_.srcVmUrl, self.msg.getSrcVmUrl()).list();
      if(!vos.isEmpty()) {
        V2VConversionHostCapacityUpdater updater = new V2VConversionHostCapacityUpdater(self.msg.getUuid());
        // The reserve size is looked up by source VM URL and host uuid while the matching cache
        // rows are still stored, and only after that are the rows deleted.
        updater.increaseAvailableCapacity(V2VConversionCacheHepler.getCacheRelatedReserveSize(self.msg.getSrcVmUrl(), self.msg.getUuid()));
        self.base.dbf.removeCollection(vos, V2VConversionCacheVO.class);
      }
      // Runs on every successful response, whether or not any cache row was found.
      V2VConversionHostCapacityUpdater updater = new V2VConversionHostCapacityUpdater(self.msg.getUuid());
      updater.refreshV2VConversionHostCapacity();
      VMwareV2VBase.logger.info(String.format("successfully cleaned up vmware v2v conversion host[hostUuid:%s]", self.cHost.getHostUuid()));
    } else {
      VMwareV2VBase.logger.error(String.format("failed to clean up vmware v2v conversion host[hostUuid:%s]", self.cHost.getHostUuid()));
    }
    // Reached from both branches, so the caller gets a reply even when the agent reports failure;
    // no error is set on the reply here.
    self.base.bus.reply(self.msg, self.reply);
  }

  // runs the success body through the single-call guard
  static final void success_aroundBody2(VMwareV2VBase$8 self, VMwareV2VBase.AgentRsp rsp) {
    Object[] os = new Object[] { self, rsp };
    CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self, new VMwareV2VBase$8$AjcClosure1(os));
  }

  static final void fail_aroundBody4(VMwareV2VBase$8 self, ErrorCode errorCode) {
    VMwareV2VBase.logger.error(String.format("failed to clean up vmware v2v conversion host[hostUuid:%s]", self.cHost.getHostUuid()));
    // Same reply as the success path: the error code is neither logged nor copied into the reply.
    self.base.bus.reply(self.msg, self.reply);
  }

  // runs the fail body through the single-call guard
  static final void fail_aroundBody6(VMwareV2VBase$8 self, ErrorCode errorCode) {
    Object[] os = new Object[] { self, errorCode };
    CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self, new VMwareV2VBase$8$AjcClosure5(os));
  }
}
