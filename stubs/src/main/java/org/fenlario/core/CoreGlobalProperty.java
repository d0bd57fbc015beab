// Stand-in for the absent cloud management server: process-wide switches.
package org.fenlario.core;

public class CoreGlobalProperty {
    /** on when the system property unitTestOn is true */
    public static boolean UNIT_TEST_ON = Boolean.getBoolean("unitTestOn");
}
