// Stand-in for the absent cloud management server: JPA metamodel of PrimaryStorageVO.
package org.fenlario.header.storage.primary;

import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PrimaryStorageVO.class)
public class PrimaryStorageVO_ extends PrimaryStorageAO_ {
}
