/*
 * After a V2V conversion, hands the spec to the V2VPrimaryStorageBackend registered for the type
 * of its primary storage. Each instance collects the backends from the plugin registry while it is
 * being built, keyed by PrimaryStorageType, and a repeated type stops construction. run looks up
 * the storage type by uuid, then either continues at once or leaves it to the backend's completion
 * to move the trigger on.
 */
package org.fenlario.v2v;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.header.storage.primary.PrimaryStorageAO_;
import org.fenlario.header.storage.primary.PrimaryStorageType;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.vm.VmInstanceConstant;
import org.fenlario.header.vo.ResourceVO_;

@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class PostV2VConversionExtensionFlow extends NoRollbackFlow {
    @Autowired
    private PluginRegistry pluginRgty;

    /**
     * One backend per storage type; filled by the initializer and only read afterwards.
     */
    private final Map<PrimaryStorageType, V2VPrimaryStorageBackend> psBackends = new HashMap<>();

    {
        // Runs during construction, so it relies on preConstruction = true having injected
        // pluginRgty before this block; otherwise pluginRgty would still be null here.
        populateExtensions();
    }

    private void populateExtensions() {
        for (V2VPrimaryStorageBackend bkd : pluginRgty.getExtensionList(V2VPrimaryStorageBackend.class)) {
            V2VPrimaryStorageBackend old = psBackends.get(bkd.getPrimaryStorageType());
            // A second backend for a type already mapped throws with both class names, so two
            // backends reporting the same type fail on the second.
            if (old != null) {
                throw new CloudRuntimeException(String.format("duplicate V2VPrimaryStorageBackend[%s, %s] for type[%s]",
                        bkd.getClass().getName(), old.getClass().getName(), bkd.getPrimaryStorageType()));
            }

            psBackends.put(bkd.getPrimaryStorageType(), bkd);
        }
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        V2VConversionSpec spec = (V2VConversionSpec) data.get(VmInstanceConstant.Params.VmInstanceSpec.toString());
        // Selects the type of the primary storage whose uuid matches the spec's primary storage
        // uuid.
        String type = Q.New(PrimaryStorageVO.class)
                .select(PrimaryStorageAO_.type)
                .eq(ResourceVO_.uuid, spec.getPrimaryStorageUuid())
                .findValue();

        V2VPrimaryStorageBackend bkd = psBackends.get(PrimaryStorageType.valueOf(type));
        // Storage types without a backend need no post-conversion step, so the flow moves on
        // without calling any backend.
        if (bkd == null) {
            trigger.next();
            return;
        }

        // The trigger is not advanced here; the completion calls next or fail when the backend
        // reports back.
        bkd.doPostV2VConvert(spec, new PostV2VConversionExtensionFlow$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
