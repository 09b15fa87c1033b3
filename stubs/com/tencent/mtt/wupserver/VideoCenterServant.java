/*
 * Answers its three video calls from fixed data built once in the constructor; getLiveChannel and
 * discovVideo never read the request, and no call changes the channels, discovery lists or episode
 * counts.
 */
package com.tencent.mtt.wupserver;

import MTT.DiscoveryVideoRsp;
import MTT.GeoVideoInfo;
import MTT.VideoLiveChannelInfo;
import MTT.VideoLiveChannelMulSrcInfo;
import MTT.VideoLiveChannelRsp;
import MTT.VideoLiveClassifyInfo;
import MTT.VideoPushCheckReq;
import MTT.VideoPushCheckRsp;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the video servant "videocenter" (stands in for the video
 * server). "getLiveChannel" answers with its live channel classes and the channels of each class
 * in "stRsp", the first channel of the first class as the default. "discovVideo" answers with its
 * discovery lists ("stDiscoveryVideoRsp", return 10001: no more). "checkVideoPush" answers which of
 * the followed videos it holds have episodes newer than the client knows ("stRsp").
 */
public class VideoCenterServant implements ServantHandler {
    private final ArrayList<VideoLiveClassifyInfo> mClassifies = new ArrayList<VideoLiveClassifyInfo>();
    private final Map<Integer, ArrayList<VideoLiveChannelInfo>> mChannels = new HashMap<Integer, ArrayList<VideoLiveChannelInfo>>();

    private final Map<String, ArrayList<GeoVideoInfo>> mDiscovery = new LinkedHashMap<String, ArrayList<GeoVideoInfo>>();
    private final Map<String, Integer> mLatestEpisodes = new HashMap<String, Integer>();

    public VideoCenterServant() {
        addDiscovery("Nearby", new String[] {"Street Food", "City Walk"});
        addDiscovery("Comedy", new String[] {"Funny Cats", "Stand Up"});
        addDiscovery("Travel", new String[] {"Mountains"});
        mLatestEpisodes.put("http://drama.example/", 12);
        addClassify(1, "News", new String[] {"News 1", "News 2"});
        addClassify(2, "Sports", new String[] {"Sports 1"});
        addClassify(3, "Music", new String[0]);
    }

    private void addDiscovery(String key, String[] titles) {
        ArrayList<GeoVideoInfo> videos = new ArrayList<GeoVideoInfo>();
        for (String title : titles) {
            GeoVideoInfo video = new GeoVideoInfo();
            video.title = title;
            video.url = "http://discover.example/" + title.replace(' ', '-');
            videos.add(video);
        }
        mDiscovery.put(key, videos);
    }

    private void addClassify(int id, String name, String[] channelNames) {
        VideoLiveClassifyInfo classify = new VideoLiveClassifyInfo();
        classify.classifyId = id;
        classify.name = name;
        mClassifies.add(classify);
        ArrayList<VideoLiveChannelInfo> channels = new ArrayList<VideoLiveChannelInfo>();
        for (int i = 0; i < channelNames.length; i++) {
            VideoLiveChannelInfo channel = new VideoLiveChannelInfo();
            channel.liveId = id * 100 + i + 1;
            channel.name = channelNames[i];
            VideoLiveChannelMulSrcInfo src = new VideoLiveChannelMulSrcInfo();
            src.iSrcId = 1;
            src.url = "http://live.example/" + channel.liveId;
            channel.sources = new HashMap<Integer, VideoLiveChannelMulSrcInfo>();
            channel.sources.put(src.iSrcId, src);
            channels.add(channel);
        }
        mChannels.put(id, channels);
    }

    @Override
    public void handle(String function, UniPacket request, UniPacket response) {
        if ("discovVideo".equals(function)) {
            DiscoveryVideoRsp rsp = new DiscoveryVideoRsp();
            rsp.mainKey = mDiscovery.keySet().iterator().next();
            rsp.videoMap = mDiscovery;
            response.put("stDiscoveryVideoRsp", rsp);
            // discovVideo always sends every discovery list in one answer with return code 10001,
            // whatever the request asks for.
            response.put("", 10001);
            return;
        }
        if ("checkVideoPush".equals(function)) {
            VideoPushCheckReq req = (VideoPushCheckReq) request.get("stReq");
            VideoPushCheckRsp rsp = new VideoPushCheckRsp();
            rsp.updated = new HashMap<String, Integer>();
            if (req.followed != null) {
                for (Map.Entry<String, Integer> e : req.followed.entrySet()) {
                    Integer latest = mLatestEpisodes.get(e.getKey());
                    if (latest != null && latest > e.getValue())
                        rsp.updated.put(e.getKey(), latest);
                }
            }
            response.put("stRsp", rsp);
            response.put("", 0);
            return;
        }
        if (!"getLiveChannel".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        VideoLiveChannelRsp rsp = new VideoLiveChannelRsp();
        rsp.classifies = mClassifies;
        rsp.channelMap = mChannels;
        rsp.defaultClassifyId = mClassifies.get(0).classifyId;
        rsp.defaultLiveId = mChannels.get(rsp.defaultClassifyId).get(0).liveId;
        response.put("stRsp", rsp);
        response.put("", 0);
    }
}
