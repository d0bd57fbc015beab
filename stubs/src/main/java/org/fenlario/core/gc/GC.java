// Stand-in for the absent cloud management server: marks the fields that make up a garbage collector's context.
package org.fenlario.core.gc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GC {
}
