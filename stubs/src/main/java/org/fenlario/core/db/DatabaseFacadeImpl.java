// Stand-in for the absent cloud management server: entity access over the shared EntityManager in Spring transactions.
package org.fenlario.core.db;

import org.fenlario.header.exception.CloudRuntimeException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContext;
import java.util.Collection;
import java.util.function.Supplier;

public class DatabaseFacadeImpl implements DatabaseFacade {
    @PersistenceContext
    private EntityManager em;
    @Autowired
    private EntityManagerFactory emf;
    @Autowired
    private PlatformTransactionManager transactionManager;

    @Override
    public EntityManager getEntityManager() {
        return em;
    }

    @Override
    public <T> T inTransaction(Supplier<T> work) {
        return new TransactionTemplate(transactionManager).execute(status -> work.get());
    }

    private void inTransaction(Runnable work) {
        inTransaction(() -> {
            work.run();
            return null;
        });
    }

    @Override
    public <T> T findByUuid(String uuid, Class<T> entityClass) {
        return uuid == null ? null : em.find(entityClass, uuid);
    }

    @Override
    public boolean isExist(Object primaryKey, Class<?> entityClass) {
        return primaryKey != null && em.find(entityClass, primaryKey) != null;
    }

    @Override
    public void persist(Object entity) {
        inTransaction(() -> em.persist(entity));
    }

    @Override
    public void persistCollection(Collection<?> entities) {
        inTransaction(() -> entities.forEach(em::persist));
    }

    @Override
    public <T> T persistAndRefresh(T entity) {
        return inTransaction(() -> {
            em.persist(entity);
            em.flush();
            em.refresh(entity);
            return entity;
        });
    }

    @Override
    public void update(Object entity) {
        inTransaction(() -> em.merge(entity));
    }

    @Override
    public <T> T updateAndRefresh(T entity) {
        return inTransaction(() -> {
            T managed = em.merge(entity);
            em.flush();
            em.refresh(managed);
            return managed;
        });
    }

    private Object idOf(Object entity) {
        return emf.getPersistenceUnitUtil().getIdentifier(entity);
    }

    private void removeManaged(Object primaryKey, Class<?> entityClass) {
        Object managed = primaryKey == null ? null : em.find(entityClass, primaryKey);
        if (managed != null) {
            em.remove(managed);
        }
    }

    @Override
    public void remove(Object entity) {
        inTransaction(() -> removeManaged(idOf(entity), entity.getClass()));
    }

    @Override
    public void removeByPrimaryKey(Object primaryKey, Class<?> entityClass) {
        inTransaction(() -> removeManaged(primaryKey, entityClass));
    }

    @Override
    public void removeByPrimaryKeys(Collection<?> primaryKeys, Class<?> entityClass) {
        inTransaction(() -> primaryKeys.forEach(key -> removeManaged(key, entityClass)));
    }

    @Override
    public void removeCollection(Collection<?> entities, Class<?> entityClass) {
        inTransaction(() -> entities.forEach(e -> removeManaged(idOf(e), entityClass)));
    }

    @Override
    public long generateSequenceNumber(Class<?> sequenceEntityClass) {
        return inTransaction(() -> {
            try {
                Object row = sequenceEntityClass.getDeclaredConstructor().newInstance();
                em.persist(row);
                em.flush();
                return ((Number) idOf(row)).longValue();
            } catch (ReflectiveOperationException e) {
                throw new CloudRuntimeException(String.format("cannot create %s: %s", sequenceEntityClass.getName(), e), e);
            }
        });
    }
}
