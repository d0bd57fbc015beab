/*
 * Database batch that gathers the parts of the source VM's conversion URL and returns them in a
 * fixed order: ClusterVO, VCenterVO, host name. The cluster comes from the VM's cluster uuid. The
 * vCenter cluster record shares that cluster's uuid, and its vCenter uuid leads to the VCenterVO.
 */
package org.fenlario.v2v.vmware;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.fenlario.core.db.SQLBatchWithReturn;
import org.fenlario.header.cluster.ClusterVO;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.vmware.VCenterClusterVO;
import org.fenlario.vmware.VCenterVO;

class VMwareV2VBase$6$4$1 extends SQLBatchWithReturn<List<Object>> {
    final VMwareV2VBase$6$4 outer;
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    VMwareV2VBase$6$4$1(VMwareV2VBase$6$4 outer) {
        super();
        this.outer = outer;
        // dependency injection for @Configurable beans
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, outer);
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    @Override
    protected List<Object> scripts() {
        List<Object> parts = new ArrayList<>();

        ClusterVO cls = q(ClusterVO.class)
                .eq(ResourceVO_.uuid, outer.outer.srcVm.getClusterUuid())
                .find();
        // Positions matter: the caller reads index 0 as the cluster, 1 as the vCenter and 2 as the
        // host name.
        parts.add(cls);
        // Looked up by the cluster's own uuid, so a VCenterClusterVO row is expected for each
        // cluster that reaches this point.
        VCenterClusterVO vcls = q(VCenterClusterVO.class)
                .eq(ResourceVO_.uuid, cls.getUuid())
                .find();
        VCenterVO vc = q(VCenterVO.class)
                .eq(ResourceVO_.uuid, vcls.getvCenterUuid())
                .find();
        parts.add(vc);

        String hostName = q(HostVO.class)
                .select(HostAO_.name)
                .eq(ResourceVO_.uuid, outer.outer.srcVm.getHostUuid())
                .findValue();
        // If the current host uuid gives no name, the last host uuid is tried. The result is added
        // even if it is still null, so the list always keeps three entries.
        if (hostName == null) {
            hostName = q(HostVO.class)
                    .select(HostAO_.name)
                    .eq(ResourceVO_.uuid, outer.outer.srcVm.getLastHostUuid())
                    .findValue();
        }
        parts.add(hostName);

        return parts;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("VMwareV2VBase.java", VMwareV2VBase$6$4$1.class);
        ajc$tjp_0 = factory.makeSJP("initialization",
                factory.makeConstructorSig("0", "org.fenlario.v2v.vmware.VMwareV2VBase$6$4$1",
                "org.fenlario.v2v.vmware.VMwareV2VBase$6$4", "arg0", ""), 812);
    }
}
