// Stand-in for the absent cloud management server: the API timeout bean (bus timeouts are per message).
package org.fenlario.core.timeout;

public interface ApiTimeoutManager {
}
