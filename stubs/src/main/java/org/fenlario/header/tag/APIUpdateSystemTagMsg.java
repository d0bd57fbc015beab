// Stand-in for the absent cloud management server: host API changing a system tag (validators and listeners run).
package org.fenlario.header.tag;

import org.fenlario.header.message.APIMessage;

public class APIUpdateSystemTagMsg extends APIMessage {
    private String uuid;
    private String tag;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
