// Stand-in for the absent cloud management server: a global config as shown to callers.
package org.fenlario.core.config;

public class GlobalConfigInventory {
    private final String category;
    private final String name;
    private final String value;
    private final String defaultValue;

    public GlobalConfigInventory(GlobalConfig config) {
        this.category = config.getCategory();
        this.name = config.getName();
        this.value = config.value();
        this.defaultValue = config.getDefaultValue();
    }

    public String getValue() {
        return value;
    }
}
