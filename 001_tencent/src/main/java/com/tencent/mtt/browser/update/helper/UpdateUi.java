/*
 * Builds the update screens in code on the activity the function window manager reports as
 * current. When there is none it shows nothing, or returns null. Each dialog is kept in its own
 * field so that the matching dismiss call can close it and clear the field. The choice dialogs and
 * the progress dialog cannot be canceled, so only button handlers or dismiss calls close them.
 */
package com.tencent.mtt.browser.update.helper;

import MTT.UpgradeRsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.browser.update.UpdateManager;
import com.tencent.mtt.uifw2.base.ui.widget.UiWidget;

import java.io.File;

/**
 * The update manager's screens over the current activity: the checking and download progress
 * dialogs, the result toast, and the new-version / forced-update dialogs whose buttons are
 * UiWidgets with id 100 (update) and 101 (cancel).
 */
public class UpdateUi {
    /**
     * Null whenever no checking dialog is showing, so hideLoading is safe to call repeatedly.
     */
    private AlertDialog mLoading;
    private AlertDialog mProgress;
    private ProgressBar mProgressBar;
    private AlertDialog mUpdateDialog;
    private AlertDialog mForceDialog;

    private static Activity getActivity() {
        return FunctionWindowManager.getInstance().getCurrentActivity();
    }

    public void showLoading(String text) {
        Activity activity = getActivity();
        if (activity != null) {
            // show() creates and displays the dialog in one step; the returned dialog is kept for
            // hideLoading.
            mLoading = new AlertDialog.Builder(activity).setMessage(text).show();
        }
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    public void showResult(Drawable icon, String text) {
        // The checking dialog is closed first so that it does not stay on screen behind the result
        // toast.
        hideLoading();
        Toast2.showText(text, 0);
    }

    public void showDownloadProgress(final View.OnClickListener cancel) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The horizontal style gives a determinate bar. With a max of 100, setProgress takes
        // percentages: 42 fills 42 percent.
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        UiWidget cancelButton = new UiWidget(activity);
        cancelButton.setText(android.R.string.cancel);
        // The wrapper closes the dialog before calling the caller's cancel, so the caller already
        // sees it gone.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
                cancel.onClick(v);
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mProgressBar);
        layout.addView(cancelButton);
        // Not cancelable, so the back key leaves it open; only the cancel button or
        // dismissProgress closes it.
        mProgress = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).show();
    }

    public void setProgress(int progress) {
        // Progress that arrives after dismissal, or when no dialog could be built, is dropped by
        // this check.
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
            // Clearing the bar as well makes later setProgress calls no-ops.
            mProgressBar = null;
        }
    }

    public void installApk(File file) {
        if (file != null) {
            FileTypeUtils.openFile(file.getAbsolutePath(), 3);
        }
    }

    public void showInstallPrompt(UpdateManager manager) {
        // Installs only when the manager already holds the downloaded file; otherwise nothing is
        // shown.
        if (manager.mApkFile != null) {
            installApk(manager.mApkFile);
        }
    }

    public void showNoSdcardTip(UpdateManager manager) {
        Toast2.showText("No storage for the update", 0);
    }

    public void showDownloadFailed(UpdateManager manager) {
        Toast2.showText("The update download failed", 0);
    }

    public void showUpdateDialog(UpgradeRsp rsp, View.OnClickListener listener, boolean downloaded) {
        // The main button reads "Install" when the file is already downloaded and "Update"
        // otherwise; one listener serves both buttons.
        mUpdateDialog = showChoice(rsp, listener, downloaded ? "Install" : "Update");
    }

    public void dismissUpdateDialog() {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
    }

    public void showForceUpdateDialog(UpgradeRsp rsp, View.OnClickListener listener) {
        mForceDialog = showChoice(rsp, listener, "Update");
    }

    public void dismissForceUpdateDialog() {
        if (mForceDialog != null) {
            mForceDialog.dismiss();
            mForceDialog = null;
        }
    }

    private AlertDialog showChoice(UpgradeRsp rsp, View.OnClickListener listener, String okText) {
        Activity activity = getActivity();
        // The caller stores this null in its field, so the matching dismiss call does nothing.
        if (activity == null) {
            return null;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(activity);
        // String concatenation prints a null product name or description as "null".
        message.setText(rsp.productName + " " + rsp.newVersion + "\n" + rsp.description);
        layout.addView(message);
        UiWidget ok = new UiWidget(activity);
        ok.setId(100);
        ok.setText(okText);
        // Both buttons share the listener, which gets the clicked view, so getId tells update from
        // cancel.
        ok.setOnClickListener(listener);
        layout.addView(ok);
        UiWidget cancel = new UiWidget(activity);
        cancel.setId(101);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(listener);
        layout.addView(cancel);
        return new AlertDialog.Builder(activity).setView(layout).setCancelable(false).show();
    }
}
