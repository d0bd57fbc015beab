package org.fenlario.v2v;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Asks the conversion host of v2vSpec to stop converting the source VM of that spec.
 */
public class CancelConvertBitsFromForeignHypervisorMsg extends NeedReplyMessage implements V2VMessage {
    private V2VConversionSpec v2vSpec;
    private String v2vType;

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
}
