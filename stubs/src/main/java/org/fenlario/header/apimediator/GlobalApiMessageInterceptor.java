// Stand-in for the absent cloud management server: an interceptor applied to API messages of any service.
package org.fenlario.header.apimediator;

import java.util.List;

public interface GlobalApiMessageInterceptor extends ApiMessageInterceptor {
    enum InterceptorPosition {
        FRONT,
        DEFAULT,
        END
    }

    /** The API classes (and their subclasses) intercepted; null or empty means all. */
    List<Class> getMessageClassToIntercept();

    InterceptorPosition getPosition();
}
