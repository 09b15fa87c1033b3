package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sync protocol (servant "syncdatau"). The server's answer to one committed item: code, server id and version, the client's local id.
 */
public final class ActionResultU extends JceStruct {
    public int code = 0;
    public String syncId = "";
    public long version = 0L;
    public String localId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(code, 0);
        if (syncId != null)
            os.write(syncId, 1);
        os.write(version, 2);
        if (localId != null)
            os.write(localId, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        code = is.read(code, 0, false);
        syncId = is.readString(1, false);
        version = is.read(version, 2, false);
        localId = is.readString(3, false);
    }
}
