// Stand-in for the absent cloud management server: a user API call; answered by an APIEvent.
package org.fenlario.header.message;

import org.fenlario.header.identity.SessionInventory;

import java.util.List;

public abstract class APIMessage extends NeedReplyMessage {
    private transient SessionInventory session;
    private List<String> systemTags;
    private List<String> userTags;

    public SessionInventory getSession() {
        return session;
    }

    public void setSession(SessionInventory session) {
        this.session = session;
    }

    public List<String> getSystemTags() {
        return systemTags;
    }

    public void setSystemTags(List<String> systemTags) {
        this.systemTags = systemTags;
    }

    public List<String> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<String> userTags) {
        this.userTags = userTags;
    }
}
