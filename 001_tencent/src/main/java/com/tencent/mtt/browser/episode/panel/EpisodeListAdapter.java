/*
 * Backs a single-column list of episodes with a database cursor, one fixed-height EpisodeItemView
 * per row. Heights and offsets are computed from EpisodeItemView.totalHeight instead of being
 * measured. Binding moves the cursor to the position and attaches the download status of the row's
 * task when one exists. It then binds the episode with the current episode's number, so the row
 * can mark itself as playing.
 */
package com.tencent.mtt.browser.episode.panel;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.adapter.EpisodeCursorAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.data.VideoRequestBoby;
import com.tencent.mtt.video.browser.export.db.VideoDbUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class EpisodeListAdapter extends EpisodeCursorAdapter {

    public EpisodeListAdapter(Context context, EditableAdapter.OnItemEventListener listener, Cursor cursor, VideoRequestBoby body, boolean theEpisodePanel, boolean wideMode) {
        super(context, listener, cursor, body, theEpisodePanel, wideMode);
    }

    @Override
    public int getDataCount() {
        return cursor.getCount();
    }

    @Override
    public int getContentItemType(int position) {
        // Returns the same value for every position, so all rows share one view type.
        return EpisodeItemView.totalHeight;
    }

    @Override
    public int getTotalHeight() {
        return EpisodeItemView.totalHeight * cursor.getCount();
    }

    @Override
    protected int getItemOffset(int position) {
        // All rows have the same height, so position 3 starts at 3 * totalHeight.
        return EpisodeItemView.totalHeight * position;
    }

    @Override
    protected int getSpanCount() {
        return 1;
    }

    @Override
    protected int getHeaderHeight() {
        return SkinStrings.getDimensionPixelSize(R.dimen.video_episode_title_bar_height) + SkinStrings.getDimensionPixelOffset(R.dimen.video_episode_header_offset);
    }

    @Override
    public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        EditableViewHolder holder = new EditableViewHolder();

        // Each row view gets this adapter as its presenter, so its clicks call back here.
        EpisodeItemView view = new EpisodeItemView(context, this);
        view.setRequestBody(requestBody);
        view.setBackgroundColor(0);
        view.setClickable(false);
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, EpisodeItemView.totalHeight));

        holder.contentView = view;
        return holder;
    }

    @Override
    public void onBindContentHolder(EditableViewHolder holder, int position, int subposition) {
        super.onBindContentHolder(holder, position, subposition);

        EpisodeItemView itemView = (EpisodeItemView) holder.contentView;
        // Binding is skipped when the cursor cannot move to the position.
        if (itemView != null && cursor.moveToPosition(position)) {
            ArrayList<Integer> taskIdList = new ArrayList<>();
            int taskIdIndex = cursor.getColumnIndex("task_id");
            // The task_id column may be absent (index -1); only a positive id is looked up.
            if (taskIdIndex != -1 && cursor.getInt(taskIdIndex) > 0) {
                taskIdList.add(cursor.getInt(taskIdIndex));
            }

            ConcurrentHashMap<Integer, DownloadTask> taskMap = queryTaskMap(taskIdList);
            H5VideoEpisodeInfo info = VideoDbUtils.cursorToEpisodeInfo(cursor);
            // queryTaskMap returns null when no id was collected, so rows without a task keep
            // their status unchanged.
            if (taskMap != null) {
                applyTaskStatus(info, taskMap);
            }
            // 0 is passed when there is no current episode.
            itemView.bindEpisode(info, currentEpisode != null ? currentEpisode.mSubId : 0);
        }
    }

    private void applyTaskStatus(H5VideoEpisodeInfo info, ConcurrentHashMap<Integer, DownloadTask> taskMap) {
        if (info == null || taskMap == null) {
            return;
        }

        DownloadTask task = taskMap.get(info.mTaskId);
        // The status is copied only for a positive mTaskId that has a matching task in the map.
        if (info.mTaskId > 0 && task != null) {
            info.mTaskStatus = task.getStatus();
        }
    }


    private ConcurrentHashMap<Integer, DownloadTask> queryTaskMap(ArrayList<Integer> ids) {
        ConcurrentHashMap<Integer, DownloadTask> taskMap = null;
        // A null or empty list skips the download manager and yields null.
        if (ids != null && ids.size() > 0) {
            taskMap = BrowserEngine.getInstance().getDownloadTaskManager().getTasksByIds(ids);
        }
        return taskMap;
    }
}
