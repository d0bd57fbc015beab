// Stand-in for the absent cloud management server: JPQL query builder over one entity (attributes used by name).
package org.fenlario.core.db;

import org.fenlario.core.Platform;

import javax.persistence.EntityManager;
import javax.persistence.Tuple;
import javax.persistence.Query;
import javax.persistence.metamodel.SingularAttribute;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds "select e[.attr...] from Entity e where e.attr op :p0 and ... order by ..." with every value
 * as a parameter. A metamodel attribute may come from another entity's metamodel (e.g. ResourceVO_):
 * only its name is used.
 */
public class Q<T> {
    private final Class<T> entityClass;
    private final List<String> selects = new ArrayList<>();
    private final List<String> conditions = new ArrayList<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String orderBy;
    private int limit = -1;

    private Q(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public static <T> Q<T> New(Class<T> entityClass) {
        return new Q<>(entityClass);
    }

    static String name(SingularAttribute<?, ?> attr) {
        if (attr == null) {
            throw new IllegalStateException("metamodel attribute is null: its entity is not known to the persistence unit");
        }
        return attr.getName();
    }

    /** a String given for an enum attribute becomes the enum constant */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(SingularAttribute<?, ?> attr, Object value) {
        if (value instanceof String && attr.getJavaType() != null && attr.getJavaType().isEnum()) {
            return Enum.valueOf((Class) attr.getJavaType(), (String) value);
        }
        return value;
    }

    private Q<T> condition(SingularAttribute<?, ?> attr, String op, Object value) {
        String p = "p" + params.size();
        conditions.add(String.format("e.%s %s :%s", name(attr), op, p));
        params.put(p, value);
        return this;
    }

    public Q<T> select(SingularAttribute... attrs) {
        for (SingularAttribute attr : attrs) {
            selects.add("e." + name(attr));
        }
        return this;
    }

    public Q<T> eq(SingularAttribute attr, Object value) {
        if (value == null) {
            conditions.add(String.format("e.%s is null", name(attr)));
            return this;
        }
        return condition(attr, "=", convert(attr, value));
    }

    public Q<T> notEq(SingularAttribute attr, Object value) {
        if (value == null) {
            conditions.add(String.format("e.%s is not null", name(attr)));
            return this;
        }
        return condition(attr, "<>", convert(attr, value));
    }

    public Q<T> in(SingularAttribute attr, Collection<?> values) {
        if (values == null || values.isEmpty()) {
            conditions.add("1 = 0");
            return this;
        }
        return condition(attr, "in", values.stream().map(v -> convert(attr, v)).collect(Collectors.toList()));
    }

    public Q<T> like(SingularAttribute attr, String pattern) {
        return condition(attr, "like", pattern);
    }

    public Q<T> orderBy(SingularAttribute attr, SimpleQuery.Od order) {
        orderBy = String.format("e.%s %s", name(attr), order);
        return this;
    }

    public Q<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    private static EntityManager em() {
        return Platform.getComponent(DatabaseFacade.class).getEntityManager();
    }

    private String jpql(String selection) {
        StringBuilder sb = new StringBuilder("select ").append(selection).append(" from ")
                .append(em().getMetamodel().entity(entityClass).getName()).append(" e");
        if (!conditions.isEmpty()) {
            sb.append(" where ").append(String.join(" and ", conditions));
        }
        if (orderBy != null && !selection.startsWith("count")) {
            sb.append(" order by ").append(orderBy);
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private <R> List<R> run(String selection, Class<R> resultClass, int max) {
        Query query = resultClass == Object.class ? em().createQuery(jpql(selection)) : em().createQuery(jpql(selection), resultClass);
        params.forEach(query::setParameter);
        if (max > 0) {
            query.setMaxResults(max);
        }
        return query.getResultList();
    }

    private static <R> R first(List<R> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public T find() {
        return first(run("e", entityClass, 1));
    }

    public List<T> list() {
        return run("e", entityClass, limit);
    }

    @SuppressWarnings("unchecked")
    public <K> K findValue() {
        return (K) first(run(String.join(", ", selects), Object.class, 1));
    }

    @SuppressWarnings("unchecked")
    public <K> List<K> listValues() {
        return (List<K>) run(String.join(", ", selects), Object.class, limit);
    }

    public Tuple findTuple() {
        return first(run(String.join(", ", selects), Tuple.class, 1));
    }

    public List<Tuple> listTuple() {
        return run(String.join(", ", selects), Tuple.class, limit);
    }

    public Long count() {
        return first(run("count(e)", Long.class, -1));
    }

    public boolean isExists() {
        return count() > 0;
    }
}
