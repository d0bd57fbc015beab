// Stand-in for the absent cloud management server: the API timeout bean.
package org.fenlario.core.timeout;

public class ApiTimeoutManagerImpl implements ApiTimeoutManager {
}
