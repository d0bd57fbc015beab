// Stand-in for the absent cloud management server: the host allocation strategies the host allocator knows.
package org.fenlario.header.allocator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HostAllocatorStrategyType {
    public static final String DEFAULT = "DefaultHostAllocatorStrategy";
    public static final String DESIGNATED = "DesignatedHostAllocatorStrategy";
    public static final String LEAST_VM_PREFERRED = "LeastVmPreferredHostAllocatorStrategy";
    private static final Set<String> types = new HashSet<>(Arrays.asList(DEFAULT, DESIGNATED, LEAST_VM_PREFERRED));

    public static boolean hasType(String type) {
        return types.contains(type);
    }
}
