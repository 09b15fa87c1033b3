/*
 * Serializes the episode check request as a JCE struct, with the guid at tag 0 and the map of
 * video ids to episode numbers at tag 1. Each field is written only when non-null and read as
 * optional.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** Asks whether the followed videos have new episodes: video id to the newest episode known here. */
public final class VideoPushCheckReq extends JceStruct {
    static Map<String, Integer> cache_followed;

    public String guid = "";
    public Map<String, Integer> followed = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (guid != null) {
            os.write(guid, 0);
        }
        if (followed != null) {
            os.write(followed, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The JCE map read needs a sample map to learn the key and value types. The single entry
        // "" to 0 serves only that purpose; it is built on the first read and shared by every
        // instance.
        if (cache_followed == null) {
            cache_followed = new HashMap<String, Integer>();
            cache_followed.put("", 0);
        }
        guid = is.readString(0, false);
        followed = (Map<String, Integer>) is.read((Object) cache_followed, 1, false);
    }
}
