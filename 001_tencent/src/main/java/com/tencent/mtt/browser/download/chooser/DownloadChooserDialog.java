/*
 * Builds and drives a modal chooser that appears before a download starts. It has a header with
 * the file icon, name and info text, a tappable row that hands the request to a separate
 * safe-download dialog, and a button that starts an ordinary download. The constructor builds the
 * view tree and wraps it in a ContentDialog; that dialog's dismiss override and dismiss listener
 * record statistics and remove registrations. Callers must call setDownloadRequest before show,
 * because the dismiss listener and both click handlers read downloadRequest. Both choices end in
 * dismiss() from this class, which suppresses the cancel statistic, while any other path through
 * the dialog's dismiss counts as a cancel. downloadStarted is written and read under the instance
 * lock so the dismiss listener can tell whether a normal download began.
 */
package com.tencent.mtt.browser.download.chooser;

import MTT.SoftAnalyseInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.res.MttResources;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.MttToaster;
import com.tencent.mtt.base.ui.dialog.ContentDialog;
import com.tencent.mtt.base.ui.dialog.MessageDialog;
import com.tencent.mtt.base.ui.icon.FileIconView;
import com.tencent.mtt.base.ui.notification.NotificationHelper;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.base.utils.PackageUtils;
import com.tencent.mtt.base.utils.SdCardUtils;
import com.tencent.mtt.base.utils.StoragePathUtils;
import com.tencent.mtt.boot.browser.BootFeatures;
import com.tencent.mtt.browser.download.analyse.SoftAnalyseConfig;
import com.tencent.mtt.browser.download.analyse.SoftAnalyseManager;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.DownloadTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.security.check.CheckListener;
import com.tencent.mtt.browser.security.check.CheckResult;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.setting.core.SettingPreferences;
import com.tencent.mtt.uifw2.base.ui.widget.QBButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.QbActivityBase;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The interface callbacks at the end have empty bodies, so results delivered to this object have
 * no effect unless a subclass overrides them.
 */
