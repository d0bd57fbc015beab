// Stand-in for the absent cloud management server: entity access over JPA.
package org.fenlario.core.db;

import javax.persistence.EntityManager;
import java.util.Collection;
import java.util.function.Supplier;

public interface DatabaseFacade {
    EntityManager getEntityManager();

    /** runs the work in a transaction (joining the current one) */
    <T> T inTransaction(Supplier<T> work);

    <T> T findByUuid(String uuid, Class<T> entityClass);

    boolean isExist(Object primaryKey, Class<?> entityClass);

    void persist(Object entity);

    void persistCollection(Collection<?> entities);

    <T> T persistAndRefresh(T entity);

    void update(Object entity);

    <T> T updateAndRefresh(T entity);

    void remove(Object entity);

    void removeByPrimaryKey(Object primaryKey, Class<?> entityClass);

    void removeByPrimaryKeys(Collection<?> primaryKeys, Class<?> entityClass);

    void removeCollection(Collection<?> entities, Class<?> entityClass);

    /** persists a new row of the sequence entity and returns its generated id */
    long generateSequenceNumber(Class<?> sequenceEntityClass);
}
