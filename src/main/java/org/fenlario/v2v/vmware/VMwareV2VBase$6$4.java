/*
 * Flow step that reads cluster, vCenter and host details for the source VM and fills
 * outer.urlBuilder with them. It then resolves the source VM name through the vCenter and saves
 * the conversion spec. It is skipped when outer.conversionExisting is set. The details come in one
 * batch from VMwareV2VBase$6$4$1, and outer.vc is kept on the shared outer object.
 */
package org.fenlario.v2v.vmware;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.Platform;
import org.fenlario.header.cluster.ClusterVO;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.v2v.ConvertBitsFromForeignHypervisorMsg;
import org.fenlario.v2v.ConvertVmContextReloader;
import org.fenlario.vmware.VCenterVO;
import org.fenlario.vmware.VMwareHelper;

class VMwareV2VBase$6$4 extends NoRollbackFlow {
    String __name__ = "get-vcenter-info-to-build-virt-v2v-url";
    final VMwareV2VBase$6 outer;
    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$6$4(VMwareV2VBase$6 outer, ConvertBitsFromForeignHypervisorMsg msg) {
        super();
        this.outer = outer;
        this.msg = msg;
    }

    @Override
    public boolean skip(Map data) {
        return outer.conversionExisting;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        String errorMsg = Platform.i18n("failed to get virt-v2v uri for %s", outer.srcVmUrl);

        List<Object> urlParts = new VMwareV2VBase$6$4$1(this).execute();

        if (urlParts == null || urlParts.size() != 3) {
            trigger.fail(Platform.operr(errorMsg));
            return;
        }

        ClusterVO cls = (ClusterVO) urlParts.get(0);
        outer.vc = (VCenterVO) urlParts.get(1);
        String hostName = (String) urlParts.get(2);

        Optional opt = Optional.empty();

        try {
            String clusterName = VMwareHelper.getClusterName(cls.getUuid());
            // The name is URL-decoded before the character check, so a forbidden character stored
            // in encoded form is still caught; the builder below gets the name exactly as
            // VMwareHelper returns it.
            clusterName = URLDecoder.decode(clusterName, "UTF-8");
            String finalClusterName = clusterName;
            // opt is declared outside the try so that the catch can tell a bad cluster name apart
            // from a lookup failure.
            opt = VMwareV2VBase.NOT_SUPPORTED_SPECIAL_CHARACTER.stream().filter(name -> finalClusterName.contains(name)).findAny();
            if (opt.isPresent()) {
                throw new OperationFailureException(Platform.operr("Cluster name can not contain those characters %s", VMwareV2VBase.NOT_SUPPORTED_SPECIAL_CHARACTER));
            }
            outer.urlBuilder
                    .username(outer.vc.getUserName())
                    .domain(outer.vc.getDomainName())
                    .hostname(hostName)
                    .clusterName(VMwareHelper.getClusterName(cls.getUuid()));

            // The source VM name resolved through the vCenter goes into the spec that saveSpec
            // stores below.
            msg.getV2vSpec().setSrcVmName(outer.outer.getVirtualMachineInfo(outer.vc, outer.srcVmUuid, outer.urlBuilder));
        } catch (RemoteException | UnsupportedEncodingException | OperationFailureException e) {
            // a source vm name kept from an earlier run lets the flow go on
            if (StringUtils.isEmpty(msg.getV2vSpec().getSrcVmName())) {
                trigger.fail(Platform.operr(errorMsg));
                return;
            }
            // Example: a forbidden cluster name with an empty stored name fails above with the
            // generic error, and with a stored name it fails here with the character message. Any
            // other caught failure with a stored name falls through to saveSpec and next.
            if (opt.isPresent()) {
                trigger.fail(Platform.operr("Cluster name can not contain those characters %s", VMwareV2VBase.NOT_SUPPORTED_SPECIAL_CHARACTER));
                return;
            }
        }

        ConvertVmContextReloader.saveSpec(msg.getV2vSpec());
        trigger.next();
    }
}
