/*
 * Serializes the check reply as a JCE struct with one optional field: the map of updated video ids
 * to episode numbers at tag 0, written only when non-null.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** The followed videos that have new episodes: video id to the newest episode. */
public final class VideoPushCheckRsp extends JceStruct {
    static Map<String, Integer> cache_updated;

    public Map<String, Integer> updated = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (updated != null) {
            os.write(updated, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // This static map of String to Integer only tells the map read its key and value types. It
        // is built on the first read and reused after that.
        if (cache_updated == null) {
            cache_updated = new HashMap<String, Integer>();
            cache_updated.put("", 0);
        }
        updated = (Map<String, Integer>) is.read((Object) cache_updated, 0, false);
    }
}
