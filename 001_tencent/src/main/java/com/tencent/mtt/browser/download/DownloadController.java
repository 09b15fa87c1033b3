/*
 * Builds the downloads page as a scroll view around a vertical list, with one row per visible
 * download, and keeps that list in step with the download provider. The constructor sets the page
 * title through the page stack, shows the scroll view, registers a content observer on the
 * provider's download address and then loads once. Later provider changes, onShown and
 * onReceiveArguments each rebuild the whole list from the shared DownloadTaskManager. The buttons
 * on a row depend on the task's status byte and call back into that manager. The observer stays
 * registered until onDestroy unregisters it.
 */
package com.tencent.mtt.browser.download;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.downloadprovider.QBDownloadProvider;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads window (102): the visible downloads with their state, each with the actions its
 * state allows (pause a running one, resume a paused or failed one, delete any, with its notice);
 * a tap on a finished one opens its file. The list follows the download table as it changes.
 */
public class DownloadController implements PageCallback {
    private final Context mContext;
    private final DownloadTaskManager mManager;
    private final LinearLayout mList;
    private final ScrollView mPage;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The observer is built on the main-looper handler, so onChange runs loadData on the main
     * thread, where the list's views may be changed.
     */
    private final ContentObserver mObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            loadData();
        }
    };

    public DownloadController(Context context, PageStack window) {
        this.mContext = context;
        this.mManager = BrowserEngine.getInstance().getDownloadTaskManager();
        this.mList = new LinearLayout(context);
        this.mList.setOrientation(LinearLayout.VERTICAL);
        this.mPage = new ScrollView(context);
        this.mPage.addView(this.mList);

        PageState state = new PageState();
        state.title = SkinStrings.getString(R.string.window_title_downloads);
        state.rightFlag = false;
        window.replaceWith(state, null);
        window.showView(this.mPage);
        // Passing true also reports changes to addresses below downloadUri, such as a single
        // download's row, so edits to one task trigger a reload as well.
        context.getContentResolver().registerContentObserver(QBDownloadProvider.downloadUri, true, this.mObserver);
        loadData();
    }

    /** Reads the visible downloads and shows them, one row each. */
    public void loadData() {
        List<DownloadTask> tasks = this.mManager.loadTasksByFlag(false);
        // Every row is removed first, so each call rebuilds the list from scratch and no row keeps
        // an old state; an empty result shows one text line instead of rows.
        this.mList.removeAllViews();
        if (tasks.isEmpty()) {
            TextView empty = new TextView(this.mContext);
            empty.setText(SkinStrings.getString(R.string.download_list_empty));
            this.mList.addView(empty);
            return;
        }
        for (DownloadTask task : tasks) {
            this.mList.addView(createRow(task));
        }
    }

    private static String stateText(DownloadTask task) {
        // Status 1 and 2 show as running with the progress filled in, 3 as done, 4 and 5 as
        // failed, 6 and 11 as paused, and any other value, such as 0, as waiting. For example,
        // status 2 with progress 40 gives the running text formatted with 40.
        switch (task.getStatus()) {
            case 1:
            case 2:
                return SkinStrings.getFormattedString(R.string.download_state_running, task.getProgress());
            case 3:
                return SkinStrings.getString(R.string.download_state_done);
            case 4:
            case 5:
                return SkinStrings.getString(R.string.download_state_failed);
            case 6:
            case 11:
                return SkinStrings.getString(R.string.download_state_paused);
            default:
                return SkinStrings.getString(R.string.download_state_waiting);
        }
    }

    private View createRow(final DownloadTask task) {
        LinearLayout row = new LinearLayout(this.mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView text = new TextView(this.mContext);
        text.setText(task.getFileName() + "\n" + stateText(task));
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The status picks the row's action. With 3 the row opens the file on tap, 0 to 2 add a
        // pause button, and 4, 5, 6 and 11 add a resume button. Any other status, for example 7,
        // gets only the delete button that every row has.
        byte status = task.getStatus();
        if (status == 3) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskNotifier.openTaskFile(task);
                }
            });
        } else if (status == 0 || status == 1 || status == 2) {
            row.addView(button(R.string.download_action_pause, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mManager.markTaskPaused(task.getTaskId());
                }
            }));
        } else if (status == 4 || status == 5 || status == 6 || status == 11) {
            row.addView(button(R.string.download_action_resume, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    task.resumeFromUser();
                }
            }));
        }
        row.addView(button(R.string.download_action_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is deleted as a one-id list. mDeleted is set before updateNotification,
                // so the notifier is handed a task already marked deleted.
                ArrayList<Integer> ids = new ArrayList<Integer>();
                ids.add(task.getTaskId());
                mManager.deleteTasks(ids, true, null, null, null);
                task.mDeleted = true;
                mManager.taskNotifier.updateNotification(task);
            }
        }));
        return row;
    }

    private Button button(int textId, View.OnClickListener listener) {
        Button button = new Button(this.mContext);
        button.setText(SkinStrings.getString(textId));
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onStart(boolean statusBarShown) {
    }

    @Override
    public void onStop(boolean statusBarShown) {
    }

    @Override
    public void onDestroy() {
        // Without this call the observer would go on rebuilding the views of a page that is gone.
        this.mContext.getContentResolver().unregisterContentObserver(this.mObserver);
    }

    @Override
    public boolean shouldInterceptBack() {
        // Back presses are never intercepted or consumed here, so the page stack handles them.
        return false;
    }

    @Override
    public boolean onBackPressed(int keyType) {
        return false;
    }

    @Override
    public void onMenuClick(int menuId) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onShown() {
        // The list is rebuilt each time the page is shown again or receives new arguments, in
        // addition to the rebuilds the observer triggers.
        loadData();
    }

    @Override
    public void onReceiveArguments(Bundle data) {
        loadData();
    }
}
