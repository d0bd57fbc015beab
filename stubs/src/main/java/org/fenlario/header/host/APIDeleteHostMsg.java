// Stand-in for the absent cloud management server: the user API that deletes a host (its dependents are removed through the cascade first).
package org.fenlario.header.host;

import org.fenlario.header.message.APIMessage;

public class APIDeleteHostMsg extends APIMessage {
    private String uuid;
    private String deleteMode = "Permissive";

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(String deleteMode) {
        this.deleteMode = deleteMode;
    }
}
