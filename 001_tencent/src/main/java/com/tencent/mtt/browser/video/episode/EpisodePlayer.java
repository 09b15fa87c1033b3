/*
 * Starts a video task for the episode whose H5VideoEpisodeInfo is stored as a view's tag, then
 * writes the resulting task id back into that info. play clamps quality, builds the title through
 * buildTitle, and either passes the caller's url and type or passes no url with an unknown type.
 * saveTaskId is the follow-up: it stores the id and pushes the updated info to the data manager.
 * Both methods ignore views without such a tag.
 */
package com.tencent.mtt.browser.video.episode;

import android.text.TextUtils;
import android.view.View;

import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.listener.VideoTaskListener;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.data.IVideoDataManager;
import com.tencent.mtt.video.browser.export.media.IMediaPlayer;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

public class EpisodePlayer {
	public String url = null;
	public boolean autoPlay = true;
	public boolean playing = false;

	public synchronized void play(int defaultType, String url, int quality, int count, VideoTaskListener listener, View view) {

        String[] arrayOfResolution = SkinStrings.getStringArray(R.array.netvideo_resolution_arrays);
        // Clamps quality into the index range of the resolution array; with 3 entries, 5 becomes 2
        // and -1 becomes 0, and an empty array gives 0.
        if (quality < 0 )
            quality = 0;
        else if (quality > arrayOfResolution.length - 1)
            quality = Math.max(arrayOfResolution.length - 1, 0);
        String resolution = null;
        // With a count of 1 or less, resolution stays null and buildTitle appends no resolution.
        if (count > 1)
            resolution = arrayOfResolution[quality];

        Object tag = view.getTag();
        if (!(tag instanceof H5VideoEpisodeInfo))
            return;

        H5VideoEpisodeInfo info = (H5VideoEpisodeInfo) tag;

        // Episodes with drama type 3 return without starting a task.
        if (info.mDramaType == 3)
            return;

        // The caller's url and defaultType are used only for the current episode, with a non-null
        // url and playing false; every other case starts the task with a null url and type UNKNOW.
        if (info.mIsCurrentEpisode && url !=null && !playing)
        {
             BrowserEngine.getInstance().getVideoModule().getVideoTaskHelper().startVideoTask(BrowserEngine.getInstance().getContext(), info.mWebUrl, url,
                     buildTitle(info, resolution), defaultType, 262144, quality, listener, view);
        }
        else
        {
            BrowserEngine.getInstance().getVideoModule().getVideoTaskHelper().startVideoTask(BrowserEngine.getInstance().getContext(), info.mWebUrl, null,
                    buildTitle(info, resolution), IMediaPlayer.VideoType.UNKNOW.value(), 262144, quality, listener, view);
        }
	}

	public void saveTaskId(int taskId, boolean success, View view) {
        Object tag = view.getTag();
        if (!(tag instanceof H5VideoEpisodeInfo))
            return;

        H5VideoEpisodeInfo info = (H5VideoEpisodeInfo) tag;
        // On failure nothing is stored or sent.
        if (success) {
        	info.mTaskId = taskId;
        	// updateEpisodeInfo takes a list, so the single info is wrapped in one.
        	ArrayList<H5VideoEpisodeInfo> videos = new ArrayList<H5VideoEpisodeInfo>();
        	videos.add(info);
        	IVideoDataManager mgr = BrowserEngine.getInstance().getVideoDataManager();
            if (mgr != null)
                mgr.updateEpisodeInfo(videos);
        } 
    }

    public String buildTitle(H5VideoEpisodeInfo info, String resolution) {
        // The title comes from mTitle first, then mDramaName (with prefix, mSubId and suffix
        // strings when hasEpisodes is true), then a file name guessed from mVideoUrl.
        String title = null;
        if (!TextUtils.isEmpty(info.mTitle))
            title = info.mTitle;
        else if (!TextUtils.isEmpty(info.mDramaName)) {
            if (!info.hasEpisodes())
                title = info.mDramaName;
            else
                title = info.mDramaName + " " + SkinStrings.getString(R.string.video_episode_id_dialog_prefix) + info.mSubId + SkinStrings.getString(R.string.video_episode_id_dialog_sufix);
        } else
            title = UrlUtils.guessFileName(info.mVideoUrl, null, null);

            // Limit title to 50 characters
        if (!TextUtils.isEmpty(title))
        {
            int maxLength = 50;
            // The title is cut before the resolution is appended, so the result can pass 50
            // characters: a 60-character title with resolution "HD" becomes 50 + 3 = 53
            // characters.
            title = title.length() > maxLength ? title.substring(0, maxLength) : title;        
        }
        
        if(null != resolution)
            title += " " + resolution;
        return title;
    }
}
