// Stand-in for the absent cloud management server: runs scripts() in one transaction and returns its result.
package org.fenlario.core.db;

import org.fenlario.core.Platform;

public abstract class SQLBatchWithReturn<T> {
    protected abstract T scripts();

    protected <E> Q<E> q(Class<E> entityClass) {
        return Q.New(entityClass);
    }

    public T execute() {
        return Platform.getComponent(DatabaseFacade.class).inTransaction(this::scripts);
    }
}
