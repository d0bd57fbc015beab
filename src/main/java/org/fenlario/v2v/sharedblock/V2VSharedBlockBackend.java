/*
 * After a V2V conversion onto shared block primary storage, switches the destination root and data
 * volumes to thin provisioning when the storage carries a thin provisioning strategy tag.
 * doPostV2VConvert finishes at once when that tag is missing or names another strategy, and tags
 * every volume thick when the source format is raw. Otherwise prepareMsgs builds one convert
 * message per volume, all routed to the same primary storage service, and a While loop sends them
 * through sendConvertMsg. The steps share one error list that the final callback reads to pick
 * success or failure, and each successful reply rewrites that volume's tag to thin.
 */
package org.fenlario.v2v.sharedblock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.Q;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.host.HostVO_;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.primary.PrimaryStorageConstant;
import org.fenlario.header.storage.primary.PrimaryStorageType;
import org.fenlario.header.storage.primary.PrimaryStorageVO;
import org.fenlario.header.volume.VolumeInventory;
import org.fenlario.header.volume.VolumeProvisioningStrategy;
import org.fenlario.storage.primary.sharedblock.SharedBlockConvertVolumeProvisioningMsg;
import org.fenlario.storage.primary.sharedblock.SharedBlockGroupPrimaryStorageFactory;
import org.fenlario.storage.volume.VolumeSystemTags;
import org.fenlario.tag.SystemTagCreator;
import org.fenlario.v2v.V2VConversionSpec;
import org.fenlario.v2v.V2VPrimaryStorageBackend;

import static org.fenlario.utils.CollectionDSL.e;
import static org.fenlario.utils.CollectionDSL.map;

public class V2VSharedBlockBackend implements V2VPrimaryStorageBackend {
    @Autowired
    private CloudBus bus;

    @Override
    public void doPostV2VConvert(V2VConversionSpec context, Completion completion) {
        // Storage without a provisioning strategy tag needs no post-conversion work, so the
        // completion succeeds before any volume is read.
        if (!VolumeSystemTags.PRIMARY_STORAGE_VOLUME_PROVISIONING_STRATEGY.hasTag(context.getPrimaryStorageUuid(), PrimaryStorageVO.class)){
            completion.success();
            return;
        }

        String token = VolumeSystemTags.PRIMARY_STORAGE_VOLUME_PROVISIONING_STRATEGY.getTokenByResourceUuid(context.getPrimaryStorageUuid(),
                PrimaryStorageVO.class, VolumeSystemTags.PRIMARY_STORAGE_VOLUME_PROVISIONING_STRATEGY_TOKEN);
        // Enum valueOf throws IllegalArgumentException when the token matches no
        // VolumeProvisioningStrategy constant; nothing here catches it.
        VolumeProvisioningStrategy volumeProvisioningStrategy = VolumeProvisioningStrategy.valueOf(token);
        if (!volumeProvisioningStrategy.equals(VolumeProvisioningStrategy.ThinProvisioning)) {
            completion.success();
            return;
        }

        String uuid = context.getDestRootVolume().getUuid();
        // The root volume comes first, then the data volumes in their list order; this list is
        // used only by the raw branch below.
        List<String> allVolumes = new ArrayList<String>();
        allVolumes.add(uuid);
        List<VolumeInventory> dataVolumes = context.getDestDataVolumes();
        allVolumes.addAll(dataVolumes.stream().map(VolumeInventory::getUuid).collect(Collectors.toList()));

        // raw images are fully allocated, so the volumes are tagged as thick instead of being converted
        if (context.getFormat().equals("raw")) {
            for (String volumeUuid : allVolumes) {
                SystemTagCreator creator = VolumeSystemTags.VOLUME_PROVISIONING_STRATEGY.newSystemTagCreator(volumeUuid);
                creator.setTagByTokens(map(e(VolumeSystemTags.VOLUME_PROVISIONING_STRATEGY_TOKEN, VolumeProvisioningStrategy.ThickProvisioning.toString())));
                creator.inherent = false;
                creator.create();
            }
            completion.success();
            return;
        }

        // Synchronized because up to ten replies can arrive on different threads and append at the
        // same time.
        List<ErrorCode> errs = Collections.synchronizedList(new ArrayList<ErrorCode>());

        List<SharedBlockConvertVolumeProvisioningMsg> msgs = prepareMsgs(context);

        While<SharedBlockConvertVolumeProvisioningMsg> completionWhile = new While<>(msgs);
        // Runs at most 10 conversions at once; each step must call whileCompletion.done, which
        // sendConvertMsg does on both success and failure, or run never reaches done.
        completionWhile.step((msg, whileCompletion) -> sendConvertMsg(errs, msg, whileCompletion), 10).run(new WhileDoneCompletion(completion) {
            @Override
            public void done(ErrorCodeList errorCodeList) {
                // The While's own error list is ignored; the result depends only on errs. With
                // three volumes where two fail, the error from whichever failing reply arrived
                // first is reported, and the other volumes stay converted and retagged.
                if (!errs.isEmpty()) {
                    completion.fail(errs.get(0));
                } else {
                    completion.success();
                }
            }
        });
    }

