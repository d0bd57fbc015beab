// Stand-in for the absent cloud management server: JPA metamodel of VmInstanceVO.
package org.fenlario.header.vm;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;
import org.fenlario.header.volume.VolumeVO;

@StaticMetamodel(VmInstanceVO.class)
public class VmInstanceVO_ extends VmInstanceAO_ {
    public static volatile SingularAttribute<VmInstanceVO, String> accountUuid;
    public static volatile SetAttribute<VmInstanceVO, VolumeVO> allVolumes;
    public static volatile SetAttribute<VmInstanceVO, VmNicVO> vmNics;
}
