/*
 * Asks for files to be copied within one primary storage, through the host named by hostUuid. The
 * class has setters only, so the sender fills it and other code reads it. skipIfExisting is false
 * unless the sender sets it.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Copies files within one primary storage. Named by ConvertBitsFlow's own setup() only.
 */
public class CopyOnPrimaryStorageMsg extends NeedReplyMessage {
    private String psUuid;
    private String hostUuid;
    /**
     * srcPaths and dstPaths are two separate lists, and this class does not check that they have
     * equal sizes.
     */
    private List<String> srcPaths;
    private List<String> dstPaths;
    private boolean skipIfExisting;

    public void setPsUuid(String psUuid) {
        this.psUuid = psUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public void setSrcPaths(List<String> srcPaths) {
        this.srcPaths = srcPaths;
    }

    public void setDstPaths(List<String> dstPaths) {
        this.dstPaths = dstPaths;
    }

    public void setSkipIfExisting(boolean skipIfExisting) {
        this.skipIfExisting = skipIfExisting;
    }
}
