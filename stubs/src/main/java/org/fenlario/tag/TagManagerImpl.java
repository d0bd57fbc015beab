// Stand-in for the absent cloud management server: service "tag" keeping system tags and running their validators and listeners.
package org.fenlario.tag;

import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.header.AbstractService;
import org.fenlario.header.apimediator.ApiMessageInterceptionException;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.APIEvent;
import org.fenlario.header.message.Message;
import org.fenlario.header.tag.APICreateSystemTagEvent;
import org.fenlario.header.tag.APICreateSystemTagMsg;
import org.fenlario.header.tag.APIDeleteTagEvent;
import org.fenlario.header.tag.APIDeleteTagMsg;
import org.fenlario.header.tag.APIUpdateSystemTagEvent;
import org.fenlario.header.tag.APIUpdateSystemTagMsg;
import org.fenlario.header.tag.SystemTagInventory;
import org.fenlario.header.tag.SystemTagLifeCycleListener;
import org.fenlario.header.tag.SystemTagVO;
import org.fenlario.header.tag.SystemTagVO_;
import org.fenlario.header.tag.SystemTagValidator;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;
import org.springframework.beans.factory.annotation.Autowired;

import javax.persistence.metamodel.EntityType;
import java.util.List;
import java.util.function.Consumer;

public class TagManagerImpl extends AbstractService implements TagManager {
    private static final CLogger logger = Utils.getLogger(TagManagerImpl.class);

    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getId() {
        return "tag";
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    private void fire(String tag, Consumer<SystemTagLifeCycleListener> call) {
        for (SystemTagDefinition def : SystemTagDefinition.getDefinitions()) {
            if (!def.isMatch(tag)) {
                continue;
            }
            for (SystemTagLifeCycleListener listener : def.getLifeCycleListeners()) {
                try {
                    call.accept(listener);
                } catch (Throwable t) {
                    logger.warn(String.format("system tag listener threw %s", t), t);
                }
            }
        }
    }

    private Class resourceClass(String resourceType) {
        for (EntityType<?> type : dbf.getEntityManager().getMetamodel().getEntities()) {
            if (type.getJavaType().getSimpleName().equals(resourceType)) {
                return type.getJavaType();
            }
        }
        return null;
    }

    /** runs the validators of every definition matching the tag; they throw to refuse it */
    public void validate(String resourceUuid, String resourceType, String tag) {
        for (SystemTagDefinition def : SystemTagDefinition.getDefinitions()) {
            if (def.isMatch(tag)) {
                for (SystemTagValidator validator : def.getValidators()) {
                    validator.validateSystemTag(resourceUuid, resourceClass(resourceType), tag);
                }
            }
        }
    }

    public SystemTagInventory createSystemTag(String resourceUuid, String resourceType, String tag, boolean inherent) {
        SystemTagVO same = Q.New(SystemTagVO.class).eq(SystemTagVO_.resourceUuid, resourceUuid).eq(SystemTagVO_.tag, tag).find();
        if (same != null) {
            return SystemTagInventory.valueOf(same);
        }
        SystemTagVO vo = new SystemTagVO();
        vo.setUuid(Platform.getUuid());
        vo.setResourceUuid(resourceUuid);
        vo.setResourceType(resourceType);
        vo.setTag(tag);
        vo.setInherent(inherent);
        SystemTagInventory inv = SystemTagInventory.valueOf(dbf.persistAndRefresh(vo));
        logger.info(String.format("created system tag[%s] on %s[uuid:%s]", tag, resourceType, resourceUuid));
        fire(tag, l -> l.tagCreated(inv));
        return inv;
    }

    public SystemTagInventory updateSystemTag(String uuid, String newTag) {
        SystemTagVO vo = dbf.findByUuid(uuid, SystemTagVO.class);
        if (vo == null) {
            throw new OperationFailureException(Platform.argerr("system tag[uuid:%s] not found", uuid));
        }
        SystemTagInventory old = SystemTagInventory.valueOf(vo);
        vo.setTag(newTag);
        SystemTagInventory inv = SystemTagInventory.valueOf(dbf.updateAndRefresh(vo));
        logger.info(String.format("updated system tag[%s] to [%s] on %s[uuid:%s]", old.getTag(), newTag, vo.getResourceType(), vo.getResourceUuid()));
        fire(newTag, l -> l.tagUpdated(old, inv));
        return inv;
    }

    @Override
    public void createTags(List<String> systemTags, List<String> userTags, String resourceUuid, String resourceType) {
        if (systemTags == null) {
            return;
        }
        for (String tag : systemTags) {
            validate(resourceUuid, resourceType, tag);
        }
        for (String tag : systemTags) {
            createNonInherentSystemTag(resourceUuid, tag, resourceType);
        }
    }

    @Override
    public SystemTagInventory createNonInherentSystemTag(String resourceUuid, String tag, String resourceType) {
        return createSystemTag(resourceUuid, resourceType, tag, false);
    }

    @Override
    public void deleteSystemTag(String uuid) {
        SystemTagVO vo = dbf.findByUuid(uuid, SystemTagVO.class);
        if (vo == null) {
            return;
        }
        dbf.remove(vo);
        SystemTagInventory inv = SystemTagInventory.valueOf(vo);
        fire(vo.getTag(), l -> l.tagDeleted(inv));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APICreateSystemTagMsg) {
            APICreateSystemTagMsg amsg = (APICreateSystemTagMsg) msg;
            APICreateSystemTagEvent evt = new APICreateSystemTagEvent(msg.getId());
            answer(evt, () -> {
                validate(amsg.getResourceUuid(), amsg.getResourceType(), amsg.getTag());
                evt.setInventory(createNonInherentSystemTag(amsg.getResourceUuid(), amsg.getTag(), amsg.getResourceType()));
            });
        } else if (msg instanceof APIUpdateSystemTagMsg) {
            APIUpdateSystemTagMsg amsg = (APIUpdateSystemTagMsg) msg;
            APIUpdateSystemTagEvent evt = new APIUpdateSystemTagEvent(msg.getId());
            answer(evt, () -> {
                SystemTagVO vo = dbf.findByUuid(amsg.getUuid(), SystemTagVO.class);
                if (vo == null) {
                    throw new OperationFailureException(Platform.argerr("system tag[uuid:%s] not found", amsg.getUuid()));
                }
                validate(vo.getResourceUuid(), vo.getResourceType(), amsg.getTag());
                evt.setInventory(updateSystemTag(amsg.getUuid(), amsg.getTag()));
            });
        } else if (msg instanceof APIDeleteTagMsg) {
            answer(new APIDeleteTagEvent(msg.getId()), () -> deleteSystemTag(((APIDeleteTagMsg) msg).getUuid()));
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private void answer(APIEvent evt, Runnable work) {
        try {
            work.run();
        } catch (OperationFailureException e) {
            evt.setError(e.getErrorCode());
        } catch (ApiMessageInterceptionException e) {
            evt.setError(e.getError());
        } catch (RuntimeException e) {
            ErrorCode err = Platform.argerr("%s", e.getMessage());
            evt.setError(err);
        }
        bus.publish(evt);
    }
}
