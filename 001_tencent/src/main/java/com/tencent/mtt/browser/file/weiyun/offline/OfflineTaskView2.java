/*
 * Shows one offline download task as a thumbnail with a centred progress button and a status line
 * at the bottom. setTask registers taskListener for the task with OfflineTaskManager. Its
 * callbacks write the new status and sizes into the OfflineFileInfo and call refresh, which
 * rebuilds the button state, visibility and text from those fields. Clicking the button hands an
 * unfinished task to the WeiyunTaskListener given through setRequester.
 */
package com.tencent.mtt.browser.file.weiyun.offline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.file.weiyun.WeiyunTaskListener;
import com.tencent.mtt.browser.file.weiyun.WeiyunThumbView;
import com.tencent.mtt.uifw2.base.ui.widget.QBProgressImageButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class OfflineTaskView2 extends WeiyunThumbView implements View.OnClickListener {
    protected OfflineFileInfo task;
    private int textSize = SkinStrings.getDimensionPixelSize(R.dimen.file_weiyun_offline_thumb_text_size);
    protected QBTextView infoText = null;
    QBProgressImageButton progressButton = null;

    private String downloadingText = SkinStrings.getString(R.string.weiyun_offline_downloading);

    private String completedText = SkinStrings.getString(R.string.weiyun_offline_complete);
    private String errorText = SkinStrings.getString(R.string.weiyun_offline_error);

    private WeiyunTaskListener requester = null;

    public OfflineTaskView2(Context context) {
        super(context);
        setSelectMode(true);

        this.progressButton = new QBProgressImageButton(getContext());
        Drawable bgDrawable = SkinStrings.getDrawable(R.drawable.file_weiyun_btn_bg);
        int bgWidth = 0;
        int bgHeight = 0;
        if (bgDrawable != null) {
            bgWidth = bgDrawable.getIntrinsicWidth();
            bgHeight = bgDrawable.getIntrinsicHeight();
        }
        // -2 is WRAP_CONTENT, used when the background drawable is missing or reports no intrinsic
        // size.
        RelativeLayout.LayoutParams progressBtnParams = new RelativeLayout.LayoutParams(bgWidth <= 0 ? -2 : bgWidth
                , bgHeight <= 0 ? -2 : bgHeight);
        progressBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        progressButton.setLayoutParams(progressBtnParams);

        int icon = R.drawable.file_weiyun_btn_upload;
        progressButton.setImageNormalIds(icon);
        progressButton.setUseMaskForNightMode(true);

        // Starts hidden; refresh and setCollapsedMode decide when it shows.
        progressButton.setVisibility(GONE);
        addView(progressButton);

        progressButton.setOnClickListener(this);


        infoText = new QBTextView(context);
        infoText.setTextSize(textSize);
        infoText.setTextColorNormalIds(R.color.theme_common_color_a3);
        RelativeLayout.LayoutParams spaceHeadParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        spaceHeadParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spaceHeadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        spaceHeadParams.bottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.file_weiyun_offline_thumb_check_padding);
        infoText.setLayoutParams(spaceHeadParams);
        addView(infoText);

    }


    public void setTask(OfflineFileInfo task) {
        // A null task is ignored, and any task set earlier is kept.
        if (task != null) {
            this.task = task;
            OfflineTaskManager.instance.registerCallback(this.task, this.taskListener);
            refresh();
        }
    }

    public void setRequester(WeiyunTaskListener requester) {
        this.requester = requester;
    }

    public void refresh() {
        if (this.task == null) {
            return;
        }
        long save = task.downloadedSize;
        // Status 2 hides the button. Other statuses update it, while status 4 or any unknown
        // status leaves its image, state and visibility as they were.
        if (this.task.status != 2) {
            if (this.task.fileSize > 0) {
                long size = this.task.fileSize;
                // Multiplying before dividing keeps the percentage from truncating to 0, e.g. 300
                // of 1200 bytes gives 100 * 300 / 1200 = 25. A fileSize of 0 or below, as after
                // cancelTask sets -1, skips the update and the division by zero.
                progressButton.setProgress((int) (100 * save / size));
            }

            int status = this.task.status;
            switch (status) {
                case 1:
                    // The state is switched, and the image cleared, only on entering the ongoing
                    // state, so repeated refreshes during a download leave the button alone.
                    if (progressButton.getState() != QBProgressImageButton.State.STATE_ONGING) {
                        progressButton.setImageNormalIds(0);
                        progressButton.setState(QBProgressImageButton.State.STATE_ONGING);
                    }

                    // In edit mode visibility is left alone; otherwise the button shows only once
                    // some bytes are downloaded.
                    if (!inEditMode) {
                        if (save > 0) {
                            progressButton.setVisibility(VISIBLE);
                        } else {
                            progressButton.setVisibility(INVISIBLE);
                        }
                    }
                    break;

                case 3:
                    int icon = R.drawable.file_weiyun_btn_upload;
                    progressButton.setImageNormalIds(icon);

                    if (progressButton.getState() != QBProgressImageButton.State.STATE_NONE) {
                        progressButton.setState(QBProgressImageButton.State.STATE_NONE);
                    }

                    if (!inEditMode) {
                        progressButton.setVisibility(VISIBLE);
                    }
                    break;

                case 4:
                default:
                    break;
            }
        } else {
            progressButton.setVisibility(GONE);
        }

        String text = getStatusText(this.task.status);
        infoText.setText(text);
        // The error word is highlighted only for status 3, after the text is set.
        if (task.status == 3) {
            infoText.highlightText(errorText, R.color.weiyun_offline_item_error_text);
        }
    }

    /**
     * Maps 1, 2 and 3 to the downloading, complete and error strings; any other status gives an
     * empty string.
     */
    String getStatusText(int status) {
        String text = "";
        switch (status) {
            case 1:
                text = downloadingText;
                break;
            case 2:
                text = completedText;
                break;
            case 3:
                text = errorText;
                break;
        }
        return text;
    }

    @Override
    public void onClick(View arg0) {
        if (task != null) {
            if (requester != null) {
                // Completed tasks ignore clicks, and nothing happens either when no task or no
                // requester is set.
                if (task.status != 2) {
                    requester.onOfflineItemChanged(task);
                }
            }
        }
    }

    @Override
    public void setExpandedMode() {
        super.setExpandedMode();
        if (this.progressButton != null) {
            this.progressButton.setVisibility(GONE);
        }

    }

    @Override
    public void setCollapsedMode() {
        super.setCollapsedMode();
        // Shows the button again under the same rules as refresh (status 1 with bytes downloaded,
        // or status 3), but does not check inEditMode and never hides it.
        if (this.progressButton != null && task != null
                && task.status != 2) {
            long current = this.task.downloadedSize;
            if ((task.status == 1 && current > 0)
                    || (task.status == 3)) {
                this.progressButton.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * The callbacks change the task object in place before refreshing, so any other holder of the
     * same OfflineFileInfo sees the new values too.
     */
    OfflineTaskCallback taskListener = new OfflineTaskCallback() {
        @Override
        public void updateProgress(String taskId, long size, long progress) {
            if (task != null) {
                task.fileSize = size;
                task.downloadedSize = progress;
                task.updateProgressInfo();
                refresh();
            }
        }

        @Override
        public void finishTask(String taskId) {
            if (task != null) {
                task.status = 2;
                refresh();
            }
        }

        @Override
        public void cancelTask(String taskId) {
            if (task != null) {
                task.status = 3;
                // Setting both sizes to -1 makes refresh skip the progress update, since that
                // update needs a fileSize above 0.
                task.fileSize = -1;
                task.downloadedSize = -1;
                refresh();
            }
        }
    };
}
