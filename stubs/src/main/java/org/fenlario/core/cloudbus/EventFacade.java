// Stand-in for the absent cloud management server: canonical events (e.g. "/host/status/change") in-process.
package org.fenlario.core.cloudbus;

public interface EventFacade {
    void on(String path, EventCallback callback);

    void off(EventCallback callback);

    /** Calls every callback of the path, in the caller's thread. */
    void fire(String path, Object data);
}
