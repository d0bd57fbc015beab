// Stand-in for the absent cloud management server: answers APIDeleteTagMsg.
package org.fenlario.header.tag;

import org.fenlario.header.message.APIEvent;

public class APIDeleteTagEvent extends APIEvent {
    public APIDeleteTagEvent() {
    }

    public APIDeleteTagEvent(String apiId) {
        super(apiId);
    }
}
