/*
 * Shows one episode as a clickable row holding a title and the inherited radio icon. The row is
 * coloured, checked or disabled according to playback, download and availability state. The
 * adapter calls bindEpisode for each position, and bindEpisode first resets the row because views
 * are reused. Clicks go through onItemClick to a main-looper handler, which updates the row and
 * calls the presenter's onEpisodeClick or onEpisodeSelect.
 */
package com.tencent.mtt.browser.episode.panel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.episode.EpisodePlayer;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.x86.R;

public class EpisodeItemView extends EpisodeBaseView {
    private static final int buttonWidth = SkinStrings.getDimensionPixelSize(R.dimen.video_episode_radio_width);
    private static final int buttonHeight = SkinStrings.getDimensionPixelSize(R.dimen.video_episode_radio_height);

    public static final int topMargin = BrowserEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.video_episode_row_margin);
    public static final int rowHeight = SkinStrings.getDimensionPixelSize(R.dimen.video_episode_row_height);
    public static final int sideMargin = BrowserEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.video_episode_row_margin);
    /**
     * Full row height including the top margin; EpisodeListAdapter uses it as the fixed height and
     * the offset step of every row.
     */
    public static final int totalHeight = topMargin + rowHeight;

    private CheckableRelativeLayout button = new CheckableRelativeLayout(getContext());
    private QBTextView titleView = new QBTextView(getContext());

    public EpisodeItemView(Context context, com.tencent.mtt.browser.video.adapter.EpisodeCursorAdapter presenter) {
        super(context);

        this.presenter = presenter;

        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        buildLayout();

        // what 1 marks a view click; what 2 marks the other kind of event passed to onItemClick.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj instanceof CheckableRelativeLayout) {

                            Object tag = ((CheckableRelativeLayout) msg.obj).getTag();

                            if (tag instanceof H5VideoEpisodeInfo) {

                                H5VideoEpisodeInfo info = (H5VideoEpisodeInfo) tag;
                                // setDisabledState runs right after and overrides this colour, so
                                // a clicked row ends greyed, unchecked and disabled until it is
                                // bound again.
                                updateTextColor((CheckableRelativeLayout) msg.obj);
                                setDisabledState();

                                EpisodeItemView.this.presenter.onEpisodeClick(info.mSubId);
                            }

                            onEpisodeClicked();
                        }
                        break;

                    case 2:

                        if (msg.obj instanceof CheckableRelativeLayout) {

                            Object tag = ((CheckableRelativeLayout) msg.obj).getTag();

                            if (tag instanceof H5VideoEpisodeInfo) {
                                H5VideoEpisodeInfo info = (H5VideoEpisodeInfo) tag;
                                updateTextColor((CheckableRelativeLayout) msg.obj);
                                // Re-enables the row, undoing any disabled state, before the
                                // presenter is told of the selection.
                                button.setEnabled(true);
                                EpisodeItemView.this.presenter.onEpisodeSelect(info.mSubId);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void buildLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        params.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_medium);
        // The icon and the title are made non-clickable so touches reach the button, which carries
        // the click listener.
        radioIcon.setClickable(false);
        // In night mode the icon is dimmed.
        if (BrowserEngine.getInstance().getSkinManager().isNightMode()) {
            radioIcon.setAlpha(102);
        }

        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(-2, -1);

        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.account_header_explain_size));
        titleView.setClickable(false);

        titleView.setBackgroundColor(Color.TRANSPARENT);

        paramsTitle.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_medium);
        paramsTitle.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.video_history_hint_icon_size);

        titleView.setTextColorNormalIds(R.color.theme_common_color_item_text);

        RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(-1, rowHeight);

        button.addView(titleView, paramsTitle);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        button.addView(radioIcon, params);

        button.setBackgroundIds(Color.TRANSPARENT, R.color.theme_common_color_item_bg, Color.TRANSPARENT, R.color.theme_common_color_item_pressed_bg);
        button.setOnClickListener(this);
        button.setClickable(true);

        // These margins are what totalHeight accounts for: topMargin above a row of rowHeight.
        paramsBtn.setMargins(sideMargin, topMargin, sideMargin, 0);
        addView(button, paramsBtn);
    }

    public void bindEpisode(H5VideoEpisodeInfo episode, int currentPlayingId) {
        // Resets the tag, clickability, enabled and checked state, and colour first, because the
        // adapter reuses this view for other episodes.
        button.setTag(episode);
        button.setClickable(true);
        button.setEnabled(true);
        button.setChecked(false);
        titleView.setTextColor(SkinStrings.getColor(R.color.theme_common_color_item_text));

        if (episode != null) {
            EpisodePlayer currentPlayer = BrowserEngine.getInstance().getEpisodePlayer();

            // The playing episode is checked, then disabled when the player's URL already has a
            // download task.
            if (currentPlayingId == episode.mSubId) {
                DownloadTask downloadTask = BrowserEngine.getInstance().getDownloadTaskManager().findTaskByUrl(currentPlayer.url);
                button.setChecked(true);
                if (downloadTask != null) {
                    setDisabledState();
                } else {
                    // With episodes, the row is disabled if unavailable; otherwise it stays
                    // checked with the highlighted text colour.
                    if (episode.hasEpisodes()) {
                        if (!isEpisodeAvailable(episode)) {
                            setDisabledState();
                        } else {
                            button.setChecked(true);
                            updateTextColor(button);
                        }
                    } else {
                        // Without episodes, unavailability disables the row only when the player
                        // is not autoplaying.
                        if (!currentPlayer.autoPlay && !isEpisodeAvailable(episode)) {
                            setDisabledState();
                        } else {
                            button.setChecked(true);
                            updateTextColor(button);
                        }
                    }
                }
            } else {
                // Other episodes of drama type 1 are disabled when unavailable or disabled by the
                // presenter; other types get the same rule only when autoplay is off.
                if (episode.mDramaType == 1 && (!isEpisodeAvailable(episode) || presenter.isEpisodeDisabled(episode.mSubId))) {
                    setDisabledState();
                } else if (episode.mDramaType != 1 && !currentPlayer.autoPlay && (!isEpisodeAvailable(episode) || presenter.isEpisodeDisabled(episode.mSubId))) {
                    setDisabledState();
                }
            }

            // Drama type 1 shows the episode title, or its number when the title is empty (e.g.
            // "12"); other types show the drama name, and mListItemShowType 0 always shows the
            // drama name.
            String num = TextUtils.isEmpty(episode.mTitle) ? ("" + episode.mSubId) : episode.mTitle;

            String title = episode.mDramaType == 1 ? num : episode.mDramaName;

            if (episode.mListItemShowType == 0) {
                title = episode.mDramaName;
            }

            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(title);

            // Requests a new layout and a redraw, since the text and state have just changed.
            forceLayout();
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemClick(boolean isViewClick, View view) {
        if (isViewClick) {
            Message message = handler.obtainMessage(1);
            message.obj = view;
            handler.sendMessage(message);
        } else {
            Message message = handler.obtainMessage(2);
            message.obj = view;
            handler.sendMessage(message);
        }
    }

    /**
     * The colour follows the checked state; views that are not a CheckableRelativeLayout are
     * ignored.
     */
    private void updateTextColor(View view) {
        if (view instanceof CheckableRelativeLayout) {
            boolean checked = ((CheckableRelativeLayout) view).isChecked();
            if (checked) {
                titleView.setTextColorNormalIds(R.color.theme_menu_item_text_pressed);
            } else {
                titleView.setTextColorNormalIds(R.color.theme_common_color_item_text);
            }
        }
    }

    /**
     * Leaves the row greyed, disabled and unchecked; bindEpisode or a what 2 message enables it
     * again.
     */
    private void setDisabledState() {
        titleView.setTextColorNormalIds(R.color.theme_common_color_a4);
        button.setEnabled(false);
        button.setChecked(false);
    }
}
