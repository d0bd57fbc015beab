// Stand-in for the absent cloud management server: the management node's HTTP side (this machine).
package org.fenlario.header.rest;

import org.fenlario.core.Platform;

public class RESTFacadeImpl implements RESTFacade {
    @Override
    public String getSendCommandUrl() {
        return String.format("http://%s:%s/asyncrest/sendcommand", Platform.getManagementServerIp(), Platform.getManagementNodeServicePort());
    }
}
