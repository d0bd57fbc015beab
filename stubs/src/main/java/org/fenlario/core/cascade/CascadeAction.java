// Stand-in for the absent cloud management server: what happens to a parent resource (e.g. HostVO deleted) and its context.
package org.fenlario.core.cascade;

import java.util.Arrays;

public class CascadeAction {
    private String actionCode;
    private String parentIssuer;
    private Object parentIssuerContext;

    public CascadeAction(String actionCode, String parentIssuer, Object parentIssuerContext) {
        this.actionCode = actionCode;
        this.parentIssuer = parentIssuer;
        this.parentIssuerContext = parentIssuerContext;
    }

    public String getActionCode() {
        return actionCode;
    }

    public String getParentIssuer() {
        return parentIssuer;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParentIssuerContext() {
        return (T) parentIssuerContext;
    }

    public boolean isActionCode(String... codes) {
        return Arrays.asList(codes).contains(actionCode);
    }
}
