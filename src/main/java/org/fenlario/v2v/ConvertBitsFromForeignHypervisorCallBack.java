/*
 * Handles the conversion reply. On success it copies volume info, boot mode and conversion host
 * uuid into the spec that later steps share, and adds UEFI boot and q35 machine type tags when
 * needed. It then records the success marker that the flow's rollback checks and advances the
 * flow. On failure it fails the trigger with the reply's error.
 */
package org.fenlario.v2v;

import java.util.Map;

import org.fenlario.compute.vm.VmSystemTags;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.image.ImageBootMode;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.vm.VmMachineType;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.utils.CollectionDSL;

class ConvertBitsFromForeignHypervisorCallBack extends CloudBusCallBack {
    final private V2VConversionSpec v2vSpec;
    final private Map data;
    final private FlowTrigger trigger;

    /**
     * The message serves as the superclass's async backup, while the spec, data map and trigger
     * are the same objects the flow step used.
     */
    ConvertBitsFromForeignHypervisorCallBack(AsyncBackup msg, V2VConversionSpec v2vSpec, Map data, FlowTrigger trigger) {
        super(msg);
        this.v2vSpec = v2vSpec;
        this.data = data;
        this.trigger = trigger;
    }

    @Override
    public void run(MessageReply reply) {
        if (reply.isSuccess()) {
            ConvertBitsFromForeignHypervisorReply rly = reply.castReply();
            v2vSpec.setRootVolumeInfo(rly.getRootVolumeInfo());
            v2vSpec.setDataVolumeInfos(rly.getDataVolumeInfos());
            v2vSpec.setBootMode(rly.getBootMode());
            // The host uuid from the reply replaces the spec's value, so later cleanup requests
            // built from the spec are routed to that host.
            v2vSpec.setConversionHostUuid(rly.getConversionHostUuid());
            if (rly.getBootMode() != null) {
                // The comparison ignores case, so "uefi" and "UEFI" both match; any other value,
                // or a null boot mode, creates no tags.
                if (rly.getBootMode().equalsIgnoreCase(ImageBootMode.UEFI.toString())) {
                    SystemTagCreator creator = VmSystemTags.BOOT_MODE.newSystemTagCreator(v2vSpec.getVmInventory().getUuid());
                    creator.setTagByTokens(
                            CollectionDSL.map(
                                    CollectionDSL.e(VmSystemTags.BOOT_MODE_TOKEN, ImageBootMode.UEFI.toString())
                            )
                    );
                    creator.inherent = false;
                    creator.recreate = true;
                    creator.create();
                    // Create machine type system tag
                    creator = VmSystemTags.MACHINE_TYPE.newSystemTagCreator(v2vSpec.getVmInventory().getUuid());
                    // A UEFI VM also gets the q35 machine type tag, keyed by the same VM uuid
                    // taken from the spec's inventory.
                    creator.setTagByTokens(
                            CollectionDSL.map(
                                    CollectionDSL.e(VmSystemTags.MACHINE_TYPE_TOKEN, VmMachineType.q35.toString())
                            )
                    );
                    creator.inherent = false;
                    creator.recreate = true;
                    creator.create();
                }
            }
            // Without this key the flow's rollback would send a cleanup request even after a
            // successful conversion.
            data.put(ConvertBitsFromForeignHypervisorFlow.SUCCESS, true);
            trigger.next();
        } else {
            trigger.fail(reply.getError());
        }
    }
}
