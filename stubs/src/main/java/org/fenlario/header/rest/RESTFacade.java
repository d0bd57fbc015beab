// Stand-in for the absent cloud management server: the management node's HTTP side as agents see it.
package org.fenlario.header.rest;

public interface RESTFacade {
    /** the URL agents post asynchronous command replies to */
    String getSendCommandUrl();
}
