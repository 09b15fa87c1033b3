/*
 * Encodes a commit request: the user's key at tag 0 and, at tag 1, a map from data type code to
 * that type's CommitSyncDataU changes, so several types commit in one call.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Sync protocol (servant "syncdatau"). commitSyncData request: changes per data type.
 */
public final class CommitSyncUReq extends JceStruct {
    static Map<Integer, CommitSyncDataU> cache_data;
    public SyncUserKeyU userKey = null;
    public Map<Integer, CommitSyncDataU> data = new HashMap<Integer, CommitSyncDataU>();

    @Override
    public void writeTo(JceOutputStream os) {
        if (userKey != null)
            os.write(userKey, 0);
        if (data != null)
            os.write(data, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The template map is built once; its entry, 0 mapped to a CommitSyncDataU, only gives the
        // stream the key and value types and never appears in a decoded map.
        if (cache_data == null) {
            cache_data = new HashMap<Integer, CommitSyncDataU>();
            cache_data.put(0, new CommitSyncDataU());
        }
        userKey = (SyncUserKeyU) is.read(new SyncUserKeyU(), 0, false);
        data = (Map<Integer, CommitSyncDataU>) is.read(cache_data, 1, false);
    }
}
