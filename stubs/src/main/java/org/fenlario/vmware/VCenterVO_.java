// Stand-in for the absent cloud management server: JPA metamodel of VCenterVO.
package org.fenlario.vmware;

import org.fenlario.header.vo.ResourceVO_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VCenterVO.class)
public class VCenterVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<VCenterVO, String> domainName;
}
