/*
 * Request that expects a reply and carries the whole conversion spec to the v2v service along with
 * the v2v type; the class is declared Serializable.
 */
package org.fenlario.v2v;

import java.io.Serializable;

import org.fenlario.header.message.NeedReplyMessage;

public class ConvertBitsFromForeignHypervisorMsg extends NeedReplyMessage implements V2VMessage, Serializable {
    private V2VConversionSpec v2vSpec;
    private String v2vType;
    private boolean cacheInstall;
    private String cacheInstallPath;
    private boolean attachedIso;
    private boolean forCancel;

    public V2VConversionSpec getV2vSpec() {
        return v2vSpec;
    }

    public void setV2vSpec(V2VConversionSpec v2vSpec) {
        this.v2vSpec = v2vSpec;
    }

    @Override
    public String getV2VType() {
        return v2vType;
    }

    @Override
    public void setV2VType(String v2VType) {
        this.v2vType = v2VType;
    }

    public boolean isCacheInstall() {
        return cacheInstall;
    }

    public String getCacheInstallPath() {
        return cacheInstallPath;
    }

    public boolean isAttachedIso() {
        return attachedIso;
    }

    public boolean isForCancel() {
        return forCancel;
    }

}
