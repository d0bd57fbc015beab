// Stand-in for the absent cloud management server: JPA metamodel of PrimaryStorageClusterRefVO.
package org.fenlario.header.storage.primary;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PrimaryStorageClusterRefVO.class)
public class PrimaryStorageClusterRefVO_ {
    public static volatile SingularAttribute<PrimaryStorageClusterRefVO, Long> id;
    public static volatile SingularAttribute<PrimaryStorageClusterRefVO, String> primaryStorageUuid;
    public static volatile SingularAttribute<PrimaryStorageClusterRefVO, String> clusterUuid;
}
