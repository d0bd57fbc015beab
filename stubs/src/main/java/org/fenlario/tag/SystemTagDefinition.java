// Stand-in for the absent cloud management server: a system tag format like "a::{token}::b" for one kind of resource.
package org.fenlario.tag;

import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.header.tag.SystemTagInventory;
import org.fenlario.header.tag.SystemTagLifeCycleListener;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.tag.SystemTagVO_;
import org.fenlario.header.tag.SystemTagValidator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tokens are the {name} parts of the format; a tag matches when it equals the format with each token
 * replaced by a non-empty value. Every definition is registered so the tag API finds the validators
 * and listeners of a tag.
 */
public class SystemTagDefinition {
    private static final List<SystemTagDefinition> definitions = new CopyOnWriteArrayList<>();
    private static final Pattern TOKEN = Pattern.compile("\\{([^}]+)}");

    private final String tagFormat;
    private final Class resourceClass;
    private final Pattern pattern;
    private final List<String> tokenNames = new ArrayList<>();
    private final List<SystemTagValidator> validators = new CopyOnWriteArrayList<>();
    private final List<SystemTagLifeCycleListener> lifeCycleListeners = new CopyOnWriteArrayList<>();

    public SystemTagDefinition(String tagFormat, Class resourceClass) {
        this.tagFormat = tagFormat;
        this.resourceClass = resourceClass;
        StringBuilder regex = new StringBuilder("^");
        Matcher m = TOKEN.matcher(tagFormat);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(tagFormat.substring(last, m.start()))).append("(.+?)");
            tokenNames.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(tagFormat.substring(last))).append("$");
        this.pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        definitions.add(this);
    }

    public static List<SystemTagDefinition> getDefinitions() {
        return definitions;
    }

    public String getTagFormat() {
        return tagFormat;
    }

    public Class getResourceClass() {
        return resourceClass;
    }

    public List<SystemTagValidator> getValidators() {
        return validators;
    }

    public List<SystemTagLifeCycleListener> getLifeCycleListeners() {
        return lifeCycleListeners;
    }

    public void installValidator(SystemTagValidator validator) {
        validators.add(validator);
    }

    public void installLifeCycleListener(SystemTagLifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    public boolean isMatch(String tag) {
        return tag != null && pattern.matcher(tag).matches();
    }

    public Map<String, String> getTokensByTag(String tag) {
        Map<String, String> tokens = new LinkedHashMap<>();
        Matcher m = tag == null ? null : pattern.matcher(tag);
        if (m != null && m.matches()) {
            for (int i = 0; i < tokenNames.size(); i++) {
                tokens.put(tokenNames.get(i), m.group(i + 1));
            }
        }
        return tokens;
    }

    public String getTokenByTag(String tag, String token) {
        return getTokensByTag(tag).get(token);
    }

    public String instantiateTag(Map tokens) {
        Matcher m = TOKEN.matcher(tagFormat);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object value = tokens.get(m.group(1));
            if (value == null) {
                throw new IllegalArgumentException(String.format("missing token[%s] for tag format[%s]", m.group(1), tagFormat));
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    List<SystemTagVO> findTags(String resourceUuid, Class resourceClass) {
        Q<SystemTagVO> q = Q.New(SystemTagVO.class).eq(SystemTagVO_.resourceUuid, resourceUuid);
        if (resourceClass != null) {
            q.eq(SystemTagVO_.resourceType, resourceClass.getSimpleName());
        }
        List<SystemTagVO> ret = new ArrayList<>();
        for (SystemTagVO vo : q.list()) {
            if (isMatch(vo.getTag())) {
                ret.add(vo);
            }
        }
        return ret;
    }

    public boolean hasTag(String resourceUuid) {
        return !findTags(resourceUuid, null).isEmpty();
    }

    public boolean hasTag(String resourceUuid, Class resourceClass) {
        return !findTags(resourceUuid, resourceClass).isEmpty();
    }

    public String getTag(String resourceUuid) {
        List<SystemTagVO> tags = findTags(resourceUuid, null);
        return tags.isEmpty() ? null : tags.get(0).getTag();
    }

    public SystemTagInventory getTagInventory(String resourceUuid) {
        List<SystemTagVO> tags = findTags(resourceUuid, null);
        return tags.isEmpty() ? null : SystemTagInventory.valueOf(tags.get(0));
    }

    public String getTokenByResourceUuid(String resourceUuid, String token) {
        return getTokenByTag(getTag(resourceUuid), token);
    }

    public String getTokenByResourceUuid(String resourceUuid, Class resourceClass, String token) {
        List<SystemTagVO> tags = findTags(resourceUuid, resourceClass);
        return tags.isEmpty() ? null : getTokenByTag(tags.get(0).getTag(), token);
    }

    public SystemTagCreator newSystemTagCreator(String resourceUuid) {
        return new SystemTagCreator(this, resourceUuid);
    }

    public void delete(String resourceUuid) {
        for (SystemTagVO vo : findTags(resourceUuid, null)) {
            tagManager().deleteSystemTag(vo.getUuid());
        }
    }

    /** replaces the tag of this definition on the resource by the given tag, or creates it if the resource has none */
    public void update(String resourceUuid, String newTag) {
        List<SystemTagVO> tags = findTags(resourceUuid, null);
        if (tags.isEmpty()) {
            tagManager().createSystemTag(resourceUuid, resourceClass.getSimpleName(), newTag, false);
            return;
        }
        tagManager().updateSystemTag(tags.get(0).getUuid(), newTag);
    }

    static TagManagerImpl tagManager() {
        return Platform.getComponent(TagManagerImpl.class);
    }
}
