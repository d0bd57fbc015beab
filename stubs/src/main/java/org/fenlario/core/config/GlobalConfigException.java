// Stand-in for the absent cloud management server: a refused global config value.
package org.fenlario.core.config;

public class GlobalConfigException extends RuntimeException {
    public GlobalConfigException(String message) {
        super(message);
    }
}
