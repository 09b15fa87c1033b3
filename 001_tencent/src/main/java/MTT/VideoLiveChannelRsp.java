/*
 * Decodes the live channel list: class entries at tag 0, a map from class id to that class's
 * channels at tag 1, and the default class and channel ids at tags 2 and 3. A class id taken from
 * classifies or defaultClassifyId keys channelMap, and defaultLiveId is a long like the liveId of
 * a VideoLiveChannelInfo.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The live channel classes, the channels of each class by class id, and the default channel. */
public final class VideoLiveChannelRsp extends JceStruct {
    static ArrayList<VideoLiveClassifyInfo> cache_classifies;
    static Map<Integer, ArrayList<VideoLiveChannelInfo>> cache_channelMap;

    public ArrayList<VideoLiveClassifyInfo> classifies = null;
    public Map<Integer, ArrayList<VideoLiveChannelInfo>> channelMap = null;
    public int defaultClassifyId = 0;
    public long defaultLiveId = 0;

    @Override
    public void writeTo(JceOutputStream os) {
        // The two collections are skipped when null, while the two default ids are always written.
        if (classifies != null) {
            os.write(classifies, 0);
        }
        if (channelMap != null) {
            os.write(channelMap, 1);
        }
        os.write(defaultClassifyId, 2);
        os.write(defaultLiveId, 3);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        if (cache_classifies == null) {
            cache_classifies = new ArrayList<VideoLiveClassifyInfo>();
            cache_classifies.add(new VideoLiveClassifyInfo());
            // Both samples are built in one step on the first read; the map sample nests a
            // one-element channel list, so the decoder learns both the list type and its element
            // type.
            cache_channelMap = new HashMap<Integer, ArrayList<VideoLiveChannelInfo>>();
            ArrayList<VideoLiveChannelInfo> channels = new ArrayList<VideoLiveChannelInfo>();
            channels.add(new VideoLiveChannelInfo());
            cache_channelMap.put(0, channels);
        }
        classifies = (ArrayList<VideoLiveClassifyInfo>) is.read((Object) cache_classifies, 0, false);
        channelMap = (Map<Integer, ArrayList<VideoLiveChannelInfo>>) is.read((Object) cache_channelMap, 1, false);
        defaultClassifyId = is.read(defaultClassifyId, 2, false);
        defaultLiveId = is.read(defaultLiveId, 3, false);
    }
}
