/*
 * Request that expects a reply and carries a single system tag inventory, together with the v2v
 * type exposed through the V2VMessage interface.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.tag.SystemTagInventory;

public class ConfigV2VQoSMsg extends NeedReplyMessage implements V2VMessage {
    /**
     * The tag is stored as given, and nothing here checks it.
     */
    private SystemTagInventory tag;
    private String v2vType;

    public SystemTagInventory getTag() {
        return tag;
    }

    public void setTag(SystemTagInventory tag) {
        this.tag = tag;
    }

    @Override
    public String getV2VType() {
        return v2vType;
    }

    @Override
    public void setV2VType(String v2VType) {
        this.v2vType = v2VType;
    }
}
