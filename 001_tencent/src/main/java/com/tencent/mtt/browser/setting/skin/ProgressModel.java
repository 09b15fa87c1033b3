package com.tencent.mtt.browser.setting.skin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

/**
 * One cell of the skin centre: the skin's thumbnail with its name under it, a frame round the
 * skin in use, and while the skin downloads a bar (ProgressView) of progress out of total. The bar
 * follows the skin's download task (its annotation is the skin's name) and goes once it has ended.
 */
public class ProgressModel extends QBFrameLayout implements TaskObserver {
    /** The skin centre page (SkinSettingView) that shows the cell. */
    public View settingView;
    public SkinInfo skinInfo;
    /** A download or an apply of this skin was asked for and has not come back yet. */
    public boolean downloading;
    public boolean applying;
    public long progress;
    public long total;

    final QBImageView thumbView;
    final QBTextView nameView;
    final View selectedFrame;
    final ProgressView progressView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressModel(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        thumbView = new QBImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(-1, -1);
        thumbParams.setMargins(pad, pad, pad, pad * 8);
        addView(thumbView, thumbParams);
        selectedFrame = new View(context);
        selectedFrame.setBackgroundColor(SkinStrings.getColor(R.color.theme_bookmark_item_checked_image_color));
        selectedFrame.setVisibility(View.GONE);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, pad, Gravity.BOTTOM);
        frameParams.bottomMargin = pad * 7;
        addView(selectedFrame, frameParams);
        nameView = new QBTextView(context);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new FrameLayout.LayoutParams(-1, pad * 6, Gravity.BOTTOM));
        progressView = new ProgressView(context);
        progressView.model = this;
        progressView.setVisibility(View.GONE);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, pad * 2, Gravity.CENTER);
        barParams.setMargins(pad * 4, 0, pad * 4, 0);
        addView(progressView, barParams);
    }

    public void setSkinInfo(SkinInfo skinInfo) {
        this.skinInfo = skinInfo;
    }

    /** Shows the skin's name and thumbnail, and the bar while it downloads. */
    public void refresh() {
        if (skinInfo == null)
            return;
        nameView.setText(skinInfo.description);
        thumbView.setImageDrawable(TextUtils.isEmpty(skinInfo.thumbBmpName) ? null : SkinStrings.getDrawable(skinInfo.thumbBmpName));
        if (thumbView.getDrawable() == null)
            thumbView.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.LTGRAY));
        progressView.setVisibility(downloading ? View.VISIBLE : View.GONE);
        progressView.invalidate();
    }

    /** Frames the cell when its skin is the one in use. */
    public void updateSelection() {
        boolean selected = skinInfo != null && TextUtils.equals(skinInfo.name, BootSettings.getInstance().getSkin());
        selectedFrame.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void showDownloading() {
        downloading = true;
        progress = 0;
        BrowserEngine.getInstance().getDownloadTaskManager().registerObserver(this);
        refresh();
    }

    public void onTaskCreated(Task task) {
    }

    public void onTaskStarted(Task task) {
    }

    public void onTaskProgress(Task task) {
        follow(task, false);
    }

    public void onTaskCompleted(Task task) {
        follow(task, true);
    }

    public void onTaskFailed(Task task) {
        follow(task, true);
    }

    public void onTaskExtEvent(Task task) {
    }

    /** Runs on the main thread, where the observer may also leave the task's observers. */
    private void follow(Task task, final boolean ended) {
        final DownloadTask download = (DownloadTask) task;
        if (skinInfo == null || !TextUtils.equals(download.getAnnotation(), skinInfo.name))
            return;
        mainHandler.post(new Runnable() {
            public void run() {
                progress = download.getDownloadedSize();
                total = download.getTotalSize();
                if (ended)
                    onActionEnd();
                refresh();
            }
        });
    }

    public void showApplying() {
        applying = true;
    }

    /**
     * The skin centre's selection changed (also after an install): the cell shows it, and the
     * apply is done. The cell takes its skin's installed state from the manager's record, which
     * the install updates and the manager may have reread since the page was filled.
     */
    public void onActionStart() {
        applying = false;
        SkinInfo record = skinInfo == null ? null : BrowserEngine.getInstance().getSkinManager().findSkinRecord(skinInfo.name);
        if (record != null)
            skinInfo.type = record.type;
        refresh();
        updateSelection();
    }

    /** The skin centre closes, or the skin's download has ended. */
    public void onActionEnd() {
        applying = false;
        downloading = false;
        BrowserEngine.getInstance().getDownloadTaskManager().unregisterObserver(this);
    }

    public void onActivate() {
        refresh();
        updateSelection();
    }

    public void onDeactivate() {
    }
}
