// Stand-in for the absent cloud management server: a module's RBAC rules; only admin-only API patterns are enforced here.
package org.fenlario.header.identity.rbac;

import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public interface RBACDescription {
    void permissions();

    void contributeToRoles();

    void roles();

    void globalReadableResources();

    default PermissionBuilder permissionBuilder() {
        return new PermissionBuilder();
    }

    /** Patterns are class names where "*" is one name part and "**" any number of parts. */
    class PermissionBuilder {
        private static final CLogger logger = Utils.getLogger(RBACDescription.class);
        private static final List<Pattern> adminOnly = new CopyOnWriteArrayList<>();
        private final List<String> patterns = new ArrayList<>();

        public PermissionBuilder adminOnlyAPIs(String... apiPatterns) {
            for (String p : apiPatterns) {
                patterns.add(p);
            }
            return this;
        }

        public void build() {
            for (String p : patterns) {
                StringBuilder regex = new StringBuilder();
                for (String part : p.split("(?<=\\*)|(?=\\*)")) {
                    regex.append(part.equals("*") ? "[^.]*" : Pattern.quote(part));
                }
                adminOnly.add(Pattern.compile(regex.toString().replace("[^.]*[^.]*", ".*")));
            }
        }

        public static boolean isAdminOnly(String apiClassName) {
            return adminOnly.stream().anyMatch(p -> p.matcher(apiClassName).matches());
        }

        /** runs permissions() of every RBACDescription bean and every implementation under org.fenlario */
        public static void loadDescriptions(ApplicationContext context) {
            Set<Class<?>> seen = new HashSet<>();
            for (RBACDescription d : context.getBeansOfType(RBACDescription.class).values()) {
                seen.add(d.getClass());
                d.permissions();
            }
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AssignableTypeFilter(RBACDescription.class));
            for (BeanDefinition bd : scanner.findCandidateComponents("org.fenlario")) {
                try {
                    Class<?> clazz = Class.forName(bd.getBeanClassName());
                    if (seen.add(clazz)) {
                        ((RBACDescription) clazz.getDeclaredConstructor().newInstance()).permissions();
                    }
                } catch (ReflectiveOperationException e) {
                    logger.warn(String.format("cannot load RBAC description %s: %s", bd.getBeanClassName(), e));
                }
            }
        }
    }
}
