package com.tencent.mtt.wupserver;

import MTT.VideoLiveChannelInfo;
import MTT.VideoLiveChannelMulSrcInfo;
import MTT.VideoLiveChannelRsp;
import MTT.VideoLiveClassifyInfo;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the video servant "videocenter" (stands in for the video
 * server). "getLiveChannel" answers with its live channel classes and the channels of each class
 * in "stRsp", the first channel of the first class as the default.
 */
public class VideoCenterServant implements ServantHandler {
    private final ArrayList<VideoLiveClassifyInfo> mClassifies = new ArrayList<VideoLiveClassifyInfo>();
    private final Map<Integer, ArrayList<VideoLiveChannelInfo>> mChannels = new HashMap<Integer, ArrayList<VideoLiveChannelInfo>>();

    public VideoCenterServant() {
        addClassify(1, "News", new String[] {"News 1", "News 2"});
        addClassify(2, "Sports", new String[] {"Sports 1"});
        addClassify(3, "Music", new String[0]);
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
