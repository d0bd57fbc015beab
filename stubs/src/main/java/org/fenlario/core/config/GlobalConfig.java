// Stand-in for the absent cloud management server: one setting (category, name) with a typed value.
package org.fenlario.core.config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Bound at boot to its definition from classpath*:globalConfig/*.xml (GlobalConfigFacadeImpl). */
public class GlobalConfig {
    private final String category;
    private final String name;
    private volatile String value;
    private String defaultValue;
    private String description;
    private Class<?> type = String.class;
    private GlobalConfigValidation validation;
    private final List<GlobalConfigValidatorExtension> validators = new CopyOnWriteArrayList<>();

    public GlobalConfig(String category, String name) {
        this.category = category;
        this.name = name;
    }

    void bind(String defaultValue, Class<?> type, String description, GlobalConfigValidation validation) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
        this.type = type;
        this.description = description;
        this.validation = validation;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String value() {
        return value;
    }

    public <T> T value(Class<T> clazz) {
        return convert(value, clazz);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(String v, Class<T> clazz) {
        if (v == null || clazz == String.class) {
            return (T) v;
        }
        String s = v.trim();
        if (clazz == Boolean.class || clazz == boolean.class) {
            if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false")) {
                throw new GlobalConfigException(String.format("%s is not a boolean", v));
            }
            return (T) Boolean.valueOf(s);
        }
        try {
            if (clazz == Integer.class || clazz == int.class) {
                return (T) Integer.valueOf(s);
            }
            if (clazz == Long.class || clazz == long.class) {
                return (T) Long.valueOf(s);
            }
            if (clazz == Double.class || clazz == double.class) {
                return (T) Double.valueOf(s);
            }
        } catch (NumberFormatException e) {
            throw new GlobalConfigException(String.format("%s is not a %s", v, clazz.getSimpleName()));
        }
        throw new GlobalConfigException(String.format("unsupported global config type %s", clazz.getName()));
    }

    public void installValidateExtension(GlobalConfigValidatorExtension extension) {
        validators.add(extension);
    }

    /** checks the type, the @GlobalConfigValidation rules and the validate extensions, then sets the value */
    public synchronized void updateValue(Object newValue) {
        String v = newValue == null ? null : newValue.toString();
        Object typed = convert(v, type);
        if (validation != null) {
            if (validation.numberGreaterThan() != Long.MIN_VALUE
                    && (!(typed instanceof Number) || ((Number) typed).doubleValue() <= validation.numberGreaterThan())) {
                throw new GlobalConfigException(String.format("setting %s of category %s must be a number greater than %s, got %s",
                        name, category, validation.numberGreaterThan(), v));
            }
            if (validation.validValues().length > 0 && !Arrays.asList(validation.validValues()).contains(v)) {
                throw new GlobalConfigException(String.format("setting %s of category %s must be one of %s, got %s",
                        name, category, Arrays.toString(validation.validValues()), v));
            }
        }
        for (GlobalConfigValidatorExtension validator : validators) {
            validator.validateGlobalConfig(category, name, value, v);
        }
        value = v;
    }
}