public class DownloadChooserDialog implements FunctionWindowManager.ActivityResultListener, SoftAnalyseManager.Listener,
        DownloadTask.TaskObserver, CheckListener {
    public static String STAT_KEY_104 = "ATNX5_104";
    public static String STAT_KEY_110 = "ATNX5_110";
    public static String STAT_KEY_111 = "ATNX5_111";
    /**
     * Event keys for the user-behaviour statistics. SHOW is sent from show(), CANCEL from the
     * dialog's dismiss override when the close did not come from this class's dismiss(), and
     * SAFE_DOWNLOAD and NORMAL_DOWNLOAD from the two click handlers.
     */
    public static String STAT_KEY_SHOW = "ARNX30";
    public static String STAT_KEY_CANCEL = "ARNX31";
    public static String STAT_KEY_SAFE_DOWNLOAD = "ARNX32";
    public static String STAT_KEY_NORMAL_DOWNLOAD = "ARNX33";
    /**
     * Set through setSafeAppInfo. The safe-download row ignores taps while this is null. It is
     * cleared after one use, so another safe download needs a new setSafeAppInfo call.
     */
    SafeDownloadHelper.AppInfo safeAppInfo;
    /**
     * If set, it receives state 2 once startNormalDownload has reached the task step, just before
     * startDownload is called.
     */
    private DownloadTaskManager.StateListener stateListener;
    private FileIconView fileIconView;
    private QBLinearLayout headerLayout;
    private QBLinearLayout normalDownloadLayout;
    private QBLinearLayout safeDownloadLayout;
    private QBTextView safeDownloadTextView;
    private QBButton normalDownloadButton;
    private QBImageView normalDivider;
    private QBTextView fileInfoTextView;
    DownloadRequest downloadRequest;
    QBTextView fileNameTextView;
    private MessageDialog messageDialog = null;
    /**
     * True while the next dialog dismissal should be counted as a cancel. show() sets it, and
     * dismiss() clears it before closing.
     */
    private boolean statOnDismiss = true;
    /**
     * Only the normal-download button sets this, under the instance lock. The dismiss listener
     * reads it under the same lock to decide whether the choice was abandoned.
     */
    public boolean downloadStarted = false;
    /**
     * Displayed name and the name given to a newly created DownloadTask. setFileName replaces an
     * empty value with a name guessed from the request URL.
     */
    String fileName = "";
    /**
     * While true, getFileName returns null whatever the name view shows.
     */
    private boolean fileNameLocked = false;
    SoftAnalyseInfo softAnalyseInfo = null;
    private boolean waitingForChoice = true;
    /**
     * Tracks whether the dialog is open: show() clears it and dismiss() sets it after closing.
     */
    boolean closed = false;
    boolean analyseDone = false;
    boolean safeDownloadChosen = false;
    /**
     * Appended to the dismiss statistic key, so the default 4 produces "ALNS1_4".
     */
    int sourceType = 4;
    /**
     * Together with alternativeUrlByDefault, decides whether startNormalDownload swaps in the
     * alternative URL. With true/true the URL is swapped, with false/false it is also swapped, and
     * with either mixed pair the original URL is kept.
     */
    boolean alternativeUrlChecked = true;
    /**
     * Completion flags for the analysis and the security check. The delayed task from
     * setDownloadRequest forces both to true, and sets timedOut, if either is still false when it
     * fires.
     */
    boolean analyseFinished = false;
    boolean securityCheckFinished = false;
    boolean timedOut = false;
    boolean alternativeUrlByDefault = true;
    /**
     * Only statKey101 and statKey102 are read in this class. They are the apk statistics in
     * startNormalDownload when the alternative URL is not the default.
     */
    String statKey100 = "ATNX5_100";
    String statKey101 = "ATNX5_101";
    String statKey102 = "ATNX5_102";
    String statKey103 = "ATNX5_103";
    /**
     * The safe dialog is shown either way, but only when this is true does the row also ask the
     * safe download manager to start.
     */
    public boolean safeDownloadEnabled = false;
    private Context context;
    String iconUrl;
    private QBLinearLayout contentLayout;
    ContentDialog dialog;

    /**
     * Builds the whole view tree right away and fires the show beacon at construction time, not at
     * show(). The header and then the normal-download layout are stacked in contentLayout, and
     * onCreated runs last so an override sees the finished views.
     */
    public DownloadChooserDialog(Context context, String iconUrl) {
        StatManager.getInstance().statWithBeacon("download_chooser_dialog_show");
        this.context = context;
        this.iconUrl = iconUrl;
        contentLayout = new QBLinearLayout(context);
        // A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT.
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        contentLayout.setBackgroundNormalIds(0, com.tencent.mtt.x86.R.color.theme_common_color_c7);
        // Every dismissal passes through this override. It records the cancel statistic unless
        // dismiss() from this class cleared statOnDismiss first.
        dialog = new ContentDialog(this.context) {
            @Override
            public void dismiss() {
                if (DownloadChooserDialog.this.statOnDismiss) {
                    StatManager.getInstance().userBehaviorStatistics(DownloadChooserDialog.STAT_KEY_CANCEL);
                }
                super.dismiss();
            }
        };
        class DismissListener implements DialogInterface.OnDismissListener {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                FunctionWindowManager.getInstance().removeActivityResultListener(DownloadChooserDialog.this);
                SoftAnalyseManager.getInstance().removeRequest(DownloadChooserDialog.this.downloadRequest.url);
                int notStarted;
                synchronized (DownloadChooserDialog.this) {
                    notStarted = !DownloadChooserDialog.this.downloadStarted ? 1 : 0;
                }
                if (notStarted != 0) {
                    if (FileTypeUtils.isApkFile(DownloadChooserDialog.this.getFileName(false))) {
                        StatManager.getInstance().userBehaviorStatistics("ARNX4");
                    }
                    DownloadChooserDialog.this.onChoiceFinished();
                }
                // Recorded on every dismissal, whatever the outcome.
                StatManager.getInstance().userBehaviorStatistics("ALNS1_" + DownloadChooserDialog.this.sourceType);
                if (!DownloadChooserDialog.this.safeDownloadChosen
                        && FileTypeUtils.isApkFile(DownloadChooserDialog.this.downloadRequest.fileName)) {}
            }
        }
        dialog.setOnDismissListener(new DismissListener());
        dialog.addContent(contentLayout);
        this.context = context;
        // Orientation 1 is LinearLayout.VERTICAL, so the header sits above the download layout.
        contentLayout.setOrientation(1);
        // Both create methods assign their layouts to fields, which the following addView calls
        // rely on.
        createHeaderLayout();
        contentLayout.addView(headerLayout);
        createNormalDownloadLayout();
        contentLayout.addView(normalDownloadLayout);
        onCreated();
    }

    public void setSafeAppInfo(SafeDownloadHelper.AppInfo appInfo) {
        safeAppInfo = appInfo;
    }

    /**
     * Builds a full-width button followed by a two-pixel divider. The button is the only way this
     * class starts an ordinary download.
     */
    private QBLinearLayout createNormalDownloadLayout() {
        normalDownloadLayout = new QBLinearLayout(context);
        normalDownloadLayout.setOrientation(1);
        new ArrayList<>().addAll(Arrays.asList(MttResources.getStringArray(2131230748)));
        int buttonHeight = MttResources.getDimensionPixelSize(2131558896);
        normalDownloadButton = new QBButton(context, 1);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, buttonHeight);
        normalDownloadButton.setLayoutParams(buttonParams);
        normalDownloadButton.setSingleLine(true);
        // Long labels are cut at the end with an ellipsis and stay on one line.
        normalDownloadButton.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        normalDownloadButton.setTextSize(MttResources.getDimensionPixelOffset(2131558702));
        normalDownloadButton.setText(MttResources.getString(2131493513));
        normalDownloadButton.setVisibility(0);
        normalDownloadLayout.addView(normalDownloadButton);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 2);
        normalDivider = new QBImageView(context);
        normalDivider.setLayoutParams(dividerParams);
        normalDivider.setBackgroundNormalIds(0, com.tencent.mtt.x86.R.color.theme_common_color_c8);
        normalDownloadLayout.addView(normalDivider);
        normalDivider.setVisibility(0);
        normalDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatManager.getInstance().userBehaviorStatistics(DownloadChooserDialog.STAT_KEY_NORMAL_DOWNLOAD);
                synchronized (DownloadChooserDialog.this) {
                    DownloadChooserDialog.this.downloadStarted = true;
                }
                // A name produced by analysis, when present, replaces the request's file name
                // before the download starts.
                if (!TextUtils.isEmpty(DownloadChooserDialog.this.downloadRequest.analysedFileName)) {
                    DownloadChooserDialog.this.downloadRequest.fileName = DownloadChooserDialog.this.downloadRequest.analysedFileName;
                }
                DownloadChooserDialog.this.startNormalDownload();
                DownloadChooserDialog.this.dismiss();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        normalDownloadLayout.setLayoutParams(layoutParams);
        return normalDownloadLayout;
    }

    /**
     * Builds, from top to bottom: a title row, a divider, a file row (icon beside stacked name and
     * info text), the safe-download row and a two-pixel bottom divider. The icon, name and info
     * views are kept in fields for setFileName and setFileInfo.
     */
    private QBLinearLayout createHeaderLayout() {
        headerLayout = new QBLinearLayout(context);
        headerLayout.setOrientation(1);
        int rowHeight = MttResources.getDimensionPixelSize(2131560069);
        QBLinearLayout layout = new QBLinearLayout(context);
        layout.setOrientation(0);
        LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(-1, rowHeight);
        titleRowParams.setMargins(MttResources.getDimensionPixelOffset(2131560050), 0, MttResources.getDimensionPixelOffset(2131560050), 0);
        layout.setLayoutParams(titleRowParams);
        QBTextView titleView = new QBTextView(context);
        // With wrap width and weight 1.0, the title takes whatever width the row has left.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -1, 1.0F);
        titleParams.setMargins(0, 0, 0, 0);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(MttResources.getColor(com.tencent.mtt.x86.R.color.theme_common_color_c2));
        titleView.setTextSize(MttResources.getDimension(2131560372));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Gravity 16 is Gravity.CENTER_VERTICAL.
        titleView.setGravity(16);
        titleView.setText(MttResources.getString(2131493511));
        layout.addView(titleView);
        headerLayout.addView(layout);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, MttResources.getDimensionPixelOffset(2131560027));
        QBImageView divider = new QBImageView(context);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundNormalIds(0, com.tencent.mtt.x86.R.color.theme_common_color_c8);
        headerLayout.addView(divider);
        QBLinearLayout fileLayout = new QBLinearLayout(context);
        fileLayout.setOrientation(0);
        LinearLayout.LayoutParams fileRowParams = new LinearLayout.LayoutParams(-2, MttResources.getDimensionPixelSize(2131560079));
        fileRowParams.gravity = 16;
        fileLayout.setGravity(16);
        fileRowParams.setMargins(MttResources.getDimensionPixelOffset(2131560050), 0, 0, 0);
        fileLayout.setLayoutParams(fileRowParams);
        fileIconView = new FileIconView(context);
        fileIconView.setUseMaskForNightMode(true);
        // setFileName sets the icon URL again, together with the file type derived from the name.
        fileIconView.setIconUrl(iconUrl);
        // The square icon uses the same dimension resource as the title row height.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(MttResources.getDimensionPixelSize(2131560069),
                MttResources.getDimensionPixelSize(2131560069));
        iconParams.gravity = 16;
        fileIconView.setLayoutParams(iconParams);
        fileLayout.addView(fileIconView);
        QBLinearLayout fileTextLayout = new QBLinearLayout(context);
        fileTextLayout.setOrientation(1);
        fileTextLayout.setGravity(16);
        LinearLayout.LayoutParams fileTextParams = new LinearLayout.LayoutParams(-2, -2);
        fileTextParams.gravity = 16;
        fileTextParams.setMargins(MttResources.getDimensionPixelSize(2131560034), 0, 0, 0);
        fileTextLayout.setLayoutParams(fileTextParams);
        fileNameTextView = new QBTextView(context);
        LinearLayout.LayoutParams fileNameParams = new LinearLayout.LayoutParams(-2, -2);
        fileNameParams.gravity = 16;
        fileNameTextView.setLayoutParams(fileNameParams);
        fileNameTextView.setTextColor(MttResources.getColor(com.tencent.mtt.x86.R.color.theme_common_color_c1));
        fileNameTextView.setTextSize(MttResources.getDimension(2131560373));
        fileNameTextView.setSingleLine(true);
        fileNameTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        fileNameTextView.setGravity(16);
        fileTextLayout.addView(fileNameTextView, fileNameParams);
        fileInfoTextView = new QBTextView(context);
        LinearLayout.LayoutParams fileInfoParams = new LinearLayout.LayoutParams(-2, -2);
        fileInfoParams.setMargins(0, 0, 0, 0);
        fileInfoParams.gravity = 16;
        fileInfoTextView.setGravity(16);
        fileInfoTextView.setLayoutParams(fileInfoParams);
        fileInfoTextView.setTextColor(MttResources.getColor(com.tencent.mtt.x86.R.color.theme_common_color_c3));
        fileInfoTextView.setTextSize(MttResources.getDimension(2131560371));
        fileInfoTextView.setSingleLine(true);
        fileTextLayout.addView(fileInfoTextView, fileInfoParams);
        fileLayout.addView(fileTextLayout);
        headerLayout.addView(fileLayout);
        safeDownloadLayout = new QBLinearLayout(context);
        safeDownloadLayout.setOrientation(0);
        LinearLayout.LayoutParams safeRowParams = new LinearLayout.LayoutParams(-1, MttResources.getDimensionPixelSize(2131560069));
        safeRowParams.setMargins(MttResources.getDimensionPixelSize(2131560050), 0, MttResources.getDimensionPixelSize(2131560050), 0);
        safeDownloadLayout.setLayoutParams(safeRowParams);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
        QBImageView safeIcon = new QBImageView(context);
        LinearLayout.LayoutParams safeIconParams = new LinearLayout.LayoutParams(-2, -2);
        safeIconParams.setMargins(0, 0, 0, 0);
        safeIconParams.gravity = 16;
        safeIcon.setLayoutParams(safeIconParams);
        safeIcon.setImageDrawable(MttResources.getDrawable(com.tencent.mtt.x86.R.drawable.qbsafety_download_icon));
        safeDownloadLayout.addView(safeIcon);
        safeDownloadTextView = new QBTextView(context);
        LinearLayout.LayoutParams safeTextParams = new LinearLayout.LayoutParams(-1, -2);
        safeTextParams.setMargins(MttResources.getDimensionPixelSize(2131560034), 0, 0, 0);
        safeTextParams.gravity = 16;
        safeDownloadTextView.setLayoutParams(safeTextParams);
        safeDownloadTextView.setTextColor(MttResources.getColor(com.tencent.mtt.x86.R.color.theme_common_color_c2));
        safeDownloadTextView.setTextSize(MttResources.getDimension(2131560372));
        // Unlike the other text views, the safe-download label may wrap onto several lines.
        safeDownloadTextView.setSingleLine(false);
        safeDownloadTextView.setText(MttResources.getString(2131493512));
        safeDownloadLayout.addView(safeDownloadTextView);
        headerLayout.addView(safeDownloadLayout);
        safeDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QbActivityBase activity = FunctionWindowManager.getInstance().getCurrentActivity();
                if (activity != null && DownloadChooserDialog.this.safeAppInfo != null) {
                    StatManager.getInstance().userBehaviorStatistics(DownloadChooserDialog.STAT_KEY_SAFE_DOWNLOAD);
                    SafeDownloadDialog safeDialog = new SafeDownloadDialog(activity, DownloadChooserDialog.this.safeAppInfo.appName,
                            DownloadChooserDialog.this.safeAppInfo.iconUrl, DownloadChooserDialog.this.safeAppInfo.downloadUrl, 4,
                            DownloadChooserDialog.this.safeAppInfo.fileSize, DownloadChooserDialog.this.safeAppInfo.versionName);
                    safeDialog.init();
                    safeDialog.setDownloadRequest(DownloadChooserDialog.this.downloadRequest);
                    safeDialog.setPackageName(DownloadChooserDialog.this.safeAppInfo.packageName);
                    safeDialog.setChannel(DownloadChooserDialog.this.safeAppInfo.channel);
                    safeDialog.setFromChooser(true);
                    safeDialog.show();
                    int downloadType;
                    // Downloads through the app store client when the file is an apk or the package is the store itself
                    if (FileTypeUtils.isApkFile(DownloadChooserDialog.this.getFileName(false)) && DownloadChooserDialog.this.safeAppInfo.installState == 0
                            || DownloadChooserDialog.this.safeAppInfo.packageName != null
                            && DownloadChooserDialog.this.safeAppInfo.packageName.equals("com.tencent.android.qqdownloader")) {
                        // The download type depends on the installed-package check and a boot
                        // feature. Inside the branch, the feature enabled and the package missing
                        // gives 5, otherwise 2. An apk whose installState is 0 on a device without
                        // the package and with the feature on therefore gets 5, and the else
                        // branch gives 1.
                        PackageInfo packageInfo = PackageUtils.getInstalledPackageInfo("com.tencent.android.qqdownloader",
                                BrowserEngine.getInstance().getContext());
                        downloadType = BootFeatures.isEnabled(67108864) && packageInfo == null ? 5 : 2;
                    } else {
                        downloadType = 1;
                    }
                    if (DownloadChooserDialog.this.safeDownloadEnabled) {
                        BrowserEngine.getInstance().getSafeDownloadManager().startSafeDownload(DownloadChooserDialog.this.downloadRequest.url,
                                DownloadChooserDialog.this.safeAppInfo.packageName, downloadType, safeDialog, false);
                    }
                    // Cleared before dismissing, so the same info cannot open a second safe
                    // dialog.
                    DownloadChooserDialog.this.safeAppInfo = null;
                    DownloadChooserDialog.this.dismiss();
                }
            }
        });
        headerLayout.setLayoutParams(headerParams);
        LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(-1, 2);
        QBImageView bottomDivider = new QBImageView(context);
        bottomDivider.setLayoutParams(bottomDividerParams);
        bottomDivider.setBackgroundNormalIds(0, com.tencent.mtt.x86.R.color.theme_common_color_c8);
        headerLayout.addView(bottomDivider);
        return headerLayout;
    }

    /**
     * Closes without counting a cancel, because statOnDismiss is cleared before dialog.dismiss,
     * whose override reads it. The dismiss listener still runs.
     */
    public void dismiss() {
        statOnDismiss = false;
        dialog.dismiss();
        closed = true;
    }

    /**
     * Re-arms the cancel statistic before showing, so a dialog shown again after dismiss() counts
     * cancels again.
     */
    public void show() {
        statOnDismiss = true;
        StatManager.getInstance().userBehaviorStatistics(STAT_KEY_SHOW);
        dialog.show();
        closed = false;
    }

    /**
     * Stores the request and schedules one timeout on the main looper, with the delay read from
     * settings. The handler is not kept, so the timeout runs even after the dialog has closed.
     */
    public void setDownloadRequest(DownloadRequest downloadRequest) {
        this.downloadRequest = downloadRequest;
        // Treats both checks as finished once the analysis timeout expires
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts only if a flag is still false. For example, analysis done but the security
                // check still pending ends with timedOut true and both flags true.
                if (!DownloadChooserDialog.this.securityCheckFinished || !DownloadChooserDialog.this.analyseFinished) {
                    DownloadChooserDialog.this.timedOut = true;
                    DownloadChooserDialog self = DownloadChooserDialog.this;
                    DownloadChooserDialog.this.analyseFinished = true;
                    self.securityCheckFinished = true;
                }
            }
        }, SettingPreferences.getInstance(context).getDownloadAnalyseTimeout());
    }

    /**
     * The icon type comes from the given name, even when it is empty. The displayed name falls
     * back to a name guessed from downloadRequest.url, so the request must be set before an empty
     * name is passed.
     */
    public void setFileName(String fileName) {
        int fileType = FileTypeUtils.getFileType(fileName);
        fileIconView.setFileType(fileType);
        fileIconView.setIconUrl(iconUrl);
        this.fileName = fileName;
        if (TextUtils.isEmpty(fileName)) {
            this.fileName = UrlUtils.guessFileName(downloadRequest.url, null, null);
        }
        fileNameTextView.setText(this.fileName);
    }

    /**
     * Appends " V" and the version when the request has one, so info "12 MB" with versionName
     * "3.1" shows "12 MB V3.1". Without a request or version, the info is shown as given.
     */
    public void setFileInfo(String info) {
        if (downloadRequest != null && !TextUtils.isEmpty(downloadRequest.versionName)) {
            fileInfoTextView.setText(info + " V" + downloadRequest.versionName);
        } else {
            fileInfoTextView.setText(info);
        }
        fileInfoTextView.invalidate();
    }

    /**
     * Hook for subclasses, called at the end of the constructor once both layouts are attached.
     */
    public void onCreated() {}

    /**
     * Hook called once per choice. A normal download calls it from startNormalDownload, while a
     * safe download or a cancel reaches it through the dismiss listener.
     */
    public void onChoiceFinished() {}

    /**
     * Reads the trimmed text of the name view, not the fileName field, and returns null while the
     * name is locked. With showError false, any text is returned, even empty. With showError true,
     * an empty name, a leading dot or a name FileUtils rejects shows a toast and returns null; for
     * example, " .apk " trims to ".apk" and is rejected for its dot.
     */
    String getFileName(boolean showError) {
        String result = null;
        String text = fileNameTextView.getText().toString().trim();
        if (!fileNameLocked) {
            if (!showError) {
                result = text;
            } else if (text.length() == 0) {
                MttToaster.show(2131493469, 0);
            } else if (text.length() > 0 && text.startsWith(".")) {
                MttToaster.show(2131493471, 0);
            } else if (!FileUtils.checkFileName(text)) {
                MttToaster.show(2131493472, 0);
            } else {
                result = text;
            }
        }
        return result;
    }

    /**
     * Rewrites the request, records apk statistics and calls onChoiceFinished. Then it either
     * hands off to the sdcard permission flow, returning early without creating or starting
     * anything, or creates a task if none exists, starts the download and may show a tip. Every
     * path returns true.
     */
    boolean startNormalDownload() {
        waitingForChoice = false;
        // Switches to the alternative url, keeping the original one
        if (alternativeUrlByDefault) {
            if (alternativeUrlChecked) {
                downloadRequest.originalUrl = downloadRequest.url;
                downloadRequest.url = downloadRequest.alternativeUrl;
                downloadRequest.flags |= 0x8000000;
            }
        } else if (!alternativeUrlChecked) {
            downloadRequest.originalUrl = downloadRequest.url;
            downloadRequest.url = downloadRequest.alternativeUrl;
            downloadRequest.flags |= 0x8000000;
        }
        // needConfirm is cleared before it is copied into a new task below, so the started task
        // does not ask again.
        downloadRequest.needConfirm = false;
        downloadRequest.iconUrl = iconUrl;
        // Records one statistic per URL choice for apk files. When the alternative URL is the
        // default, ARNX8 means swapped and ARNX7 means kept. Otherwise statKey102 means the box
        // was checked and the URL kept, and statKey101 means it was unchecked and the URL swapped.
        if (FileTypeUtils.isApkFile(getFileName(false))) {
            if (alternativeUrlByDefault) {
                if (alternativeUrlChecked) {
                    StatManager.getInstance().userBehaviorStatistics("ARNX8");
                } else {
                    StatManager.getInstance().userBehaviorStatistics("ARNX7");
                }
            } else if (alternativeUrlChecked) {
                StatManager.getInstance().userBehaviorStatistics(statKey102);
            } else {
                StatManager.getInstance().userBehaviorStatistics(statKey101);
            }
        }
        DownloadTaskManager taskManager = BrowserEngine.getInstance().getDownloadTaskManager();
        // Called before the storage checks, so it also runs when the permission flow takes over.
        onChoiceFinished();
        // The sdcard checks apply only to saves outside internal storage, with an external sdcard
        // present and its directory resolvable.
        if (!StoragePathUtils.isInternalPath(downloadRequest.fileName, downloadRequest.savePath) && SdCardUtils.hasExternalSdcard()
                && SdCardUtils.getExternalSdcardDir() != null) {
            PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
            // An unwritable folder goes to the permission helper with false. On API 19 or later,
            // with the guide enabled and write mode 1 or 2, it goes with true and the guide is
            // turned off, so it is offered only once.
            if (!taskManager.isWritable(downloadRequest.fileFolderPath)) {
                BrowserEngine.getInstance().getDownloadTaskManager().getSdcardPermissionHelper().requestPermission(downloadRequest, false);
                return true;
            }
            if (DeviceUtils.getSdkVersion() >= 19 && settings.isSdcardGuideEnabled()
                    && (settings.getSdcardWriteMode() == 1 || settings.getSdcardWriteMode() == 2)) {
                BrowserEngine.getInstance().getDownloadTaskManager().getSdcardPermissionHelper().requestPermission(downloadRequest, true);
                settings.setSdcardGuideEnabled(false);
                return true;
            }
        }
        // An existing task is reused. Otherwise a task is built from the request, taking this
        // dialog's fileName rather than downloadRequest.fileName.
        if (!downloadRequest.taskExists) {
            DownloadTask task = new DownloadTask(MttApplication.sContext, downloadRequest.url, fileName,
                    downloadRequest.totalSize, downloadRequest.fileFolderPath, downloadRequest.referer);
            if (!TextUtils.isEmpty(downloadRequest.channel)) {
                task.setChannel(downloadRequest.channel, false);
            }
            task.setOriginalUrl(downloadRequest.originalUrl, false);
            // The request flags are OR-ed onto the task's own flags, so the bit set during the URL
            // swap above carries over.
            task.setFlags(task.getFlags() | downloadRequest.flags, false);
            task.setSource(downloadRequest.source);
            // Extra data is copied only when bit 0x20000 of the request flags is set.
            if ((downloadRequest.flags & 0x20000) > 0) {
                task.setHasExtraData(true, false);
                task.setExtraData(downloadRequest.extraData, false);
            }
            task.setMimeType(downloadRequest.mimeType);
            task.setCookie(downloadRequest.cookie);
            task.setUserAgent(downloadRequest.userAgent);
            task.setNeedConfirm(downloadRequest.needConfirm);
            task.setIconUrl(iconUrl);
            taskManager.addTask(task);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(2);
        }
        StatManager.getInstance().statDownloadFileName(fileName, false);
        taskManager.startDownload(downloadRequest, true);
        // A tip appears when the file is not an apk or soft analysis is disabled, and the task
        // either existed before or is not found by URL in the manager. Bit 0x80000000 of the flags
        // picks the plain tip; otherwise a tip timed at 3000 ms is shown.
        if ((!FileTypeUtils.isApkFile(getFileName(false)) || !SoftAnalyseConfig.isEnabled())
                && (downloadRequest.taskExists || !downloadRequest.taskExists && !taskManager.hasTask(downloadRequest.url))) {
            if ((downloadRequest.flags & 0x80000000) != 0) {
                NotificationHelper.showTip(MttResources.getString(2131493576), "");
            } else {
                NotificationHelper.showTimedTip(MttResources.getString(2131493575),
                        MttResources.getString(2131493574), 3000);
            }
        }
        return true;
    }

    /**
     * The interface callbacks below are empty, so activity results, analysis results, task updates
     * and check results delivered here change nothing in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onAnalyseResult(SoftAnalyseManager.AnalyseResult result) {}

    @Override
    public void onTaskUpdated(DownloadTask task) {}

    @Override
    public void onCheckResult(CheckResult result, boolean finished) {}

    @Override
    public void onCheckCanceled() {}
}
