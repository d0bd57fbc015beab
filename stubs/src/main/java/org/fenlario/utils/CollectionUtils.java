// Stand-in for the absent cloud management server: collection helpers.
package org.fenlario.utils;

import org.fenlario.utils.function.ForEachFunction;
import org.fenlario.utils.function.Function;
import org.fenlario.utils.logging.CLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    private static final CLogger logger = Utils.getLogger(CollectionUtils.class);

    /** the results that are not null */
    public static <K, V> List<K> transformToList(Collection<V> from, Function<K, V> func) {
        List<K> ret = new ArrayList<>();
        for (V v : from) {
            K k = func.call(v);
            if (k != null) {
                ret.add(k);
            }
        }
        return ret;
    }

    /** the first result that is not null */
    public static <K, V> K find(Collection<V> from, Function<K, V> func) {
        for (V v : from) {
            K k = func.call(v);
            if (k != null) {
                return k;
            }
        }
        return null;
    }

    /** runs the action on every item; a throwing item is logged and skipped */
    public static <T> void safeForEach(Collection<T> items, ForEachFunction<T> func) {
        for (T item : items) {
            try {
                func.run(item);
            } catch (Throwable t) {
                logger.warn(String.format("unhandled exception on %s: %s", item, t), t);
            }
        }
    }
}
