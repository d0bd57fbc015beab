// Stand-in for the absent cloud management server: answer to APIAttachDataVolumeToHostMsg.
package org.fenlario.header.volume;

import org.fenlario.header.message.APIEvent;

public class APIAttachDataVolumeToHostEvent extends APIEvent {
    public APIAttachDataVolumeToHostEvent() {
    }
    public APIAttachDataVolumeToHostEvent(String apiId) {
        super(apiId);
    }
}
