/*
 * Sets the RBAC rules for this package: admin-only APIs and nothing else.
 */
package org.fenlario.v2v;

import org.fenlario.header.identity.rbac.RBACDescription;

public class RBACInfo implements RBACDescription {
    @Override
    public void permissions() {
        // Every API under org.fenlario.v2v is limited to admins.
        permissionBuilder().adminOnlyAPIs("org.fenlario.v2v.**")
                .build();
    }

    /**
     * Left empty, as are roles and globalReadableResources, so the package adds no roles or
     * readable resources.
     */
    @Override
    public void contributeToRoles() {

    }

    @Override
    public void roles() {

    }

    @Override
    public void globalReadableResources() {

    }
}
