/*
 * Loads, in one SQL batch, the context the VMware conversion needs for the source VM: its cluster,
 * the vCenter behind that cluster, and the name of its host. Results come back as a positional
 * list of ClusterVO, VCenterVO and host name, which callers must read by index.
 */
package org.fenlario.v2v.vmware;

import java.util.ArrayList;
import java.util.List;

import org.fenlario.core.db.SQLBatchWithReturn;
import org.fenlario.header.cluster.ClusterVO;
import org.fenlario.header.cluster.ClusterVO_;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.host.HostVO_;
import org.fenlario.vmware.VCenterClusterVO;
import org.fenlario.vmware.VCenterClusterVO_;
import org.fenlario.vmware.VCenterVO;
import org.fenlario.vmware.VCenterVO_;

class VMwareV2VBase$1$5$1 extends SQLBatchWithReturn<List<Object>> {
    final VMwareV2VBase$1$5 parent;

    VMwareV2VBase$1$5$1(VMwareV2VBase$1$5 parent) {
        super();
        this.parent = parent;
    }

    @Override
    protected List<Object> scripts() {
        List<Object> parts = new ArrayList<>();
        // The cluster is added first. The vCenter cluster row shares the cluster's uuid and is
        // read only to reach its vCenter uuid.
        ClusterVO cls = q(ClusterVO.class).eq(ClusterVO_.uuid, this.parent.parent.srcVm.getClusterUuid()).find();
        parts.add(cls);
        VCenterClusterVO vcls = q(VCenterClusterVO.class).eq(VCenterClusterVO_.uuid, cls.getUuid()).find();
        VCenterVO vc = q(VCenterVO.class).eq(VCenterVO_.uuid, vcls.getvCenterUuid()).find();
        parts.add(vc);

        // The host name is read from the current host, falling back to the last host when the
        // current one yields no name. It can still be null when neither lookup finds a name.
        String hostName = q(HostVO.class).select(HostVO_.name).eq(HostVO_.uuid, this.parent.parent.srcVm.getHostUuid()).findValue();
        if (hostName == null) {
            hostName = q(HostVO.class).select(HostVO_.name).eq(HostVO_.uuid, this.parent.parent.srcVm.getLastHostUuid()).findValue();
        }
        parts.add(hostName);
        return parts;
    }
}
