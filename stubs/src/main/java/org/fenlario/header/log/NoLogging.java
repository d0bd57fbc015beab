// Stand-in for the absent cloud management server: marks fields kept out of logs (URIs with credentials).
package org.fenlario.header.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NoLogging {
    enum Type {
        Simple,
        Uri
    }

    Type type() default Type.Simple;
}
