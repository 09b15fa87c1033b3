/*
 * Builds the updateSyncData request: the nested SyncUserKeyU at tag 0, and at tag 1 a map from
 * data type to the client's last version, which UpdateSyncURsp answers per data type.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Sync protocol (servant "syncdatau"). updateSyncData request: the client's version per data type.
 */
public final class UpdateSyncUReq extends JceStruct {
    static Map<Integer, Long> cache_versions;
    public SyncUserKeyU userKey = null;
    public Map<Integer, Long> versions = new HashMap<Integer, Long>();

    @Override
    public void writeTo(JceOutputStream os) {
        if (userKey != null)
            os.write(userKey, 0);
        if (versions != null)
            os.write(versions, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_versions == null) {
            cache_versions = new HashMap<Integer, Long>();
            // The 0 to 0L entry is only a type sample, telling the decoder the map holds Integer
            // keys and Long values.
            cache_versions.put(0, 0L);
        }
        userKey = (SyncUserKeyU) is.read(new SyncUserKeyU(), 0, false);
        versions = (Map<Integer, Long>) is.read(cache_versions, 1, false);
    }
}
