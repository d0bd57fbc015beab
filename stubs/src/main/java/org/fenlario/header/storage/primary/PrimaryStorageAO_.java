// Stand-in for the absent cloud management server: JPA metamodel of PrimaryStorageAO.
package org.fenlario.header.storage.primary;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;
import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(PrimaryStorageAO.class)
public class PrimaryStorageAO_ extends ResourceVO_ {
    public static volatile SingularAttribute<PrimaryStorageAO, String> name;
    public static volatile SingularAttribute<PrimaryStorageAO, String> url;
    public static volatile SingularAttribute<PrimaryStorageAO, String> type;
    public static volatile SingularAttribute<PrimaryStorageAO, String> zoneUuid;
    public static volatile SingularAttribute<PrimaryStorageAO, PrimaryStorageState> state;
    public static volatile SingularAttribute<PrimaryStorageAO, PrimaryStorageStatus> status;
    public static volatile SingularAttribute<PrimaryStorageAO, Long> totalCapacity;
    public static volatile SingularAttribute<PrimaryStorageAO, Long> availableCapacity;
}
