/*
 * Encodes one live channel as its id at tag 0, an optional name at tag 1 and a map from source id
 * to VideoLiveChannelMulSrcInfo at tag 2; VideoLiveChannelRsp nests lists of these.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** A live channel: its id, its name and its sources by source id. */
public final class VideoLiveChannelInfo extends JceStruct {
    static Map<Integer, VideoLiveChannelMulSrcInfo> cache_sources;

    public long liveId = 0;
    public String name = "";
    public Map<Integer, VideoLiveChannelMulSrcInfo> sources = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(liveId, 0);
        if (name != null) {
            os.write(name, 1);
        }
        if (sources != null) {
            os.write(sources, 2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // The channel id is read as required, so decoding fails when tag 0 is missing.
        liveId = is.read(liveId, 0, true);
        name = is.readString(1, false);
        if (cache_sources == null) {
            cache_sources = new HashMap<Integer, VideoLiveChannelMulSrcInfo>();
            // The sample entry fixes Integer keys and VideoLiveChannelMulSrcInfo values for
            // decoding the map.
            cache_sources.put(0, new VideoLiveChannelMulSrcInfo());
        }
        sources = (Map<Integer, VideoLiveChannelMulSrcInfo>) is.read((Object) cache_sources, 2, false);
    }
}
