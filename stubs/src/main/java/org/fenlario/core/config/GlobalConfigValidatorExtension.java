// Stand-in for the absent cloud management server: checks a new value; throws GlobalConfigException to refuse it.
package org.fenlario.core.config;

public interface GlobalConfigValidatorExtension {
    void validateGlobalConfig(String category, String name, String oldValue, String newValue) throws GlobalConfigException;
}
