/*
 * API request naming a conversion host by uuid with new values for its name, description and
 * storage path.
 */
package org.fenlario.v2v;

import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

/**
 * Fields left null keep their stored values.
 */
public class APIUpdateV2VConversionHostMsg extends APIMessage {
    /**
     * The only field with APIParam, whose resourceType names V2VConversionHostVO.
     */
    @APIParam(resourceType = V2VConversionHostVO.class)
    private String uuid;
    /**
     * Optional; there is no APIParam on name, description or storagePath, so each may arrive null.
     */
    private String name;
    private String description;
    private String storagePath;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }
}
