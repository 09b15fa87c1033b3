package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sync protocol (servant "syncdatau"). One synced item: server id, version, status (0 live, 1 added or changed, 2 deleted), meaning flag, content and the client's local id.
 */
public final class SyncItemU extends JceStruct {
    public String syncId = "";
    public long version = 0L;
    public int status = 0;
    public boolean isMean = false;
    public SyncContentU content = null;
    public String localId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        if (syncId != null)
            os.write(syncId, 0);
        os.write(version, 1);
        os.write(status, 2);
        os.write(isMean, 3);
        if (content != null)
            os.write(content, 4);
        if (localId != null)
            os.write(localId, 5);
    }

    @Override
    public void readFrom(JceInputStream is) {
        syncId = is.readString(0, false);
        version = is.read(version, 1, false);
        status = is.read(status, 2, false);
        isMean = is.read(isMean, 3, false);
        content = (SyncContentU) is.read(new SyncContentU(), 4, false);
        localId = is.readString(5, false);
    }
}
