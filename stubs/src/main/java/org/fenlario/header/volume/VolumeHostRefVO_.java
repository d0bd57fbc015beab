// Stand-in for the absent cloud management server: JPA metamodel of VolumeHostRefVO.
package org.fenlario.header.volume;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VolumeHostRefVO.class)
public class VolumeHostRefVO_ {
    public static volatile SingularAttribute<VolumeHostRefVO, Long> id;
    public static volatile SingularAttribute<VolumeHostRefVO, String> volumeUuid;
    public static volatile SingularAttribute<VolumeHostRefVO, String> hostUuid;
    public static volatile SingularAttribute<VolumeHostRefVO, String> mountPath;
}
