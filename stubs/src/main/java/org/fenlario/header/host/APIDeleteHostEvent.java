// Stand-in for the absent cloud management server: answer to APIDeleteHostMsg.
package org.fenlario.header.host;

import org.fenlario.header.message.APIEvent;

public class APIDeleteHostEvent extends APIEvent {
    public APIDeleteHostEvent() {
    }
    public APIDeleteHostEvent(String apiId) {
        super(apiId);
    }
}
