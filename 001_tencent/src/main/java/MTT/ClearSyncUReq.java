package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sync protocol (servant "syncdatau"). clearSyncData request: drop all the user's items of a data type.
 */
public final class ClearSyncUReq extends JceStruct {
    public SyncUserKeyU userKey = null;
    public int dataType = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        if (userKey != null)
            os.write(userKey, 0);
        os.write(dataType, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        userKey = (SyncUserKeyU) is.read(new SyncUserKeyU(), 0, false);
        dataType = is.read(dataType, 1, false);
    }
}
