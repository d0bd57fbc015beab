/*
 * Plugs a KVM source into the V2V framework in three roles. It is the factory for the KVM V2V type
 * and its URL prefix. It is an API interceptor that refuses a second active conversion of the same
 * KVM URL. It is a host hook that refreshes a conversion host on reconnect by running
 * UpdateConversionHostFlow and then ConfigConversionHostQoSFlow in a SimpleFlowChain. Both flows
 * send through this object's bus field, so the bus must be injected before any host connects.
 */
package org.fenlario.v2v.kvm;

import java.util.Arrays;
import java.util.Collections;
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

public class KVMV2VFactory implements V2VFactory, GlobalApiMessageInterceptor, HostAfterConnectedExtensionPoint {
    /**
     * Shared with the flows, which put its string form into the messages they send.
     */
    final static V2VType type = new V2VType(KVMV2VConstant.KVM_V2V_TYPE);

    private static final String prefix = KVMV2VConstant.KVM_V2V_URL_PREFIX;

    /**
     * Used directly by UpdateConversionHostFlow and ConfigConversionHostQoSFlow through their
     * factory field.
     */
    @Autowired
    CloudBus bus;

    @Override
    public V2VType getV2VType() {
        return type;
    }

    @Override
    public V2V getV2V() {
        return new KVMV2VBase();
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    /**
     * Carries HA over from the source. The KVM vm uuid is the source URL with the prefix removed.
     * If that vm has the HA tag, the destination vm gets an HA tag at the NeverStop level. If it
     * has no HA tag, the spec comes back unchanged.
     */
    @Override
    public V2VConversionSpec createV2VConversionSpec(V2VConversionSpec spec) {
        String kvmVmUuid = StringUtils.removeStart(spec.getSrcVmUrl(), prefix);

        if (!HaSystemTags.HA.hasTag(kvmVmUuid)) {
            return spec;
        }

        SystemTagCreator creator = HaSystemTags.HA.newSystemTagCreator(spec.getDstVmUuid());
        creator.setTagByTokens(CollectionDSL.map(
                CollectionDSL.e(HaSystemTags.HA_TOKEN, VmHaLevel.NeverStop.toString()))
        );
        // An HA tag that already exists on the destination is kept rather than causing the create
        // to fail.
        creator.ignoreIfExisting = true;
        creator.create();

        // The inhibit tag is created only when absent, and only then is its uuid put in the
        // temporary tag list, so an inhibit tag that already existed is never listed there.
        if (!HaSystemTags.INHIBIT_HA.hasTag(kvmVmUuid)) {
            creator = HaSystemTags.INHIBIT_HA.newSystemTagCreator(kvmVmUuid);
            creator.inherent = false;
            SystemTagInventory inv = creator.create();
            spec.getV2VTemporaryTagUuids().add(inv.getUuid());
        }

        return spec;
    }

    @Override
    public List<Class> getMessageClassToIntercept() {
        return Collections.singletonList(APIConvertVmFromForeignHypervisorMsg.class);
    }

    @Override
    public InterceptorPosition getPosition() {
        return InterceptorPosition.END;
    }

    @Override
    public APIMessage intercept(APIMessage msg) throws ApiMessageInterceptionException {
        // Only the conversion API message is checked; any other message passes through unchanged.
        if (msg instanceof APIConvertVmFromForeignHypervisorMsg) {
            validate((APIConvertVmFromForeignHypervisorMsg) msg);
        }

        return msg;
    }

    /**
     * URLs without the KVM prefix belong to other factories and pass. For a KVM URL, a long job of
     * this API type blocks the request if it is Running, Waiting or Suspended and its job data
     * contains the URL as a substring. The request then fails with an OperationFailureException
     * that names that job's uuid. For example, a second request for the same URL while the first
     * job is still Waiting fails.
     */
    private void validate(APIConvertVmFromForeignHypervisorMsg msg) {
        if (!msg.getUrl().startsWith(prefix)) {
            return;
        }

        String jobUuid = Q.New(LongJobVO.class)
                .select(ResourceVO_.uuid)
                .eq(LongJobVO_.jobName, APIConvertVmFromForeignHypervisorMsg.class.getSimpleName())
                .in(LongJobVO_.state, Arrays.asList(LongJobState.Running, LongJobState.Waiting, LongJobState.Suspended))
                .like(LongJobVO_.jobData, "%" + msg.getUrl() + "%")
                .findValue();
        if (jobUuid == null) {
            return;
        }

        throw new OperationFailureException(Platform.operr("There is already a long job[uuid:%s] convert vm from %s",
                jobUuid, msg.getUrl()));
    }

    /**
     * Only hosts with a conversion host record of KVM type get the chain. The flows finish on bus
     * replies, so the outcome is not known when this method returns.
     */
    @Override
    public void afterHostConnected(HostInventory host) {
        if (!Q.New(V2VConversionHostVO.class)
                .eq(V2VConversionHostVO_.hostUuid, host.getUuid())
                .eq(V2VConversionHostVO_.type, KVMV2VConstant.KVM_V2V_TYPE)
                .isExists()) {
            return;
        }

        FlowChain chain = new SimpleFlowChain();
        chain.setName("update-v2v-conversion-host");
        // Flows run in this order. A failed update fails the trigger, which skips the QoS step and
        // goes straight to the error handler.
        chain.then(new UpdateConversionHostFlow(this, host))
                .then(new ConfigConversionHostQoSFlow(this, host))
                .done(new ConversionHostDoneHandler(this, null))
                .error(new ConversionHostErrorHandler(this, null))
                .start();
    }
}
