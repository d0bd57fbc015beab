// Stand-in for the absent cloud management server: runs scripts() in one transaction.
package org.fenlario.core.db;

import org.fenlario.core.Platform;

public abstract class SQLBatch {
    protected abstract void scripts();

    protected <T> Q<T> q(Class<T> entityClass) {
        return Q.New(entityClass);
    }

    public void execute() {
        Platform.getComponent(DatabaseFacade.class).inTransaction(() -> {
            scripts();
            return null;
        });
    }
}
