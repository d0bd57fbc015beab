// Stand-in for the absent cloud management server: JPA metamodel of ClusterVO.
package org.fenlario.header.cluster;

import org.fenlario.header.vo.ResourceVO_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ClusterVO.class)
public class ClusterVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<ClusterVO, String> name;
    public static volatile SingularAttribute<ClusterVO, String> zoneUuid;
    public static volatile SingularAttribute<ClusterVO, String> hypervisorType;
    public static volatile SingularAttribute<ClusterVO, ClusterState> state;
}
