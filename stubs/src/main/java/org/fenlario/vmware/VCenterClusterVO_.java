// Stand-in for the absent cloud management server: JPA metamodel of VCenterClusterVO.
package org.fenlario.vmware;

import org.fenlario.header.vo.ResourceVO_;

import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VCenterClusterVO.class)
public class VCenterClusterVO_ extends ResourceVO_ {
}
