// Stand-in for the absent cloud management server: error codes of the host.
package org.fenlario.header.errorcode;

public enum SysErrors {
    OPERATION_ERROR,
    INVALID_ARGUMENT_ERROR,
    PERMISSION_DENIED,
    TIMEOUT,
    UNKNOWN_MESSAGE_ERROR,
    MANAGEMENT_NODE_UNAVAILABLE_ERROR
}
