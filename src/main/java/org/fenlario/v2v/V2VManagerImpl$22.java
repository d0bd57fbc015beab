/*
 * Flow step that expunges the VM named in the conversion spec, unless the spec already marks the
 * destination VM as ready. It builds an ExpungeVmMsg for that VM's UUID, routes it to the VM
 * service by the same UUID, and sends it on the manager's bus with a callback that holds the flow
 * trigger.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.ExpungeVmMsg;
import org.fenlario.header.vm.VmInstanceConstant;

class V2VManagerImpl$22
  extends NoRollbackFlow
{
  /**
   * Step name, built once in the constructor: "expunge-vm-" followed by the VM UUID, e.g.
   * "expunge-vm-abc" for UUID abc.
   */
  String __name__;
  final V2VManagerImpl manager;
  private final V2VConversionSpec spec;
  
  V2VManagerImpl$22(V2VManagerImpl manager, V2VConversionSpec spec)
  {
    this.manager = manager;
    this.spec = spec;
    __name__ = ("expunge-vm-" + spec.getVmInventory().getUuid());
  }
  
  /**
   * Returns true, meaning skip, whenever the spec reports the destination VM as ready; the data
   * map is not read.
   */
  public boolean skip(Map data)
  {
    return spec.isDstVmReady();
  }
  
  @Override
  public void run(FlowTrigger trigger, Map data)
  {
    ExpungeVmMsg emsg = new ExpungeVmMsg();
    emsg.setVmInstanceUuid(spec.getVmInventory().getUuid());
    // The target service id is derived from the VM UUID, so it must be set before the message is
    // sent.
    manager.bus.makeTargetServiceIdByResourceUuid(emsg, VmInstanceConstant.SERVICE_ID, spec.getVmInventory().getUuid());
    sendExpunge(emsg, trigger);
  }
  
  /**
   * The trigger is given to the callback twice, as its backup and as the trigger to drive, along
   * with an empty extra-backup array.
   */
  private void sendExpunge(ExpungeVmMsg emsg, FlowTrigger trigger)
  {
    // the callback only logs a failed expunge and always moves the flow on
    manager.bus.send(emsg, new V2VManagerImpl$22$1(this, trigger, new AsyncBackup[0], trigger));
  }
}
