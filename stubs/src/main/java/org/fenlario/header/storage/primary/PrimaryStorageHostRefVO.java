// Stand-in for the absent cloud management server: a host's connection to a primary storage.
package org.fenlario.header.storage.primary;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class PrimaryStorageHostRefVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    private String primaryStorageUuid;
    private String hostUuid;
    @Enumerated(EnumType.STRING)
    private PrimaryStorageHostStatus status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public void setPrimaryStorageUuid(String primaryStorageUuid) {
        this.primaryStorageUuid = primaryStorageUuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public PrimaryStorageHostStatus getStatus() {
        return status;
    }

    public void setStatus(PrimaryStorageHostStatus status) {
        this.status = status;
    }
}
