// Stand-in for the absent cloud management server: the booted context, ids and error constructors.
package org.fenlario.core;

import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.SysErrors;
import org.springframework.context.ApplicationContext;

import java.net.InetAddress;
import java.util.UUID;
import java.util.function.Supplier;

public class Platform {
    private static final String MANAGEMENT_SERVER_ID = getUuid();
    private static volatile ApplicationContext context;

    public static void setApplicationContext(ApplicationContext ctx) {
        context = ctx;
    }

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    public static <T> T getComponent(Class<T> type) {
        return context.getBean(type);
    }

    public static <T> T New(Supplier<T> supplier) {
        return supplier.get();
    }

    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getManagementServerId() {
        return MANAGEMENT_SERVER_ID;
    }

    /** this machine; system property standin.mn.ip overrides */
    public static String getManagementServerIp() {
        return System.getProperty("standin.mn.ip", InetAddress.getLoopbackAddress().getHostAddress());
    }

    public static int getManagementNodeServicePort() {
        return Integer.getInteger("standin.mn.port", 8080);
    }

    public static String i18n(String fmt, Object... args) {
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }

    /** The details are the formatted text; an ErrorCode among the arguments becomes the cause. */
    public static ErrorCode err(SysErrors code, String fmt, Object... args) {
        ErrorCode err = new ErrorCode(code.toString(), i18n(fmt, args));
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof ErrorCode) {
                    err.setCause((ErrorCode) arg);
                }
            }
        }
        return err;
    }

    public static ErrorCode operr(String fmt, Object... args) {
        return err(SysErrors.OPERATION_ERROR, fmt, args);
    }

    public static ErrorCode argerr(String fmt, Object... args) {
        return err(SysErrors.INVALID_ARGUMENT_ERROR, fmt, args);
    }
}
