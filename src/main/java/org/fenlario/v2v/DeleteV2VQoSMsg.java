/*
 * Message that needs a reply, carrying a SystemTagInventory plus a V2V type string whose accessors
 * implement V2VMessage.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.tag.SystemTagInventory;

public class DeleteV2VQoSMsg extends NeedReplyMessage implements V2VMessage {

    private SystemTagInventory tag;
    /**
     * Set and read only through the V2VMessage accessors below.
     */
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
    public void setV2VType(String v2vType) {
        this.v2vType = v2vType;
    }

}
