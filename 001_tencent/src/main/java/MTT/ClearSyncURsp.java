package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sync protocol (servant "syncdatau"). clearSyncData reply: the version after the clear.
 */
public final class ClearSyncURsp extends JceStruct {
    public long version = 0L;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(version, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        version = is.read(version, 0, false);
    }
}
