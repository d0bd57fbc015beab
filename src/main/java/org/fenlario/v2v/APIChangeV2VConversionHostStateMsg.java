/*
 * API request that names a conversion host by uuid and a state event by string; both fields carry
 * APIParam and neither has a default.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

/**
 * stateEvent names a V2VConversionHostStateEvent: "enable" or "disable".
 */
public class APIChangeV2VConversionHostStateMsg extends APIMessage {
    /**
     * Its APIParam names V2VConversionHostVO as the resource type this uuid refers to.
     */
    @APIParam(resourceType = V2VConversionHostVO.class)
    private String uuid;
    @APIParam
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
