/*
 * Runs the conversion step of a v2v workflow. It reports progress, sends the shared conversion
 * spec to the local v2v service, and passes the reply to a callback. On success the callback fills
 * in the spec and writes a success marker into the data map. On rollback, the absence of that
 * marker decides whether a cleanup request is sent to the conversion host before rolling back
 * further.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.progress.ProgressReportService;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.header.core.workflow.Flow;
import org.fenlario.header.core.workflow.FlowRollback;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class ConvertBitsFromForeignHypervisorFlow implements Flow {
    private static final CLogger logger = Utils.getLogger(ConvertBitsFromForeignHypervisorFlow.class);
    @Autowired
    protected ThreadFacade thdf;
    @Autowired
    private CloudBus bus;

    /**
     * Key under which the callback stores true after a successful conversion.
     */
    static final String SUCCESS = "v2v.ConvertBitsFromForeignHypervisorFlow.success";

    @Override
    public void run(FlowTrigger trigger, Map data) {
        ProgressReportService.taskProgress("convert bits");
        V2VConversionSpec v2vSpec = (V2VConversionSpec)data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());

        ConvertBitsFromForeignHypervisorMsg msg = new ConvertBitsFromForeignHypervisorMsg();
        msg.setV2vSpec(v2vSpec);
        msg.setV2VType(v2vSpec.getV2vType());
        // Unlike cleanup, the conversion request goes to the local v2v service instance rather
        // than one picked by host uuid.
        bus.makeLocalServiceId(msg, V2VConstant.SERVICE_ID);

       bus.send(msg, new ConvertBitsFromForeignHypervisorCallBack(msg, v2vSpec, data, trigger));
    }

    @Override
    public void rollback(FlowRollback trigger, Map data) {
        // Cleanup is sent only when the success marker is missing. It is sent without a callback,
        // so rollback continues right away without waiting for a reply.
        if (!data.containsKey(SUCCESS)) {
            CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
            V2VConversionSpec v2vSpec = (V2VConversionSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
            msg.setUuid(v2vSpec.getConversionHostUuid());
            msg.setSrcVmUrl(v2vSpec.getSrcVmUrl());
            msg.setV2VType(v2vSpec.getV2vType());
            bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, v2vSpec.getConversionHostUuid());
            bus.send(msg);
        } else {
            trigger.rollback();
            return;
        }


        trigger.rollback();
    }
}
