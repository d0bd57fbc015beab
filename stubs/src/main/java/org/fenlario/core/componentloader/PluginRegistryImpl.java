// Stand-in for the absent cloud management server: extension lookup over the Spring context.
package org.fenlario.core.componentloader;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The extensions of a type are the beans of that type. A bean that declares its extension points
 * (meta "extensions": comma-separated interface or class names) counts only for those.
 */
public class PluginRegistryImpl implements PluginRegistry, ApplicationContextAware {
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        this.context = context;
    }

    @Override
    public <T> List<T> getExtensionList(Class<T> type) {
        List<T> extensions = new ArrayList<>();
        for (Map.Entry<String, T> e : context.getBeansOfType(type).entrySet()) {
            if (declares(e.getKey(), type)) {
                extensions.add(e.getValue());
            }
        }
        return extensions;
    }

    private boolean declares(String beanName, Class<?> type) {
        if (!(context instanceof ConfigurableApplicationContext) || !context.containsBeanDefinition(beanName)) {
            return true;
        }
        BeanDefinition definition = ((ConfigurableApplicationContext) context).getBeanFactory().getBeanDefinition(beanName);
        Object declared = definition.getAttribute("extensions");
        return declared == null || Arrays.asList(declared.toString().split("\\s*,\\s*")).contains(type.getName());
    }
}
