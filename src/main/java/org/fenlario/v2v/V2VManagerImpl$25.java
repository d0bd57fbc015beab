/*
 * Bus callback that finishes adding a V2V conversion host once the request reply arrives. run
 * applies the thread-context and async-backup advice, and the body, run_aroundBody0, branches on
 * the reply. On success it builds and persists a V2VConversionHostVO from the API message fields,
 * creates its tags, refreshes its capacity, reloads the row and completes with its inventory. On
 * failure it completes with the reply's error and writes nothing.
 */
package org.fenlario.v2v;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.MessageReply;

class V2VManagerImpl$25
  extends CloudBusCallBack
{
  final V2VManagerImpl manager;
  private final APIAddV2VConversionHostMsg msg;
  private final ReturnValueCompletion completion;
  
  V2VManagerImpl$25(V2VManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, APIAddV2VConversionHostMsg msg, ReturnValueCompletion completion)
  {
    super(backup, backups);
    this.manager = manager;
    this.msg = msg;
    this.completion = completion;
    HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
  }
  
  public void run(MessageReply reply)
  {
    SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
    // the actual body runs inside the async backup aspect
    AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new V2VManagerImpl$25$AjcClosure1(new Object[] { this, reply }));
  }
  
  static final void run_aroundBody0(V2VManagerImpl$25 callback, MessageReply reply)
  {
    if (reply.isSuccess())
    {
      V2VConversionHostVO vo = new V2VConversionHostVO();
      // A caller-supplied resource UUID is used when present; otherwise a fresh platform UUID is
      // generated.
      if (callback.msg.getResourceUuid() != null) {
        vo.setUuid(callback.msg.getResourceUuid());
      } else {
        vo.setUuid(Platform.getUuid());
      }
      vo.setName(callback.msg.getName());
      vo.setDescription(callback.msg.getDescription());
      vo.setType(callback.msg.getType());
      vo.setHostUuid(callback.msg.getHostUuid());
      vo.setStoragePath(callback.msg.getStoragePath());
      // Every new host starts Enabled, whatever the message contains.
      vo.setState(V2VConversionHostState.Enabled);
      
      // The refreshed entity replaces vo, so the tag and capacity steps use the stored UUID.
      vo = callback.manager.dbf.persistAndRefresh(vo);
      
      // Tags are created only after the row exists, keyed by its UUID and by the VO class's simple
      // name as resource type.
      callback.manager.tagMgr.createTags(callback.msg.getSystemTags(), callback.msg.getUserTags(), vo.getUuid(), V2VConversionHostVO.class.getSimpleName());
      
      new V2VConversionHostCapacityUpdater(vo.getUuid()).refreshV2VConversionHostCapacity();
      
      // The row is read again after the capacity refresh instead of reusing vo, so the inventory
      // shows whatever that refresh stored.
      callback.completion.success(V2VConversionHostInventory.valueOf(callback.manager.dbf.findByUuid(vo.getUuid(), V2VConversionHostVO.class)));
    }
    else
    {
      // On failure no VO is built; the reply's error goes straight to the completion.
      callback.completion.fail(reply.getError());
    }
  }
}
