package org.fenlario.v2v;

import org.fenlario.header.message.APIMessage;

/**
 * stateEvent names a V2VConversionHostStateEvent: "enable" or "disable".
 */
public class APIChangeV2VConversionHostStateMsg extends APIMessage {
    private String uuid;
    private String stateEvent;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStateEvent() {
        return stateEvent;
    }

    public void setStateEvent(String stateEvent) {
        this.stateEvent = stateEvent;
    }
}
