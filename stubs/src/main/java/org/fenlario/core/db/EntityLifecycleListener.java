// Stand-in for the absent cloud management server: default JPA listener setting createDate/lastOpDate when present.
package org.fenlario.core.db;

import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import java.lang.reflect.Field;
import java.sql.Timestamp;

public class EntityLifecycleListener {
    @PrePersist
    public void prePersist(Object entity) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        setIfNull(entity, "createDate", now);
        setIfNull(entity, "lastOpDate", now);
    }

    @PreUpdate
    public void preUpdate(Object entity) {
        set(entity, "lastOpDate", new Timestamp(System.currentTimeMillis()), false);
    }

    private static void setIfNull(Object entity, String name, Timestamp value) {
        set(entity, name, value, true);
    }

    private static void set(Object entity, String name, Timestamp value, boolean onlyIfNull) {
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (f.getType() != Timestamp.class) {
                    return;
                }
                f.setAccessible(true);
                if (!onlyIfNull || f.get(entity) == null) {
                    f.set(entity, value);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return;
            }
        }
    }
}
