// Stand-in for the absent cloud management server: the error facade bean.
package org.fenlario.core.errorcode;

public class ErrorFacadeImpl implements ErrorFacade {
}
