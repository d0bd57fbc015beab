// Stand-in for the absent cloud management server: the global config type of the v2v settings (a plain GlobalConfig here).
package org.fenlario.mevoco;

import org.fenlario.core.config.GlobalConfig;

public class PremiumGlobalConfig extends GlobalConfig {
    public PremiumGlobalConfig(String category, String name) {
        super(category, name);
    }
}
