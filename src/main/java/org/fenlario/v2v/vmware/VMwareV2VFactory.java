/*
 * VMware plug-in for the V2V conversion framework. It supplies the conversion type, the URL prefix
 * and a new converter object. It copies high-availability settings from a source VM onto the
 * converted VM. It rejects a second conversion of the same VMware URL while an earlier long job
 * for it is still active. When a host that has a VMware conversion host record connects, it runs a
 * two-step chain that updates that record and then re-applies its bandwidth QoS.
 */
package org.fenlario.v2v.vmware;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.Q;
import org.fenlario.core.workflow.SimpleFlowChain;
import org.fenlario.ha.HaSystemTags;
import org.fenlario.ha.VmHaLevel;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.apimediator.GlobalApiMessageInterceptor;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.host.HostAfterConnectedExtensionPoint;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.longjob.LongJobState;
import org.fenlario.header.longjob.LongJobVO;
import org.fenlario.header.longjob.LongJobVO_;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.tag.SystemTagInventory;
import org.fenlario.header.vm.APIAttachIsoToVmInstanceMsg;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.v2v.APIConvertVmFromForeignHypervisorMsg;
import org.fenlario.v2v.V2V;
import org.fenlario.v2v.V2VConversionHostVO;
import org.fenlario.v2v.V2VConversionHostVO_;
import org.fenlario.v2v.V2VConversionSpec;
import org.fenlario.v2v.V2VFactory;
import org.fenlario.v2v.V2VType;

public class VMwareV2VFactory implements V2VFactory, GlobalApiMessageInterceptor, HostAfterConnectedExtensionPoint {
    public static final V2VType type = new V2VType(VMwareV2VConstant.VMWARE_V2V_TYPE);
    public static final String prefix = VMwareV2VConstant.VMWARE_V2V_URL_PREFIX;

    @Autowired
    CloudBus bus;

    @Override
    public V2VType getV2VType() {
        return type;
    }

    @Override
    public V2V getV2V() {
        return new VMwareV2VBase();
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public V2VConversionSpec createV2VConversionSpec(V2VConversionSpec spec) {
        // The VMware VM id is the source URL with the prefix stripped; removeStart returns the URL
        // unchanged when the prefix is absent, so the tag checks then use the full URL.
        String vmwareVmUuid = StringUtils.removeStart(spec.getSrcVmUrl(), prefix);
        // A source VM tagged for HA gives the destination VM NeverStop HA; ignoreIfExisting covers
        // a destination that already has the tag.
        if (HaSystemTags.HA.hasTag(vmwareVmUuid)) {
            SystemTagCreator creator = HaSystemTags.HA.newSystemTagCreator(spec.getDstVmUuid());
            creator.setTagByTokens(CollectionDSL.map(CollectionDSL.e(HaSystemTags.HA_TOKEN, VmHaLevel.NeverStop.toString())));
            creator.ignoreIfExisting = true;
            creator.create();

            // The source is also tagged to inhibit HA unless it already is. Only a tag created
            // here has its uuid recorded in the spec, so the end of the conversion removes just
            // that tag.
            if (!HaSystemTags.INHIBIT_HA.hasTag(vmwareVmUuid)) {
                creator = HaSystemTags.INHIBIT_HA.newSystemTagCreator(vmwareVmUuid);
                creator.inherent = false;
                SystemTagInventory inv = creator.create();

                // move the responsibility of removing this systemtags to the end of v2v
                spec.getV2VTemporaryTagUuids().add(inv.getUuid());
            }
        }

        return spec;
    }

    @Override
    public List<Class> getMessageClassToIntercept() {
        return Arrays.<Class>asList(APIAttachIsoToVmInstanceMsg.class, APIConvertVmFromForeignHypervisorMsg.class);
    }

    @Override
    public InterceptorPosition getPosition() {
        return InterceptorPosition.END;
    }

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        // Only conversion requests are checked; ISO attach messages are intercepted but returned
        // unchanged.
        if (msg instanceof APIConvertVmFromForeignHypervisorMsg) {
            validate((APIConvertVmFromForeignHypervisorMsg) msg);
        }
        return msg;
    }

    private void validate(APIConvertVmFromForeignHypervisorMsg msg) {
        // URLs without the VMware prefix are not checked here.
        if (!msg.getUrl().startsWith(prefix)) {
            return;
        }

        // Finds a conversion long job that is running, waiting or suspended and whose job data
        // contains this URL anywhere within it.
        String jobUuid = Q.New(LongJobVO.class).select(ResourceVO_.uuid)
                .eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .in(LongJobVO_.state, Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended))
                .like(LongJobVO_.jobData, "%" + msg.getUrl() + "%")
                .findValue();
        if (jobUuid == null) {
            return;
        }

        // Throwing here rejects the API message before it runs and names the job that blocks it.
        throw new OperationFailureException(Platform.operr("There is already a long job[uuid:%s] convert vm from %s", jobUuid, msg.getUrl()));
    }

    @Override
    public void afterHostConnected(HostInventory host) {
        // Hosts with no VMware conversion host record are skipped.
        if (!Q.New(V2VConversionHostVO.class)
                .eq(V2VConversionHostVO_.hostUuid, host.getUuid())
                .eq(V2VConversionHostVO_.type, VMwareV2VConstant.VMWARE_V2V_TYPE).isExists()) {
            return;
        }

        // The QoS step runs only after the update step succeeds. Both handlers discard the
        // outcome, so a failure is not reported back to the host connection.
        FlowChain chain = new SimpleFlowChain();
        chain.setName("update-v2v-conversion-host");
        chain.then(new UpdateConversionHostFlow(this, host))
                .then(new ConfigConversionHostQoSFlow(this, host))
                .done(new ConversionHostDoneHandler(this, null))
                .error(new ConversionHostErrorHandler(this, null))
                .start();
    }
}
