// Stand-in for the absent cloud management server: a JPQL statement, given as text or built on one entity.
package org.fenlario.core.db;

import org.fenlario.core.Platform;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.metamodel.SingularAttribute;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * New(jpql[, resultClass]) runs the given JPQL with param(name, value). New(entityClass) builds
 * "update Entity e set e.a = :s0 where e.b = :w0" (update()) or "select e from Entity e where ..."
 * (find()/list()) from set/eq, with every value as a parameter.
 */
public class SQL {
    private final String text;
    private final Class<?> resultClass;
    private final Class<?> entityClass;
    private final List<String> sets = new ArrayList<>();
    private final List<String> conditions = new ArrayList<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private int limit = -1;

    private SQL(String text, Class<?> resultClass, Class<?> entityClass) {
        this.text = text;
        this.resultClass = resultClass;
        this.entityClass = entityClass;
    }

    public static SQL New(String jpql) {
        return new SQL(jpql, null, null);
    }

    public static SQL New(String jpql, Class<?> resultClass) {
        return new SQL(jpql, resultClass, null);
    }

    public static SQL New(Class<?> entityClass) {
        return new SQL(null, null, entityClass);
    }

    public SQL param(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public SQL eq(SingularAttribute attr, Object value) {
        if (value == null) {
            conditions.add(String.format("e.%s is null", Q.name(attr)));
            return this;
        }
        String p = "w" + params.size();
        conditions.add(String.format("e.%s = :%s", Q.name(attr), p));
        params.put(p, Q.convert(attr, value));
        return this;
    }

    public SQL set(SingularAttribute attr, Object value) {
        String p = "s" + params.size();
        sets.add(String.format("e.%s = :%s", Q.name(attr), p));
        params.put(p, value == null ? null : Q.convert(attr, value));
        return this;
    }

    public SQL limit(int limit) {
        this.limit = limit;
        return this;
    }

    private static DatabaseFacade dbf() {
        return Platform.getComponent(DatabaseFacade.class);
    }

    private String entityName() {
        return dbf().getEntityManager().getMetamodel().entity(entityClass).getName();
    }

    private String where() {
        return conditions.isEmpty() ? "" : " where " + String.join(" and ", conditions);
    }

    private Query query(EntityManager em, String jpql) {
        Query query = resultClass == null ? em.createQuery(jpql) : em.createQuery(jpql, resultClass);
        params.forEach(query::setParameter);
        if (limit > 0) {
            query.setMaxResults(limit);
        }
        return query;
    }

    private String selectText() {
        return text != null ? text : "select e from " + entityName() + " e" + where();
    }

    @SuppressWarnings("unchecked")
    public <K> List<K> list() {
        return (List<K>) query(dbf().getEntityManager(), selectText()).getResultList();
    }

    public <K> K find() {
        List<K> list = list();
        return list.isEmpty() ? null : list.get(0);
    }

    public int update() {
        String jpql = text != null ? text : "update " + entityName() + " e set " + String.join(", ", sets) + where();
        return dbf().inTransaction(() -> query(dbf().getEntityManager(), jpql).executeUpdate());
    }
}
