// Stand-in for the absent cloud management server: the error facade bean (errors are built by Platform.operr/argerr).
package org.fenlario.core.errorcode;

public interface ErrorFacade {
}
