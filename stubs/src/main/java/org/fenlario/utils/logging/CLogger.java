// Stand-in for the absent cloud management server: logger printing to stderr (debug only with -Dstandin.debug=true).
package org.fenlario.utils.logging;

import java.time.LocalTime;

public class CLogger {
    private static final boolean DEBUG = Boolean.getBoolean("standin.debug");
    private final String name;

    public CLogger(Class<?> clazz) {
        this.name = clazz.getSimpleName();
    }

    private void print(String level, String msg, Throwable t) {
        System.err.printf("%s %s [%s] %s%n", LocalTime.now(), level, name, msg);
        if (t != null && DEBUG) {
            t.printStackTrace();
        }
    }

    public boolean isTraceEnabled() {
        return DEBUG;
    }

    public void trace(String msg) {
        if (DEBUG) {
            print("TRACE", msg, null);
        }
    }

    public void debug(String msg) {
        if (DEBUG) {
            print("DEBUG", msg, null);
        }
    }

    public void debug(String msg, Throwable t) {
        if (DEBUG) {
            print("DEBUG", msg, t);
        }
    }

    public void info(String msg) {
        print("INFO", msg, null);
    }

    public void warn(String msg) {
        print("WARN", msg, null);
    }

    public void warn(String msg, Throwable t) {
        print("WARN", msg, t);
    }

    public void error(String msg) {
        print("ERROR", msg, null);
    }

    public void error(String msg, Throwable t) {
        print("ERROR", msg, t);
    }
}
