/*
 * Encodes a commit reply as a single map at tag 0, from data type code to that type's
 * CommitResultU.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Sync protocol (servant "syncdatau"). commitSyncData reply: results per data type.
 */
public final class CommitSyncURsp extends JceStruct {
    static Map<Integer, CommitResultU> cache_results;
    public Map<Integer, CommitResultU> results = new HashMap<Integer, CommitResultU>();

    @Override
    public void writeTo(JceOutputStream os) {
        if (results != null)
            os.write(results, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The template map is built on the first read; its one entry, key 0, only fixes the
        // Integer key and CommitResultU value types for decoding.
        if (cache_results == null) {
            cache_results = new HashMap<Integer, CommitResultU>();
            cache_results.put(0, new CommitResultU());
        }
        results = (Map<Integer, CommitResultU>) is.read(cache_results, 0, false);
    }
}
