// Stand-in for the absent cloud management server: declares an API message field the bus checks before the interceptors.
package org.fenlario.header.message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A required field must be set; a field with a resourceType (an entity) must name rows of it, one
 * uuid or a collection of uuids.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface APIParam {
    boolean required() default true;

    Class<?> resourceType() default Object.class;
}
