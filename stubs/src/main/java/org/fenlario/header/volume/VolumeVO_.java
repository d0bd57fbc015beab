// Stand-in for the absent cloud management server: JPA metamodel of VolumeVO.
package org.fenlario.header.volume;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VolumeVO.class)
public class VolumeVO_ extends VolumeAO_ {
    public static volatile SingularAttribute<VolumeVO, String> hostUuid;
    public static volatile SingularAttribute<VolumeVO, VolumeProvisioningStrategy> provisioningStrategy;
}
