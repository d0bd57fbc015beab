package org.fenlario.v2v.kvm;

import java.util.List;

import org.fenlario.header.message.MessageReply;

/**
 * Reply of CopyOnPrimaryStorageMsg: the destination paths written.
 */
public class CopyOnPrimaryStorageReply extends MessageReply {
    private List<String> dstPaths;

    public List<String> getDstPaths() {
        return dstPaths;
    }
}
