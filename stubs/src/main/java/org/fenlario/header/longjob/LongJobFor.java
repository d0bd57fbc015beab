// Stand-in for the absent cloud management server: names the API message whose long job a class runs.
package org.fenlario.header.longjob;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LongJobFor {
    Class value();
}
