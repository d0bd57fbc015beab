// Stand-in for the absent cloud management server: JPA metamodel of VolumeAO.
package org.fenlario.header.volume;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;
import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(VolumeAO.class)
public class VolumeAO_ extends ResourceVO_ {
    public static volatile SingularAttribute<VolumeAO, String> name;
    public static volatile SingularAttribute<VolumeAO, String> description;
    public static volatile SingularAttribute<VolumeAO, String> primaryStorageUuid;
    public static volatile SingularAttribute<VolumeAO, String> vmInstanceUuid;
    public static volatile SingularAttribute<VolumeAO, String> installPath;
    public static volatile SingularAttribute<VolumeAO, VolumeType> type;
    public static volatile SingularAttribute<VolumeAO, String> format;
    public static volatile SingularAttribute<VolumeAO, Long> size;
    public static volatile SingularAttribute<VolumeAO, Long> actualSize;
    public static volatile SingularAttribute<VolumeAO, Integer> deviceId;
    public static volatile SingularAttribute<VolumeAO, VolumeState> state;
    public static volatile SingularAttribute<VolumeAO, VolumeStatus> status;
}
