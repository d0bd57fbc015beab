// Stand-in for the absent cloud management server: API routing read from classpath*:serviceConfig/*.xml.
package org.fenlario.core.cloudbus;

import org.fenlario.header.exception.CloudRuntimeException;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Format of a serviceConfig file (any number of {@code <service>} elements, at the root or under one
 * root element):
 * <pre>
 * &lt;service&gt;
 *     &lt;id&gt;v2v&lt;/id&gt;                                              bus service id (AbstractService.getId())
 *     &lt;interceptor&gt;org.fenlario.v2v.V2VApiInterceptor&lt;/interceptor&gt;   class of an ApiMessageInterceptor bean (0..n)
 *     &lt;message&gt;org.fenlario.v2v.APIAddV2VConversionHostMsg&lt;/message&gt;  API message class routed to the service (0..n)
 * &lt;/service&gt;
 * </pre>
 * Interceptors of a service run in the order listed, after the global interceptors.
 */
public class ServiceConfig {
    private final Map<String, String> serviceIdByMessageClass = new HashMap<>();
    private final Map<String, List<String>> interceptorClassesByServiceId = new HashMap<>();

    public static ServiceConfig load(String pattern) {
        ServiceConfig config = new ServiceConfig();
        try {
            for (Resource resource : new PathMatchingResourcePatternResolver().getResources(pattern)) {
                try (InputStream in = resource.getInputStream()) {
                    config.read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
                }
            }
        } catch (Exception e) {
            throw new CloudRuntimeException(String.format("cannot read %s: %s", pattern, e), e);
        }
        return config;
    }

    private void read(Document doc) {
        NodeList services = doc.getElementsByTagName("service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            String id = texts(service, "id").get(0);
            for (String msg : texts(service, "message")) {
                serviceIdByMessageClass.put(msg, id);
            }
            interceptorClassesByServiceId.computeIfAbsent(id, k -> new ArrayList<>()).addAll(texts(service, "interceptor"));
        }
    }

    private static List<String> texts(Element parent, String tag) {
        List<String> ret = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            ret.add(nodes.item(i).getTextContent().trim());
        }
        return ret;
    }

    public String getServiceId(Class<?> messageClass) {
        for (Class<?> c = messageClass; c != null; c = c.getSuperclass()) {
            String id = serviceIdByMessageClass.get(c.getName());
            if (id != null) {
                return id;
            }
        }
        return null;
    }

    public List<String> getInterceptorClasses(String serviceId) {
        return interceptorClassesByServiceId.getOrDefault(serviceId, new ArrayList<>());
    }
}
