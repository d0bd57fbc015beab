// Stand-in for the absent cloud management server: JPA metamodel of VmCdRomVO.
package org.fenlario.header.vm.cdrom;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;
import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(VmCdRomVO.class)
public class VmCdRomVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<VmCdRomVO, String> vmInstanceUuid;
    public static volatile SingularAttribute<VmCdRomVO, Integer> deviceId;
    public static volatile SingularAttribute<VmCdRomVO, String> name;
    public static volatile SingularAttribute<VmCdRomVO, String> description;
    public static volatile SingularAttribute<VmCdRomVO, String> isoUuid;
}
