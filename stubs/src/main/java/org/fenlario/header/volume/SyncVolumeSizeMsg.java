// Stand-in for the absent cloud management server: re-reads a volume's size from its file.
package org.fenlario.header.volume;

import org.fenlario.header.message.NeedReplyMessage;

public class SyncVolumeSizeMsg extends NeedReplyMessage {
    private String volumeUuid;

    public String getVolumeUuid() {
        return volumeUuid;
    }

    public void setVolumeUuid(String volumeUuid) {
        this.volumeUuid = volumeUuid;
    }
}
