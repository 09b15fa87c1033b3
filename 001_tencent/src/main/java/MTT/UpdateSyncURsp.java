/*
 * Decodes the updateSyncData reply as one map at tag 0, keyed by data type, whose values are
 * UpdateSyncDataU structs holding that type's items, clear flag and version.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Sync protocol (servant "syncdatau"). updateSyncData reply: changes per data type.
 */
public final class UpdateSyncURsp extends JceStruct {
    static Map<Integer, UpdateSyncDataU> cache_data;
    public Map<Integer, UpdateSyncDataU> data = new HashMap<Integer, UpdateSyncDataU>();

    @Override
    public void writeTo(JceOutputStream os) {
        if (data != null)
            os.write(data, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_data == null) {
            cache_data = new HashMap<Integer, UpdateSyncDataU>();
            // A sample entry holding an empty UpdateSyncDataU lets the decoder know the map's
            // value type.
            cache_data.put(0, new UpdateSyncDataU());
        }
        data = (Map<Integer, UpdateSyncDataU>) is.read(cache_data, 0, false);
    }
}
