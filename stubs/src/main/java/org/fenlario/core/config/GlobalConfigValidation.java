// Stand-in for the absent cloud management server: rules a new value of the annotated GlobalConfig field must meet.
package org.fenlario.core.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GlobalConfigValidation {
    long numberGreaterThan() default Long.MIN_VALUE;

    String[] validValues() default {};
}
