// Stand-in for the absent cloud management server: answer to APIDetachDataVolumeFromHostMsg.
package org.fenlario.header.volume;

import org.fenlario.header.message.APIEvent;

public class APIDetachDataVolumeFromHostEvent extends APIEvent {
    public APIDetachDataVolumeFromHostEvent() {
    }
    public APIDetachDataVolumeFromHostEvent(String apiId) {
        super(apiId);
    }
}