    private List<SharedBlockConvertVolumeProvisioningMsg> prepareMsgs(V2VConversionSpec context) {
        List<SharedBlockConvertVolumeProvisioningMsg> msgs = new ArrayList<>();
        // get hypervisorType
        String hypervisorType = Q.New(HostVO.class).select(HostAO_.hypervisorType).
                eq(HostVO_.uuid, context.getDestHost().getUuid()).findValue();

        VolumeInventory vol = context.getDestRootVolume();
        // The root volume's message is built first; data volume messages follow in
        // getDestDataVolumes order. Each one names the destination host, the volume's install path
        // and the target strategy.
        SharedBlockConvertVolumeProvisioningMsg msg = new SharedBlockConvertVolumeProvisioningMsg();
        msg.setHostUuid(context.getDestHost().getUuid());
        msg.setHypervisorType(hypervisorType);
        msg.setProvisioningStrategy(VolumeProvisioningStrategy.ThinProvisioning);
        msg.setVolumeUuid(vol.getUuid());
        msg.setInstallPath(vol.getInstallPath());
        msg.setPrimaryStorageUuid(context.getPrimaryStorageUuid());
        // Addresses the message to the primary storage service for this storage's uuid, so every
        // volume is handled by the same service.
        bus.makeTargetServiceIdByResourceUuid(msg, PrimaryStorageConstant.SERVICE_ID, context.getPrimaryStorageUuid());
        msgs.add(msg);

        List<VolumeInventory> dataVolumes = context.getDestDataVolumes();
        for (VolumeInventory dataVol : dataVolumes) {
            msg = new SharedBlockConvertVolumeProvisioningMsg();
            msg.setHypervisorType(hypervisorType);
            msg.setProvisioningStrategy(VolumeProvisioningStrategy.ThinProvisioning);
            msg.setVolumeUuid(dataVol.getUuid());
            msg.setInstallPath(dataVol.getInstallPath());
            msg.setHostUuid(context.getDestHost().getUuid());
            msg.setPrimaryStorageUuid(context.getPrimaryStorageUuid());
            bus.makeTargetServiceIdByResourceUuid(msg, PrimaryStorageConstant.SERVICE_ID, context.getPrimaryStorageUuid());
            msgs.add(msg);
        }
        return msgs;
    }


    /**
     * Reports the shared block group primary storage type as the one this backend serves.
     */
    @Override
    public PrimaryStorageType getPrimaryStorageType() {
        return SharedBlockGroupPrimaryStorageFactory.type;
    }

    private void sendConvertMsg(final List<ErrorCode> errs, SharedBlockConvertVolumeProvisioningMsg msg, WhileCompletion completion) {
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                // A failed reply is only recorded; the remaining steps still run and this volume's
                // tag is left unchanged.
                if (!reply.isSuccess()) {
                    errs.add(reply.getError());
                } else {
                    // Thin is written to the volume's tag only after the storage confirms the
                    // conversion, so the tag matches the volume's actual state.
                    VolumeSystemTags.VOLUME_PROVISIONING_STRATEGY.update(msg.getVolumeUuid(),
                            VolumeSystemTags.VOLUME_PROVISIONING_STRATEGY.instantiateTag(map(e(VolumeSystemTags.VOLUME_PROVISIONING_STRATEGY_TOKEN, VolumeProvisioningStrategy.ThinProvisioning.toString()))));
                }
                // Called on both branches so the While can count this step as finished.
                completion.done();
            }
        });
    }
}
