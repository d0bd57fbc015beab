// Stand-in for the absent cloud management server: a primary storage row.
package org.fenlario.header.storage.primary;

import javax.persistence.Entity;

@Entity
public class PrimaryStorageVO extends PrimaryStorageAO {
}
