package org.fenlario.v2v;

import java.util.Map;

/**
 * The result a finished conversion job keeps: the new VM and its conversion details.
 */
public class ConversionJobResult {
    private String vmUuid;
    private Map<String, String> conversionDetails;

    public String getVmUuid() {
        return vmUuid;
    }

    public void setVmUuid(String vmUuid) {
        this.vmUuid = vmUuid;
    }

    public Map<String, String> getConversionDetails() {
        return conversionDetails;
    }

    public void setConversionDetails(Map<String, String> conversionDetails) {
        this.conversionDetails = conversionDetails;
    }
}
