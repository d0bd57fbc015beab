/*
 * Sends a cleanup request for a v2v conversion host as a workflow step that has no rollback. It
 * reads the conversion spec from the shared flow data map and routes the message to the v2v
 * service instance responsible for that host. The flow always moves on once any reply arrives.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class CleanUpV2VConversionHostFlow extends NoRollbackFlow {
    private static final CLogger logger = Utils.getLogger(CleanUpV2VConversionHostFlow.class);

    @Autowired
    protected CloudBus bus;


    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The spec must already be in the map under the VmInstanceSpec key; if it is absent, the
        // calls below throw a NullPointerException.
        V2VConversionSpec v2vSpec = (V2VConversionSpec)data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());

       CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
       msg.setUuid(v2vSpec.getConversionHostUuid());
       msg.setSrcVmUrl(v2vSpec.getSrcVmUrl());
       msg.setV2VType(v2vSpec.getV2vType());
       // Routing by the conversion host uuid sends the message to the v2v service instance tied to
       // that host, not to the local one.
       bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, v2vSpec.getConversionHostUuid());
       bus.send(msg, new CleanUpV2VConversionHostCallBack(trigger));

    }
}
