/*
 * Decodes the discovery videos as a map at tag 1 from list name to a GeoVideoInfo list, with
 * mainKey at tag 0 naming the main list.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The discovery videos by list name; the list named mainKey is the main one. */
public final class DiscoveryVideoRsp extends JceStruct {
    static Map<String, ArrayList<GeoVideoInfo>> cache_videoMap;

    public String mainKey = "";
    public Map<String, ArrayList<GeoVideoInfo>> videoMap = null;

    @Override
    public void writeTo(JceOutputStream os) {
        if (mainKey != null) {
            os.write(mainKey, 0);
        }
        if (videoMap != null) {
            os.write(videoMap, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The template map is built once; its one entry, a String key with a one-element
        // GeoVideoInfo list, gives the stream the key and value types.
        if (cache_videoMap == null) {
            cache_videoMap = new HashMap<String, ArrayList<GeoVideoInfo>>();
            ArrayList<GeoVideoInfo> videos = new ArrayList<GeoVideoInfo>();
            videos.add(new GeoVideoInfo());
            cache_videoMap.put("", videos);
        }
        mainKey = is.readString(0, false);
        // The cast to Object selects the generic read overload, which decodes the map following
        // the template's shape.
        videoMap = (Map<String, ArrayList<GeoVideoInfo>>) is.read((Object) cache_videoMap, 1, false);
    }
}
