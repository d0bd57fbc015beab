// Stand-in for the absent cloud management server: service "globalConfig" loading definitions and updating values.
package org.fenlario.core.config;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.header.AbstractService;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.message.Message;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Format of a globalConfig file (any number of {@code <config>} elements under one root element):
 * <pre>
 * &lt;globalConfig&gt;
 *     &lt;config&gt;
 *         &lt;category&gt;v2v&lt;/category&gt;
 *         &lt;name&gt;v2v.parallelismDegree&lt;/name&gt;
 *         &lt;defaultValue&gt;10&lt;/defaultValue&gt;
 *         &lt;type&gt;java.lang.Integer&lt;/type&gt;      java.lang.String (default), Integer, Long, Double or Boolean
 *         &lt;description&gt;...&lt;/description&gt;
 *     &lt;/config&gt;
 * &lt;/globalConfig&gt;
 * </pre>
 * At boot every static GlobalConfig field of an @GlobalConfigDefinition class under org.fenlario is
 * bound to the definition of its category and name, with the field's @GlobalConfigValidation.
 */
public class GlobalConfigFacadeImpl extends AbstractService implements GlobalConfigFacade, InitializingBean {
    private static final CLogger logger = Utils.getLogger(GlobalConfigFacadeImpl.class);

    @Autowired
    private CloudBus bus;

    private final Map<String, Element> definitions = new ConcurrentHashMap<>();
    private final Map<String, GlobalConfig> configs = new ConcurrentHashMap<>();

    private static String key(String category, String name) {
        return category + "." + name;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:globalConfig/*.xml")) {
            try (InputStream in = resource.getInputStream()) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                NodeList nodes = doc.getElementsByTagName("config");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    definitions.put(key(text(e, "category"), text(e, "name")), e);
                }
            }
        }
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(GlobalConfigDefinition.class));
        for (BeanDefinition bd : scanner.findCandidateComponents("org.fenlario")) {
            for (Field field : Class.forName(bd.getBeanClassName()).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && GlobalConfig.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    bind((GlobalConfig) field.get(null), field.getAnnotation(GlobalConfigValidation.class));
                }
            }
        }
    }

    private void bind(GlobalConfig config, GlobalConfigValidation validation) throws ClassNotFoundException {
        Element def = definitions.get(key(config.getCategory(), config.getName()));
        if (def == null) {
            logger.warn(String.format("no definition in globalConfig/*.xml for %s.%s", config.getCategory(), config.getName()));
            return;
        }
        String type = text(def, "type");
        Class<?> clazz = type == null ? String.class : Class.forName(type.contains(".") ? type : "java.lang." + type);
        config.bind(text(def, "defaultValue"), clazz, text(def, "description"), validation);
        configs.put(key(config.getCategory(), config.getName()), config);
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    @Override
    public GlobalConfig getConfig(String category, String name) {
        return configs.get(key(category, name));
    }

    @Override
    public String getId() {
        return "globalConfig";
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg instanceof APIUpdateGlobalConfigMsg)) {
            bus.dealWithUnknownMessage(msg);
            return;
        }
        APIUpdateGlobalConfigMsg umsg = (APIUpdateGlobalConfigMsg) msg;
        APIUpdateGlobalConfigEvent evt = new APIUpdateGlobalConfigEvent(msg.getId());
        GlobalConfig config = getConfig(umsg.getCategory(), umsg.getName());
        if (config == null) {
            evt.setError(Platform.argerr("no global config %s.%s", umsg.getCategory(), umsg.getName()));
        } else {
            try {
                config.updateValue(umsg.getValue());
                evt.setInventory(new GlobalConfigInventory(config));
            } catch (GlobalConfigException | CloudRuntimeException e) {
                evt.setError(Platform.argerr("%s", e.getMessage()));
            }
        }
        bus.publish(evt);
    }
}
