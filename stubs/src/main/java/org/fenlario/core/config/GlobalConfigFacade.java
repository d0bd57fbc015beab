// Stand-in for the absent cloud management server: the bound global configs.
package org.fenlario.core.config;

public interface GlobalConfigFacade {
    GlobalConfig getConfig(String category, String name);
}
