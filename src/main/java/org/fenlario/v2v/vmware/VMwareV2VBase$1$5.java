/*
 * Resolves where the source VMware VM lives so a virt-v2v URL can be built; the step is skipped
 * when a conversion already exists. VMwareV2VBase$1$5$1 returns three parts: the cluster, the
 * vCenter and the host name. From these the step stores parent.vc for later steps and fills the
 * shared parent.urlBuilder. It then looks up the source VM name, writes it into the v2v spec,
 * saves the spec and advances the trigger. A null result, or any part count other than three,
 * fails the flow with the localized "failed to get virt-v2v uri" message.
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

class VMwareV2VBase$1$5 extends NoRollbackFlow {
    String __name__ = "get-vcenter-info-to-build-virt-v2v-url";

    final ConvertBitsFlow parent;

    private final ConvertBitsFromForeignHypervisorMsg msg;

    VMwareV2VBase$1$5(ConvertBitsFlow parent, ConvertBitsFromForeignHypervisorMsg msg) {
        this.parent = parent;
        this.msg = msg;
    }

    @Override
    public boolean skip(Map data) {
        // When the parent flow already holds a conversion for this VM, the lookup and URL building
        // are not run.
        return parent.conversionExisting;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Built once up front so that the wrong-part-count path and the empty-name catch path
        // report the same text.
        final String errorMsg = Platform.i18n("failed to get virt-v2v uri for %s", parent.srcVmUrl);
        // expected parts: cluster, vCenter and host name
        List<Object> urlParts = new VMwareV2VBase$1$5$1(this).execute();
        // Null, or a list of any other size such as two parts, falls through to the failure at the
        // end of run.
        if (urlParts != null && urlParts.size() == 3) {
            ClusterVO cls = (ClusterVO) urlParts.get(0);
            parent.vc = (VCenterVO) urlParts.get(1);
            String hostName = (String) urlParts.get(2);
            // Declared outside the try so the catch can tell a rejected cluster name apart from a
            // remote or decoding failure.
            Optional specialCharactersOptional = Optional.empty();
            try {
                // The UTF-8 decoded name is used only for the character check; the builder below
                // receives the undecoded value from getClusterName.
                String clusterName = URLDecoder.decode(VMwareHelper.getClusterName(cls.getUuid()), "UTF-8");
                // reject cluster names containing unsupported characters
                specialCharactersOptional = VMwareV2VBase.NOT_SUPPORTED_SPECIAL_CHARACTER.stream()
                        .filter(c -> clusterName.contains(c)).findAny();
                if (specialCharactersOptional.isPresent()) {
                    throw new OperationFailureException(Platform.operr("Cluster name can not contain those characters %s", VMwareV2VBase.NOT_SUPPORTED_SPECIAL_CHARACTER));
                }
                // The builder must hold the user name, domain, host and cluster before
                // getVirtualMachineInfo reads it on the next line.
                parent.urlBuilder.username(parent.vc.getUserName()).domain(parent.vc.getDomainName()).hostname(hostName).clusterName(VMwareHelper.getClusterName(cls.getUuid()));
                // Uses the vCenter stored in parent.vc above and the freshly filled builder; its
                // result becomes the spec's source VM name.
                msg.getV2vSpec().setSrcVmName(parent.base.getVirtualMachineInfo(parent.vc, parent.srcVmUuid, parent.urlBuilder));
            } catch (RemoteException | UnsupportedEncodingException | OperationFailureException e) {
                // A rejected cluster name fails the flow with its own message. Another caught
                // exception fails it with the generic error only when the source VM name is still
                // empty, and otherwise carries on to saving the spec.
                if (StringUtils.isEmpty(msg.getV2vSpec().getSrcVmName()) && !specialCharactersOptional.isPresent()) {
                    trigger.fail(Platform.operr(errorMsg));
                    return;
                }
                if (specialCharactersOptional.isPresent()) {
                    trigger.fail(Platform.operr("Cluster name can not contain those characters %s", VMwareV2VBase.NOT_SUPPORTED_SPECIAL_CHARACTER));
                    return;
                }
            }
            // Saved only after the source VM name has been set, so the stored spec carries it.
            ConvertVmContextReloader.saveSpec(msg.getV2vSpec());
            trigger.next();
            return;
        }
        trigger.fail(Platform.operr(errorMsg));
    }
}
