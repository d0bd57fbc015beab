/*
 * Reports where an upload put the converted volumes: the primary storage uuid, its mount path, and
 * one path per converted volume.
 */
package org.fenlario.v2v.kvm;

import java.util.List;

import org.fenlario.header.message.MessageReply;

/**
 * Reply of KvmConversionUploadMsg: where the converted volumes were put on primary storage.
 */
public class KvmConversionUploadReply extends MessageReply {
    private String primaryStorageUuid;
    private String primaryStorageMountPath;
    /**
     * Only this list has a setter in this class. The storage uuid and mount path are exposed
     * through getters alone.
     */
    private List<String> convertedPrimaryStoragePath;

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public String getPrimaryStorageMountPath() {
        return primaryStorageMountPath;
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<String> getConvertedPrimaryStoragePath() {
        return convertedPrimaryStoragePath;
    }

    public void setConvertedPrimaryStoragePath(List<String> convertedPrimaryStoragePath) {
        this.convertedPrimaryStoragePath = convertedPrimaryStoragePath;
    }
}
