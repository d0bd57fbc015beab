// Stand-in for the absent cloud management server: host API changing a global config value.
package org.fenlario.core.config;

import org.fenlario.header.message.APIMessage;

public class APIUpdateGlobalConfigMsg extends APIMessage {
    private String category;
    private String name;
    private String value;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
