/*
 * Horizontal two-column live TV picker: a left list of classifies, a 1-pixel divider and a right
 * list of the selected classify's channels, all read from the LiveChannelManager singleton. The
 * initial selection follows the media controller's current classify and live ids, then the
 * manager's defaults, then the first classify whose state is 2. Tapping a classify swaps the
 * channel list; tapping a different channel records its first source with the manager and asks the
 * controller to play it. After registerObserver, data-complete notifications go through a
 * main-thread handler that rebuilds everything or reloads only the channels.
 */
package com.tencent.mtt.browser.video.livechannel;

import MTT.VideoLiveChannelInfo;
import MTT.VideoLiveChannelMulSrcInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.ui.EmptyView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.video.browser.export.data.IVideoLiveDataCompleteObserver;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveChannelView extends QBLinearLayout implements EmptyView.Listener,IVideoLiveDataCompleteObserver
{
    private EmptyView emptyView;
    public EditableRecyclerView classifyView = null;
    public EditableRecyclerView channelView = null;
    ClassifyAdapter classifyAdapter = null;
    ChannelAdapter channelAdapter = null;
    private LiveChannelCallback listener = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean released = false;

    private boolean layoutInitialized = false;

    /**
     * -1 means no classify is selected; buildViews and classify taps set it, and the type-2
     * refresh reloads channels for it.
     */
    int currentClassifyId = -1;

    /**
     * Live id of the channel currently marked selected; a channel tap uses it to unmark the old
     * row before marking the new one.
     */
    private Long currentLiveId = -1l;
    /**
     * Index of the selected channel found by buildViews, used to scroll that row to the top.
     */
    private int channelPosition = 0;

    private int classifyPosition = 0;

    IH5VideoMediaController mediaController;

    /**
     * Runs data-complete notifications on the main thread: arg1 1 rebuilds every view, arg1 2
     * reloads only the channels of currentClassifyId, and any other value does nothing.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    if(msg.arg1 == 1)
                    {
                        buildViews();
                    }
                    if(msg.arg1 == 2)
                    {
                        ArrayList<VideoLiveChannelInfo> channelInfoList = LiveChannelManager.getInstance().getChannelList(currentClassifyId);
                        // An empty or missing list leaves the old channel rows in place rather
                        // than clearing them.
                        if(channelInfoList != null && channelInfoList.size() > 0)
                        {
                            ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
                            for(VideoLiveChannelInfo channel : channelInfoList)
                            {
                                ChannelItem channelItem = new ChannelItem();
                                channelItem.setInfo(channel);
                                // The row that matches the controller's current live id is marked
                                // selected (1); other rows are left as setInfo made them.
                                if(mediaController != null && channelItem.liveId == mediaController.getCurrentLiveId())
                                {
                                    channelItem.setSelectState((byte) 1);
                                }
                                channelItems.add(channelItem);
                            }
                            channelAdapter.setData(channelItems);
                            channelAdapter.refreshData();
                        }
                    }
                    break;
            }
        }
    };

    private Context context;

    private int orientation;

    public LiveChannelView(Context context, LiveChannelCallback callback, IH5VideoMediaController mediaController)
    {
        super(context);
        listener = callback;
        this.context = context;
        this.mediaController = mediaController;
        // Orientation is captured once here and refreshed in onSizeChanged; the layout itself is
        // always horizontal.
        orientation = ActivityUtils.isLandscape() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        setOrientation(HORIZONTAL);

        // The views are built at once from whatever classify data the manager already holds.
        buildViews();
    }

    /**
     * The EmptyView is created only once; later calls add it back if it was removed and refresh it.
     */
    private void showEmptyView(){
        if(emptyView == null){
            emptyView = new EmptyView(context);
            emptyView.setListener(this);
            this.addView(emptyView);
        }else{
            if(emptyView.getParent() == null){
                this.addView(emptyView);
            }
            emptyView.refresh();
        }
    }

    void buildViews()
    {
        // Clears every child, including an empty view shown earlier, which is why showEmptyView
        // re-adds it when it has no parent.
        removeAllViews();

        classifyView = new EditableRecyclerView(BrowserEngine.getInstance().getContext());
        classifyAdapter = new ClassifyAdapter(context, this);
        ArrayList<ClassifyItem> classifyItems = LiveChannelManager.getInstance().getClassifyList();

        /*
        * 当前播放分类和直播间未记录时，使用默认的分类和直播间
        **/
        if ((mediaController != null && mediaController.getCurrentClassifyId() == -1 && mediaController.getCurrentLiveId() == -1) &&
                (LiveChannelManager.getInstance().defaultClassifyId > 0 && LiveChannelManager.getInstance().defaultLiveId > 0))
        {
            // Both defaults must be positive: with defaultClassifyId 3 and defaultLiveId 0 the
            // controller keeps -1 and the selection falls back to the first classify in state 2.
            mediaController.setCurrentClassifyId(LiveChannelManager.getInstance().defaultClassifyId);
            mediaController.setCurrentLiveID(LiveChannelManager.getInstance().defaultLiveId);
        }


        if(classifyItems != null && classifyItems.size()>0){
            // With no controller or no recorded classify, the first classify whose state is 2
            // becomes selected; if none has state 2, currentClassifyId stays as it was and no
            // channels load for a new choice.
            if (mediaController == null || mediaController.getCurrentClassifyId() == -1)
            {
                for(ClassifyItem item : classifyItems){
                    if(item.state == 2){
                        item.setSelectState((byte) 1);
                        currentClassifyId = item.classifyId;
                        break;
                    }
                }
            }
            else
            {
                boolean isSet =false;
                int i=0;
                // The loop does not stop at a match: for classify ids [3, 5, 7] and a controller
                // id of 5 it selects item 5 and sets classifyPosition to 1, and if the id repeats,
                // every match is selected and the position ends at the last one.
                for(ClassifyItem item : classifyItems)
                {
                    if (item.classifyId == mediaController.getCurrentClassifyId())
                    {
                        item.setSelectState((byte) 1);
                        currentClassifyId = item.classifyId;
                        classifyPosition = i;
                        isSet = true;
                    }
                    i++;
                }
                // A recorded classify that is no longer in the list falls back to the first
                // classify in state 2.
                if (!isSet)
                {
                    for (ClassifyItem item : classifyItems)
                    {
                        if (item.state == 2)
                        {
                            item.setSelectState((byte) 1);
                            currentClassifyId = item.classifyId;
                            break;
                        }
                    }
                }
            }
        }else{

            // With no classify data the empty view is shown, but the classify list is still
            // attached below with the null or empty list as its data.
            showEmptyView();
        }
        classifyAdapter.setData(classifyItems);
        classifyView.setAdapter(classifyAdapter);

        classifyView.setClickable(true);
        classifyView.setBackgroundColor(0);
        classifyView.setOverScrollEnabled(false);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(SkinStrings.getDimensionPixelSize(R.dimen.video_channel_classifyItemWidth), LinearLayout.LayoutParams.MATCH_PARENT);
        classifyView.setLayoutParams(p);

        // Any position found above is reset to 0, so the classify list is not scrolled to its
        // selection.
        if(classifyPosition > 0){
            classifyPosition = 0;
        }

        addView(classifyView);

        ImageView line = new ImageView(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.video_episode_lite_item_line));
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        line.setLayoutParams(pl);
        addView(line);

        channelView = new EditableRecyclerView(BrowserEngine.getInstance().getContext());
        channelView.setEmptyWatermark(SkinStrings.getDrawable(R.drawable.video_live_empty_classify), SkinStrings.getString(R.string.video_left_empty_channel_text));
        channelAdapter = new ChannelAdapter(context, this);
        ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();


        channelPosition = 0;
        // 提示没有直播源
        if(LiveChannelManager.getInstance().getChannelList(currentClassifyId) != null && currentClassifyId != -1)
        {
            int i=0;
            for(VideoLiveChannelInfo channel : LiveChannelManager.getInstance().getChannelMap().get(currentClassifyId))
            {
                ChannelItem channelItem = new ChannelItem();
                channelItem.setInfo(channel);

                // When the controller has a live id, the matching row is selected and its index
                // recorded: for live ids [11, 12, 13] and a controller id of 13, channelPosition
                // becomes 2.
                if(mediaController != null && mediaController.getCurrentLiveId() != -1 )
                {
                    if(channelItem.liveId == mediaController.getCurrentLiveId())
                    {
                        channelItem.setSelectState((byte) 1);
                        currentLiveId = channelItem.liveId;
                        channelPosition = i;
                    }
                }


                channelItems.add(channelItem);

                i++;
            }
        } else{
            showEmptyView();
        }

        channelAdapter.setData(channelItems);
        channelView.setAdapter(channelAdapter);

        channelView.setClickable(true);
        channelView.setBackgroundColor(0);
        channelView.setOverScrollEnabled(false);
        channelView.setDividerEnabled(true);

        channelView.setDivider(new android.graphics.drawable.ColorDrawable(SkinStrings.getColor(R.color.video_episode_lite_item_line)));
        channelView.setDividerHeight(1);


        // The channel column is one pixel narrower than its dimension, so classify width plus the
        // 1-pixel line plus channel width add up to the two dimensions combined.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(SkinStrings.getDimensionPixelSize(R.dimen.video_channel_channelItemWidth) - 1, LinearLayout.LayoutParams.MATCH_PARENT);

        channelView.setLayoutParams(p1);
        addView(channelView);

        // Position 0 is already at the top, so only a later row needs scrolling, and that row is
        // placed flush with the top edge.
        if(channelPosition > 0){
            channelView.setSelectionFromTop(channelPosition,0);
        }


    }

    @Override
    public void onEmptyViewAttached(View view) {
    }

    /**
     * Has to be called for onVideoLiveDataComplete to receive updates from the manager.
     */
    public void registerObserver()
    {
        LiveChannelManager.getInstance().addObserver(this);
    }

    public void release()
    {
        released = true;
        LiveChannelManager.getInstance().releaseLive();
    }

    @Override
    protected void onSizeChanged(int nW, int nH, int nOldW, int nOldH)
    {
        if (!layoutInitialized)
        {
            // Re-reads the screen orientation on each size change while layoutInitialized is
            // false.
            int newOrientation = ActivityUtils.isLandscape() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
            updateOrientation(newOrientation);
        }

        super.onSizeChanged(nW, nH, nOldW, nOldH);
    }

    public void updateOrientation(int orientation){
        if(this.orientation != orientation){
            this.orientation = orientation;
        }

    }


    /**
     * The tapped view's type decides whether a classify or a channel was chosen; a view of any
     * other type is ignored.
     */
    public void onItemClick(View v)
    {

        if(v instanceof ClassifyItemView)
        {
            // 切换选择分类
            ClassifyItem info = ((ClassifyItemView) v).getItem();
            ArrayList<ClassifyItem> classifyItems = LiveChannelManager.getInstance().getClassifyList();
            if(classifyItems != null && classifyItems.size()>0)
            {

                // Selection state is rewritten on the manager's shared list: 1 for the row
                // matching both classifyId and typeIndex, 2 for every other row, which clears the
                // previous selection.
                for(int i=0;i<classifyItems.size();i++)
                {
                    if(classifyItems.get(i).classifyId == info.classifyId && classifyItems.get(i).typeIndex == info.typeIndex)
                    {
                        classifyItems.get(i).setSelectState((byte) 1);
                    }else{
                        classifyItems.get(i).setSelectState((byte) 2);
                    }
                }

                currentClassifyId = info.classifyId;
                classifyAdapter.setData(classifyItems);
                classifyAdapter.refreshData();

                ArrayList<VideoLiveChannelInfo> channelInfoList = LiveChannelManager.getInstance().getChannelList(info.classifyId);
                if(channelInfoList != null && channelInfoList.size() > 0)
                {
                    ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
                    for(VideoLiveChannelInfo channel : channelInfoList)
                    {
                        ChannelItem channelItem = new ChannelItem();
                        channelItem.setInfo(channel);
                        // Rows are marked again against the controller's live id, so going back to
                        // the playing channel's classify shows that channel selected.
                        if(mediaController != null && mediaController.getCurrentLiveId() != -1)
                        {
                            if(channelItem.liveId == mediaController.getCurrentLiveId())
                            {
                                channelItem.setSelectState((byte) 1);
                            }
                        }
                        channelItems.add(channelItem);
                    }
                    channelAdapter.setData(channelItems);
                    channelAdapter.refreshData();

                    // 回顶部
                    channelView.setSelection(0);
                }
                else
                {
                    // 清空
                    ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
                    channelAdapter.setData(channelItems);
                    channelAdapter.refreshData();
                }

            }

        }

        if(v instanceof ChannelItemView)
        {
            // 切换直播源
           ChannelItem item = ((ChannelItemView) v).getItem();

            // A tap on the channel already playing only notifies the listener; any other tap, or
            // any tap when there is no controller, re-marks the rows and starts playback.
            if (mediaController == null || item.liveId != mediaController.getCurrentLiveId())
            {
                ArrayList<ChannelItem> channelItems = channelAdapter.getData();

                for (ChannelItem channelItem : channelItems)
                {
                    // The previous row is found through currentLiveId before that field is
                    // overwritten below.
                    if (channelItem.liveId == currentLiveId)
                    {
                        channelItem.setSelectState((byte) 2);
                    }
                    if (channelItem.liveId == item.liveId)
                    {
                        channelItem.setSelectState((byte) 1);
                    }
                }
                currentLiveId = item.liveId;
                channelAdapter.setData(channelItems);
                channelAdapter.refreshData();

                // The listener is told before playback is requested, and it is called even when
                // there is no controller.
                listener.onChannelChanged();
                // 参数播放直播源
                VideoLiveChannelMulSrcInfo srcInfo = null;
                Map<Integer, VideoLiveChannelMulSrcInfo> srcs = item.sources;
                int srcId = 0;

                // Takes the first entry in the map's iteration order; with an empty map srcId
                // stays 0 and srcInfo stays null, so no web url is set.
                for (Integer srcKey : srcs.keySet())
                {
                    srcInfo = srcs.get(srcKey);
                    srcId = srcKey;
                    break;
                }
                // The manager receives a single-entry map from the new live id to a one-element
                // list holding that source id.
                Map<Long, ArrayList<Integer>> playSorces = new HashMap<Long, ArrayList<Integer>>();
                ArrayList<Integer> srcIds = new ArrayList<Integer>();
                srcIds.add(srcId);
                playSorces.put(currentLiveId, srcIds);
                LiveChannelManager.getInstance().setPlaySources(playSorces);
                // 开始播放
                H5VideoInfo info = new H5VideoInfo();
                info.mFromWhere = 1;
                if (srcInfo != null)
                {
                    info.mWebUrl = srcInfo.url;
                }
                info.mIsForceSniff = true;
                if (mediaController != null)
                {
                    // The classify and live ids are passed along so that a later buildViews can
                    // select the same rows from the controller.
                    info.mCurrentClassifyId = currentClassifyId;
                    info.mCurrentLiveID = currentLiveId;
                    mediaController.playLive(info);
                    StatManager.getInstance().userBehaviorStatistics("N394");
                }
            }
            else
            {
                listener.onChannelChanged();
            }
        }
    }

    @Override
    public void onVideoLiveDataComplete(int type)
    {
        // Coalesces bursts: if an earlier notification is still queued it is dropped and this one
        // runs after 200 ms, so when types 1 and 2 arrive together only the channel reload for
        // type 2 runs; a lone notification is handled at once.
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = type;
        if(messageHandler.hasMessages(0))
        {
            messageHandler.removeMessages(0);
            messageHandler.sendMessageDelayed(msg,200);
        }else{
            messageHandler.sendMessage(msg);
        }
    }
}
