// Stand-in for the absent cloud management server: the "volume" service (volume sizes).
package org.fenlario.storage.volume;

import org.fenlario.compute.StandInEnvironment;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.SQL;
import org.fenlario.header.AbstractService;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.Message;
import org.fenlario.header.volume.SyncVolumeSizeMsg;
import org.fenlario.header.volume.SyncVolumeSizeReply;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.header.volume.VolumeVO_;
import org.fenlario.storage.VolumeFiles;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.fenlario.core.Platform.operr;

/**
 * A volume whose file is on a host (VolumeVO.hostUuid) takes its sizes from the file: the virtual
 * size (never shrinking) and the bytes of data; a volume without a file keeps its sizes.
 */
public class VolumeManagerImpl extends AbstractService {
    public static final String SERVICE_ID = "volume";

    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public String getId() {
        return SERVICE_ID;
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
        if (msg instanceof SyncVolumeSizeMsg) {
            handle((SyncVolumeSizeMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }

    private synchronized void handle(SyncVolumeSizeMsg msg) {
        VolumeVO vol = msg.getVolumeUuid() == null ? null : dbf.findByUuid(msg.getVolumeUuid(), VolumeVO.class);
        if (vol == null) {
            throw new OperationFailureException(operr("volume[uuid:%s] is not found", msg.getVolumeUuid()));
        }
        SyncVolumeSizeReply reply = new SyncVolumeSizeReply();
        Path file = vol.getHostUuid() == null || vol.getInstallPath() == null ? null : StandInEnvironment.hostPath(vol.getHostUuid(), vol.getInstallPath());
        if (file != null && Files.isRegularFile(file)) {
            try {
                vol.setSize(Math.max(vol.getSize(), VolumeFiles.virtualSize(file)));
                vol.setActualSize(VolumeFiles.dataSize(file));
                // only the columns measured here: the sync is not awaited, and a whole-row write would undo what
                // another writer of the volume set since it was read (e.g. its provisioning strategy)
                SQL.New(VolumeVO.class).eq(VolumeVO_.uuid, vol.getUuid())
                        .set(VolumeVO_.size, vol.getSize()).set(VolumeVO_.actualSize, vol.getActualSize()).update();
            } catch (IOException e) {
                throw new OperationFailureException(operr("cannot read the file of volume[uuid:%s]: %s", vol.getUuid(), e));
            }
        }
        reply.setSize(vol.getSize());
        reply.setActualSize(vol.getActualSize() == null ? 0 : vol.getActualSize());
        bus.reply(msg, reply);
    }
}
