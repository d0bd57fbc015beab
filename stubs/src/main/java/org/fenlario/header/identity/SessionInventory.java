// Stand-in for the absent cloud management server: the caller of an API message.
package org.fenlario.header.identity;

public class SessionInventory {
    private String uuid;
    private String accountUuid;
    private String userUuid;
    private boolean admin;

    public SessionInventory() {
    }

    public SessionInventory(String uuid, String accountUuid, String userUuid, boolean admin) {
        this.uuid = uuid;
        this.accountUuid = accountUuid;
        this.userUuid = userUuid;
        this.admin = admin;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public boolean isAdmin() {
        return admin;
    }
}
