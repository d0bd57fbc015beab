/*
 * Cleans up conversion hosts when a VMware source VM becomes Running again. For ESX VMs, or any VM
 * while unit tests are on, it builds the v2v URL from the VM UUID. It does nothing if a convert
 * job for that URL is still running, waiting or suspended. Otherwise it sends a
 * CleanUpV2VConversionHostMsg to each distinct conversion host cached for the URL. Each send goes
 * through cleanUpConversionHost, which runs lambda$1_aroundBody0 under the AsyncSafeAspect around
 * advice using the static join point ajc$tjp_0.
 */
package org.fenlario.v2v.vmware;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.fenlario.core.CoreGlobalProperty;
import org.fenlario.core.aspect.AsyncSafeAspect;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.EventCallback;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.NopeWhileDoneCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.header.vm.VmCanonicalEvents;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.v2v.APIConvertVmFromForeignHypervisorMsg;
import org.fenlario.v2v.CleanUpV2VConversionHostMsg;
import org.fenlario.v2v.ConvertVmFromForeignHypervisorMsg;
import org.fenlario.v2v.V2VConstant;
import org.fenlario.v2v.V2VConversionCacheVO;
import org.fenlario.v2v.V2VConversionCacheVO_;

class VMwareV2VBase$1 extends EventCallback {
    final VMwareV2VBase base;

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // The static join point must exist before any instance wraps a clean-up call in
        // cleanUpConversionHost.
        ajc$preClinit();
    }

    VMwareV2VBase$1(VMwareV2VBase base) {
        this.base = base;
    }

    // base of the convert ShareFlow, as the flows VMwareV2VBase$1$1..$1$9 reach it
    static VMwareV2VBase _access$2(ConvertBitsFlow flow) {
        return flow.base;
    }

    @Override
    public void run(Map tokens, Object data) {
        VmCanonicalEvents.VmStateChangedData d = (VmCanonicalEvents.VmStateChangedData) data;
        // Events that carry no VM inventory are ignored.
        if (d.getInventory() == null) {
            return;
        }

        // UNIT_TEST_ON lets the check pass for any hypervisor type.
        if ("ESX".equals(d.getInventory().getHypervisorType()) || CoreGlobalProperty.UNIT_TEST_ON) {
            // Only a transition to Running triggers clean-up; any other new state leaves the cache
            // alone.
            if (VmInstanceState.Running.toString().equals(d.getNewState())) {
                // This URL, made of VMWARE_V2V_URL_PREFIX followed by the VM UUID, is the key
                // matched against both job data and the conversion cache.
                String vmUrl = VMwareV2VConstant.VMWARE_V2V_URL_PREFIX + d.getInventory().getUuid();
                // Reads the jobData of APIConvertVmFromForeignHypervisorMsg long jobs in the three
                // active states, parses each as a ConvertVmFromForeignHypervisorMsg and compares
                // its URL with this VM's URL.
                boolean jobRunning = Q.New(LongJobVO.class).eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName()).in(LongJobVO_.state, Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended)).select(LongJobVO_.jobData).listValues().stream().anyMatch((it) -> {
                    return JSONObjectUtil.toObject((String) it, ConvertVmFromForeignHypervisorMsg.class).getUrl().equals(vmUrl);
                });
                // A conversion of this VM that is still in progress keeps its hosts untouched.
                if (jobRunning) {
                    return;
                }
                List<String> conversionHostUuids = Q.New(V2VConversionCacheVO.class).eq(V2VConversionCacheVO_.srcVmUrl, vmUrl).select(V2VConversionCacheVO_.conversionHostUuid).listValues();
                // Duplicates are dropped, so cache rows pointing at hosts h1, h1 and h2 produce
                // two clean-up messages.
                Collection distinctConversionHostUuids = conversionHostUuids.stream().distinct().collect(Collectors.toList());
                new While<>(distinctConversionHostUuids).all((uuid, coml) -> cleanUpConversionHost(vmUrl, (String) uuid, coml)).run(new NopeWhileDoneCompletion());
            }
        }
    }

    // runs the clean-up body through the AsyncSafeAspect around advice
    private void cleanUpConversionHost(String vmUrl, String uuid, WhileCompletion coml) {
        // The state array order (this, vmUrl, uuid, coml, point) must match the casts in
        // VMwareV2VBase$1$AjcClosure1.run.
        Object[] args = new Object[]{vmUrl, uuid, coml};
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, args);
        Object[] state = new Object[]{this, vmUrl, uuid, coml, point};
        AsyncSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(new VMwareV2VBase$1$AjcClosure1(state), point);
    }

    /**
     * The message carries the host UUID, the source URL and the VMware v2v type, and is routed by
     * the host UUID. It is sent without a callback, so no reply is handled here.
     */
    static final void lambda$1_aroundBody0(VMwareV2VBase$1 self, String vmUrl, String uuid, WhileCompletion coml, JoinPoint point) {
        CleanUpV2VConversionHostMsg msg = new CleanUpV2VConversionHostMsg();
        msg.setUuid(uuid);
        msg.setSrcVmUrl(vmUrl);
        msg.setV2VType(VMwareV2VConstant.VMWARE_V2V_TYPE);
        self.base.bus.makeTargetServiceIdByResourceUuid(msg, V2VConstant.SERVICE_ID, uuid);
        self.base.bus.send(msg);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VMwareV2VBase.java", VMwareV2VBase$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$1", "org.fenlario.v2v.vmware.VMwareV2VBase$1", "java.lang.String:java.lang.String:org.fenlario.header.core.WhileCompletion", "arg0:uuid:coml", "", "void"), 155);
    }
}
