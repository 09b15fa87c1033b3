/*
 * Builds a page for picking and downloading video episodes: a title bar with free storage and a
 * clarity selector, and an EpisodePanel as content. The constructor reads the URLs, clarity and
 * episode settings from the host's saved bundle and then builds the bar. onCreate starts sniffing
 * when no clarity count is known, loads the episode info and only then creates the panel. UI work
 * triggered from callbacks goes through a main-looper handler: message 1 redraws the bar, 2 reruns
 * sniffing and 3 refreshes the panel. Sniff results update clarityCount, the clarity dialog
 * updates clarityIndex, and a download started from the panel reads both on a worker thread.
 */
package com.tencent.mtt.browser.episode.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.functionwindow.PageWindow;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.ui.dialog.ListDialog;
import com.tencent.mtt.base.ui.dialog.ListDialogListener;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;
import com.tencent.mtt.browser.video.download.VideoDownloadCallback;
import com.tencent.mtt.browser.video.download.VideoPageListener;
import com.tencent.mtt.browser.video.sniffer.SnifferTask;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLabelView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.data.IVideoDataManager;
import com.tencent.mtt.video.browser.export.media.IMediaPlayer;
import com.tencent.mtt.video.browser.export.player.ISnifferObserver;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class EpisodeSelectView extends PageWindow implements View.OnClickListener, PageCallback, EpisodePanel.EpisodeListener, ScreenRotateManager.ScreenChangeListener, VideoPageListener {
    /**
     * Fixed widths used to size the clarity selector, which is the label width plus this spacing
     * plus the icon width.
     */
    private static final int clarityIconWidth = SkinStrings.getDimensionPixelSize(R.dimen.episode_download_clarity_icon_width);
    private static final int itemSpacing = SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_small);
    LinearLayout contentView;
    Context context;
    QBTextView clarityText;
    QBImageView clarityIcon;
    /**
     * Bound to the main looper. Messages 1, 2 and 3 call refreshBar, startSniffing and the panel
     * refresh, so callbacks can request UI work by message code.
     */
    Handler handler;
    PageStack windowHost;
    private String[] clarityLabels;
    /**
     * Pixel width of the first clarity label at the medium text size; the label slot in the bar
     * gets this width.
     */
    private int labelWidth;
    private QBLinearLayout barLayout;
    String pageUrl = "";
    String srcUrl = "";
    boolean moreData = false;
    ListDialog clarityDialog = null;
    /**
     * Labels shown by the last clarity dialog plus a trailing cancel entry, so its length is
     * clarityCount + 1.
     */
    String[] clarityNames = null;
    int videoType = IMediaPlayer.VideoType.UNKNOW.value();
    EpisodePanel episodePanel = null;
    long videoId = 0;
    int srcIndex = 0;
    /**
     * Selected clarity; it indexes clarityLabels and is passed to the sniffer and to the download.
     */
    int clarityIndex = 0;
    /**
     * Number of clarities known for the video; below 2 the selector is hidden and not clickable.
     * It is set from the saved state, replaced by each sniff result and capped by showClarityMenu.
     */
    int clarityCount = 0;
    /**
     * Clarity index as passed in, kept even when it is -1; the dialog compares picks against it to
     * set the download helper's clarityChanged flag.
     */
    int initialClarityIndex = 0;
    int maxSubId = 0;
    /**
     * Episode type 3 makes initContent start the panel at maxSubId instead of episode 1.
     */
    int episodeType = 0;
    /**
     * Fetched from the video data manager in onCreate; stays null when no manager is available,
     * and is handed to the panel as it is.
     */
    private H5VideoEpisodeInfo episodeInfo;
    private int barPadding = SkinStrings.getDimensionPixelOffset(R.dimen.episode_download_bar_padding);
    private int proxyType = 0;
    private int fileSize = 0;

    /**
     * Reads every setting from the host's saved bundle, so the host must hold that state before
     * the page is built; missing int keys read as 0 and missing strings as null.
     */
    public EpisodeSelectView(Context ctx, PageStack host) {
        // handleMessage runs on the main thread and ignores unknown codes.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        EpisodeSelectView.this.refreshBar();
                        return;
                    case 2:
                        EpisodeSelectView.this.startSniffing();
                        return;
                    case 3:
                        // The panel exists only after onCreate, so a refresh posted before that
                        // does nothing.
                        if (EpisodeSelectView.this.episodePanel != null) {
                            EpisodeSelectView.this.episodePanel.updateData();
                            EpisodeSelectView.this.episodePanel.updateLayout();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        this.context = ctx;
        this.windowHost = host;
        Bundle savePageState = this.windowHost.getSavedState();
        this.pageUrl = savePageState.getString("key_web_url");
        this.srcUrl = savePageState.getString("key_src_url");
        this.videoType = savePageState.getInt("key_video_type");
        this.moreData = savePageState.getBoolean("key_more_data");
        // Stored as an int in the bundle and widened to the long field.
        this.videoId = savePageState.getInt("key_videoid");
        this.srcIndex = savePageState.getInt("key_isrc");
        // -1 marks that no clarity was given; the raw value is saved below before it is clamped to
        // 0.
        this.clarityIndex = savePageState.getInt("key_video_clarity", -1);
        this.clarityCount = savePageState.getInt("key_video_clarity_cnt");
        this.maxSubId = savePageState.getInt("key_max_sub_id");
        this.episodeType = savePageState.getInt("key_episdoe_type");
        this.proxyType = savePageState.getInt("key_video_proxy_type");
        this.fileSize = savePageState.getInt("key_file_size");
        this.clarityLabels = SkinStrings.getStringArray(R.array.episode_download_clarity_labels);
        this.labelWidth = StringUtils.getStringWidth(this.clarityLabels[0], ctx.getResources().getDimensionPixelSize(R.dimen.user_center_margin_medium));
        // Saved before the clamp: with -1 stored here, any dialog pick (0 or more) is reported as
        // a clarity change.
        this.initialClarityIndex = this.clarityIndex;
        if (this.clarityIndex < 0) {
            this.clarityIndex = 0;
        }
        // Builds and installs the title bar right away; the content is added later by onCreate
        // through initContent.
        initBar();
    }

    /**
     * Assembles the custom title row (hidden title text, free space label and clarity selector)
     * into a PageState and installs it with replaceWith; refreshBar later reuses the host's
     * current state.
     */
    void initBar() {
        PageState titleState = new PageState();
        titleState.titleVisible = true;
        QBLinearLayout top = new QBLinearLayout(this.context);
        // Horizontal row filling the bar; the three children share its width, each with weight 1.
        top.setOrientation(0);
        top.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        QBTextView titleText = new QBTextView(this.context);
        titleText.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.update_text_size));
        titleText.setText(SkinStrings.getString(R.string.episode_download_title));
        titleText.setGravity(19);
        int textWidth = StringUtils.getStringWidth(titleText.getText().toString(), this.context.getResources().getDimensionPixelSize(R.dimen.update_text_size));
        // Width from the measured text, weight 1, inset from the left by the bar padding.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(textWidth, -1, 1.0f);
        lp.leftMargin = this.barPadding;
        titleText.setTextColor(SkinStrings.getColor(R.color.theme_color_functionwindow_bar_button_text_black_normal));
        // Id 2 reaches onClick but has no case there, and the view starts invisible.
        titleText.setId(2);
        titleText.setOnClickListener(this);
        titleText.setVisibility(4);
        top.addView(titleText, lp);
        QBLabelView freeStorage = new QBLabelView(this.context);
        freeStorage.setGravity(17);
        freeStorage.setClickable(false);
        freeStorage.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_large));
        freeStorage.setTextColorIds(R.color.theme_color_functionwindow_bar_button_text_disable);
        // free space in MB, shown in GB with one decimal above 1024 MB
        long freeMemory = AppUtils.getAvailableSpace(null) / 1048576L;
        if (freeMemory > 1024) {
            // For example, 2560 MB shows "2.5G": 2560 / 1024 = 2 and (2560 % 1024) * 10 / 1024 = 5.
            // Exactly 1024 MB still shows as "1024M".
            freeStorage.setText(SkinStrings.getString(R.string.episode_download_free_space) + (freeMemory / 1024) + "." + ((freeMemory % 1024) * 10 / 1024) + "G");
        } else {
            freeStorage.setText(SkinStrings.getString(R.string.episode_download_free_space) + freeMemory + "M");
        }
        top.addView(freeStorage, new LinearLayout.LayoutParams(-2, -1, 1.0f));
        this.barLayout = new QBLinearLayout(this.context);
        this.barLayout.setOrientation(0);
        // Selector content is right-aligned and vertically centered (gravity 21).
        this.barLayout.setGravity(21);
        // The selector is as wide as the label slot plus spacing plus icon, so the text with its
        // right margin and the icon below fit in it exactly.
        LinearLayout.LayoutParams clarityParam = new LinearLayout.LayoutParams(this.labelWidth + itemSpacing + clarityIconWidth, -1, 1.0f);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(this.labelWidth, -1);
        this.clarityText = new QBTextView(this.context);
        this.clarityText.setClickable(false);
        this.clarityText.setBackgroundColor(0);
        this.clarityText.setGravity(16);
        textParam.rightMargin = itemSpacing;
        // clarityIndex is at least 0 here but must also be below the number of labels, or this
        // lookup throws.
        this.clarityText.setText(this.clarityLabels[this.clarityIndex]);
        this.clarityText.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.user_center_margin_medium));
        this.clarityText.setTextColor(SkinStrings.getColor(R.color.theme_color_functionwindow_bar_button_text_black_normal));
        this.barLayout.addView(this.clarityText, textParam);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(clarityIconWidth, -1);
        this.clarityIcon = new QBImageView(this.context);
        this.clarityIcon.setClickable(false);
        this.clarityIcon.setImageDrawable(SkinStrings.getDrawable(R.drawable.download_clarity_definition_icon));
        // Night mode dims the icon; refreshBar sets alpha back to 255 once at least two clarities
        // are known.
        if (BrowserEngine.getInstance().getSkinManager().isNightMode()) {
            this.clarityIcon.setAlpha(102);
        }
        this.barLayout.addView(this.clarityIcon, iconParam);
        clarityParam.rightMargin = this.barPadding;
        // Id 3 routes taps on the whole selector to showClarityMenu through onClick.
        this.barLayout.setId(3);
        this.barLayout.setOnClickListener(this);
        top.addView(this.barLayout, clarityParam);
        titleState.titleView = top;
        // With fewer than two clarities there is nothing to choose, so the selector is made
        // invisible and inert; refreshBar reverses this when a sniff reports more.
        if (this.clarityCount < 2) {
            this.barLayout.setClickable(false);
            this.clarityText.setVisibility(4);
            this.clarityIcon.setVisibility(4);
        }
        titleState.leftText = SkinStrings.getString(R.string.episode_download_left_text);
        titleState.backgroundColor = SkinStrings.getColor(R.color.white);
        // Both side buttons report to this view's onClick.
        titleState.leftType = 104;
        titleState.leftListener = this;
        titleState.rightType = 105;
        titleState.title = SkinStrings.getString(R.string.episode_download_title);
        titleState.pageId = 100;
        titleState.rightListener = this;
        titleState.backEnabled = true;
        // Installs the bar on the host; refreshBar later reinstalls the host's current state to
        // apply changes.
        this.windowHost.replaceWith(titleState, null);
    }

    /**
     * Wraps the episode panel in a vertical container and hands it to the host. The panel is
     * created once and reused on later calls, so its constructor arguments come from the first
     * call.
     */
    void initContent(Context context) {
        int episodeIndex = 1;
        this.contentView = new LinearLayout(context);
        this.contentView.setOrientation(1);
        if (this.episodePanel == null) {
            if (this.episodeType == 3) {
                // For episode type 3 the panel starts at maxSubId rather than at episode 1.
                episodeIndex = this.maxSubId;
            }
            // episodeInfo must be loaded before this point, which is why onCreate fetches it
            // before calling initContent.
            this.episodePanel = new EpisodePanel(context, null, this.pageUrl, this.episodeInfo, this, this.moreData, this.videoId, this.srcIndex, episodeIndex, this.proxyType, this.srcUrl);
            this.episodePanel.setPageListener(this);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        this.episodePanel.setLayoutParams(params);
        this.contentView.addView(this.episodePanel);
        // No background is set when the wallpaper is custom, so the wallpaper stays visible.
        if (!BrowserEngine.getInstance().getSkinManager().isWallpaperCustom()) {
            this.contentView.setBackgroundColor(SkinStrings.getColor(R.color.theme_func_content_bkg_normal));
        }
        this.windowHost.hideView(this.contentView);
    }

    /**
     * Ends the host page; reached from the button with id 0.
     */
    void closeWindow() {
        this.windowHost.finishHost();
    }

    /**
     * Opens a list dialog of clarity labels; does nothing when fewer than two clarities are known.
     */
    void showClarityMenu() {
        String title = SkinStrings.getString(R.string.episode_download_clarity_title);
        if (this.clarityCount >= 2) {
            // Caps the count at the number of labels; the cap stays in the field, so later
            // downloads also use the capped count.
            if (this.clarityCount > this.clarityLabels.length) {
                this.clarityCount = this.clarityLabels.length;
            }
            this.clarityDialog = new ListDialog(this.context);
            this.clarityDialog.setTitle(title);
            // One extra slot holds the cancel text. For example, clarityCount 3 fills names 0 to 2
            // from the labels and puts cancel at index 3.
            this.clarityNames = new String[this.clarityCount + 1];
            for (int i = 0; i < this.clarityCount; i++) {
                this.clarityNames[i] = this.clarityLabels[i];
                this.clarityDialog.addItem(this.clarityLabels[i], 19);
            }
            this.clarityNames[this.clarityCount] = SkinStrings.getString(R.string.cancel);
            this.clarityDialog.setCancelButton(SkinStrings.getString(R.string.cancel));
            // Preselects the current clarity, which is 0 when none was given.
            this.clarityDialog.setSelectedIndex(this.clarityIndex);
            this.clarityDialog.setOnItemClickListener(new ListDialogListener() {
                @Override
                public void onItemClick(int which) {
                    // Indexes at or past clarityCount only dismiss the dialog and change nothing.
                    if (which < EpisodeSelectView.this.clarityCount) {
                        EpisodeSelectView.this.clarityText.setText(EpisodeSelectView.this.clarityNames[which]);
                        // Compares with the index passed in. If it was 2 and the user picks 2 the
                        // flag is false, and any other pick sets it true; if it was -1, every pick
                        // sets it true.
                        if (EpisodeSelectView.this.initialClarityIndex != which) {
                            BrowserEngine.getInstance().getVideoDownloadHelper().clarityChanged = true;
                        } else {
                            BrowserEngine.getInstance().getVideoDownloadHelper().clarityChanged = false;
                        }
                        EpisodeSelectView.this.clarityIndex = which;
                        // Shows the host's top page again after a choice; the new clarityIndex is
                        // read when the next download thread runs.
                        EpisodeSelectView.this.windowHost.showTop();
                    }
                    EpisodeSelectView.this.clarityDialog.dismiss();
                }
            });
            this.clarityDialog.show();
        }
    }

    @Override
    public void onStop(boolean statusBarShown) {
        // Stops rotation callbacks while the page is stopped; onStart adds the listener back.
        BrowserEngine.getInstance().getScreenRotateManager().removeScreenChangeListener(this);
    }

    @Override
    public void onStart(boolean statusBarShown) {
        BrowserEngine.getInstance().getScreenRotateManager().addScreenChangeListener(this);
        // The panel refresh is posted rather than run inline, so it happens after this callback
        // returns.
        Message msg = this.handler.obtainMessage(3);
        this.handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        if (this.episodePanel != null) {
            // Releases the panel; nothing happens if onCreate never built it.
            this.episodePanel.release();
        }
    }

    /**
     * Returns false for back presses and for button clicks, so neither is consumed here.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onButtonClick(int button_id) {
        return false;
    }

    @Override
    public void onScreenChange(Activity activity, int orientation) {
        // A rotation triggers a bar rebuild through message 1 on the main looper.
        Message msg = this.handler.obtainMessage(1);
        this.handler.sendMessage(msg);
    }

    @Override
    public void onStatusChange(int type) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDownloadEpisodes(View downloadView, H5VideoEpisodeInfo episodeInfo, VideoDownloadCallback callback) {
        // Records a usage statistic, then starts the download.
        StatManager.getInstance().userBehaviorStatistics("N341");
        downloadEpisodes(downloadView, callback, episodeInfo);
    }

    /**
     * Runs the download helper on a new thread named downloadVideos, so the caller returns at
     * once. videoType, srcUrl, clarityIndex and clarityCount are read when the thread runs, not
     * when this method is called.
     */
    public void downloadEpisodes(final View downloadView, final VideoDownloadCallback callback, H5VideoEpisodeInfo episodeInfo) {
        new Thread("downloadVideos") {
            @Override
            public void run() {
                BrowserEngine.getInstance().getVideoDownloadHelper().startDownload(EpisodeSelectView.this.videoType, EpisodeSelectView.this.srcUrl, EpisodeSelectView.this.clarityIndex, EpisodeSelectView.this.clarityCount, callback, downloadView);
            }
        }.start();
    }

    /**
     * Receives sniff results and keeps only clarityCount. The bar update is posted to the
     * main-looper handler as message 1 instead of touching views here.
     */
    public class SniffCallback implements ISnifferObserver {
        @Override
        public void onSniffCompleted(List<String> srcUrls, int videoType, int clarityCount, String clarityString, String pageUrl) {
            EpisodeSelectView.this.clarityCount = clarityCount;
            Message msg = EpisodeSelectView.this.handler.obtainMessage(1);
            EpisodeSelectView.this.handler.sendMessage(msg);
        }
    }

    /**
     * Starts a new SnifferTask for the current page URL and clarity on each call; the results
     * arrive in SniffCallback.
     */
    public void startSniffing() {
        SnifferTask sniffer = new SnifferTask(new SniffCallback());
        sniffer.start(this.pageUrl, this.clarityIndex);
    }

    /**
     * Applies clarityCount and clarityIndex to the selector, then reinstalls the host's current
     * PageState; does nothing when the host has no current state.
     */
    void refreshBar() {
        PageState titleState = this.windowHost.getCurrentState();
        if (titleState != null) {
            if (this.clarityCount < 2) {
                this.barLayout.setClickable(false);
                this.clarityText.setVisibility(4);
                this.clarityIcon.setVisibility(4);
            } else {
                this.barLayout.setClickable(true);
                this.clarityText.setTextColor(SkinStrings.getColor(R.color.theme_color_functionwindow_bar_button_text_black_normal));
                // Undoes the night-mode dimming from initBar.
                this.clarityIcon.setAlpha(255);
                this.clarityText.setVisibility(0);
                this.clarityIcon.setVisibility(0);
            }
            // Same precondition as in initBar: clarityIndex must be a valid label index.
            this.clarityText.setText(this.clarityLabels[this.clarityIndex]);
            this.windowHost.replaceWith(titleState, null);
        }
    }

    @Override
    public void onPageUrlChanged(String pageUrl) {
        // Ignores empty URLs and repeats of the current one, so only a real page change starts a
        // new sniff.
        if (!TextUtils.isEmpty(pageUrl) && !TextUtils.equals(pageUrl, this.pageUrl)) {
            this.pageUrl = pageUrl;
            // Sniffing is started on the main looper through message 2.
            Message msg = this.handler.obtainMessage(2);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Static, so it can be shown without a page instance. When some storage directory has room it
     * offers window 104 with the change-folder message, otherwise window 105 with the no-storage
     * message.
     */
    public static void showLowStorageDialog() {
        final ButtonDialog opDialog;
        // Checked once when the dialog is built; the click handler reuses this value.
        final boolean hasEnoughSDSpace = hasEnoughStorage();
        if (hasEnoughSDSpace) {
            DialogBuilder builder = new DialogBuilder();
            builder.setPositiveButton(SkinStrings.getString(R.string.episode_download_open_settings), 1);
            builder.setNegativeButton(SkinStrings.getString(R.string.episode_download_low_storage_cancel));
            opDialog = builder.create();
            opDialog.setMessage(SkinStrings.getString(R.string.episode_download_change_folder));
        } else {
            DialogBuilder builder2 = new DialogBuilder();
            builder2.setPositiveButton(SkinStrings.getString(R.string.episode_download_open_files), 1);
            builder2.setNegativeButton(SkinStrings.getString(R.string.episode_download_low_storage_cancel));
            opDialog = builder2.create();
            opDialog.setMessage(SkinStrings.getString(R.string.episode_download_no_storage));
        }
        opDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Button id 100 dismisses the dialog and opens the window chosen by the
                    // storage check; 101 only dismisses it.
                    case 100:
                        opDialog.dismiss();
                        if (hasEnoughSDSpace) {
                            FunctionWindowManager.getInstance().openWindow(104);
                            return;
                        } else {
                            FunctionWindowManager.getInstance().openWindow(105);
                            return;
                        }
                    case 101:
                        opDialog.dismiss();
                        return;
                    default:
                        return;
                }
            }
        });
        opDialog.show();
    }

    // true if any sdcard has more than 10 MB free
    private static boolean hasEnoughStorage() {
        // Returns false at once without an SD card. Otherwise it stops at the first storage
        // directory over the limit, and returns false if there is none.
        if (FileUtils.hasSDcard()) {
            Iterator<File> it = StorageUtils.getStorageDirs().iterator();
            while (it.hasNext()) {
                File file = it.next();
                long freeSpace = FileUtils.getSdcardFreeSpace(file.getAbsolutePath());
                if (freeSpace > 10485760) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Dispatches by view id: 0 closes the page, 1 opens window 121 and 3 is the clarity selector.
     * Other ids, including the title text's 2, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                closeWindow();
                return;
            case 1:
                Bundle bundle = new Bundle();
                Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
                // Requested orientation 6 or 0 is landscape (sensor or fixed); in that case the
                // opened window gets screenmode 4.
                if (activity.getRequestedOrientation() == 6 || activity.getRequestedOrientation() == 0) {
                    bundle.putInt("screenmode", 4);
                }
                FunctionWindowManager.getInstance().openWindow(121, bundle);
                return;
            case 3:
                StatManager.getInstance().userBehaviorStatistics("N342");
                showClarityMenu();
                return;
            default:
                return;
        }
    }

    /**
     * Order matters here: sniffing starts only when no clarity count was saved, episode info is
     * loaded before initContent builds the panel with it, and the download helper's shared fields
     * are reset for this page.
     */
    @Override
    public void onCreate() {
        // A null page URL leaves nothing to sniff.
        if (this.clarityCount == 0 && this.pageUrl != null) {
            startSniffing();
        }
        IVideoDataManager manager = BrowserEngine.getInstance().getVideoDataManager();
        if (manager != null) {
            this.episodeInfo = manager.getEpisodeInfo(this.pageUrl);
        }
        // These fields live on the shared download helper, so they carry this page's source URL
        // and flags into later downloads.
        BrowserEngine.getInstance().getVideoDownloadHelper().videoUrlChanged = this.windowHost.getSavedState().getBoolean("key_videourl_changed");
        BrowserEngine.getInstance().getVideoDownloadHelper().srcUrl = this.srcUrl;
        // Starts unchanged; only a pick in the clarity dialog sets it.
        BrowserEngine.getInstance().getVideoDownloadHelper().clarityChanged = false;
        initContent(this.context);
    }

    @Override
    public void onRestoreState(Bundle options) {
    }
}
