// Stand-in for the absent cloud management server: an action on each item.
package org.fenlario.utils.function;

public interface ForEachFunction<T> {
    void run(T arg);
}
