// Stand-in for the absent cloud management server: root of the messages on the in-process bus.
package org.fenlario.header.message;

import org.fenlario.header.core.AsyncBackup;

import java.util.UUID;

public abstract class Message implements AsyncBackup {
    private String id = UUID.randomUUID().toString().replace("-", "");
    private transient String serviceId;
    private transient long createdTime = System.currentTimeMillis();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
