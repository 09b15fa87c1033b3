/*
 * Turns download tasks and download prompts into status-bar notifications, toasts and confirmation
 * dialogs, driven by calls from the DownloadTaskManager it is built with, whose context serves
 * every system service, resource and activity start. Each task's notification uses the task id as
 * its id, while the failed-downloads notice and the Wi-Fi notices use fixed negative ids from -2
 * down. Finishing or deleting a task refreshes the failed notice by rescanning the manager's
 * tasks. Questions go through ask, which posts to the main looper and keeps at most one dialog in
 * mDialog; each confirm callback calls back into the manager or the task.
 */
package com.tencent.mtt.browser.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.x86.R;

import java.io.File;

/**
 * What the user sees of the downloads: one status-bar notification per visible task, toasts, and
 * the dialogs that ask before a download goes on. Dialogs are shown on the main thread, one at a
 * time, over the current activity.
 */
public class TaskNotifier {
    /**
     * The same id is used to create the channel and to build each notification on API 26 and
     * later, so the two must match.
     */
    private static final String CHANNEL = "downloads";
    /**
     * Fixed id of the failed-downloads notice; showBlockedNotification counts down from it.
     */
    private static final int FAILED_NOTIFICATION_ID = -2;

    private final DownloadTaskManager mManager;
    private final TaskNotifierConfig mConfig;
    /**
     * Written only on the main thread, by the posted runnable in ask and by its button listener,
     * which sets it back to null on any click.
     */
    private ButtonDialog mDialog;

    public TaskNotifier(DownloadTaskManager manager, TaskNotifierConfig config) {
        this.mManager = manager;
        this.mConfig = config;
    }

    private Context context() {
        return this.mManager.getContext();
    }

    /**
     * Looked up on every call; on API 26 and later the low-importance channel is created the first
     * time it is missing, before anything is posted to it.
     */
    private NotificationManager notificationManager() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    /**
     * The channel is passed only on API 26 and later. All notifications share one immutable
     * PendingIntent with request code 0, and with no configured intent a tap does nothing. Posting
     * again under an id already shown replaces that notification.
     */
    private void notify(int id, String title, String text) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context(), CHANNEL)
                : new Notification.Builder(context());
        builder.setSmallIcon(this.mConfig.iconId).setContentTitle(title).setContentText(text);
        if (this.mConfig.contentIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context(), 0, this.mConfig.contentIntent,
                    PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager().notify(id, builder.build());
    }

    /** The task's notification after its state: percent while running, done, failed or paused. */
    public void updateNotification(DownloadTask task) {
        // A deleted task may have been one the failed notice counted, so that notice is recounted
        // as well.
        if (task.isHidden() || task.isNotificationHidden() || task.mDeleted) {
            notificationManager().cancel(task.getTaskId());
            if (task.mDeleted) {
                updateFailedNotice();
            }
            return;
        }
        String text;
        switch (task.getStatus()) {
            case 1:
            case 2:
                // The percent is computed in long before the cast: 512 of 2048 bytes gives 51200 /
                // 2048 = 25. A zero or unknown total shows 0 instead of dividing by zero.
                long total = task.getTotalSize();
                text = SkinStrings.getFormattedString(R.string.download_state_running,
                        total > 0 ? (int) (task.getDownloadedSize() * 100 / total) : 0);
                break;
            case 3:
                text = SkinStrings.getString(R.string.download_state_done);
                // The finished task may earlier have been a failed one, so the failed notice is
                // recounted.
                updateFailedNotice();
                break;
            case 4:
            case 5:
                text = SkinStrings.getString(R.string.download_state_failed);
                break;
            case 6:
            case 11:
                text = SkinStrings.getString(R.string.download_state_paused);
                break;
            default:
                text = SkinStrings.getString(R.string.download_state_waiting);
                break;
        }
        // The file name is the title and the task id the notification id, so each state change
        // replaces the same notification.
        notify(task.getTaskId(), task.getFileName(), text);
    }

    /**
     * The failed-downloads notice, while shown, counts the visible failed (5) downloads left (as
     * DownloadTaskManager posts it, flag 262144 apart) and names one of them; it goes once none is left.
     */
    private void updateFailedNotice() {
        int count = 0;
        int serviceCount = 0;
        DownloadTask failed = null;
        // failed ends as the last status-5 task in the manager's order, and that is the task the
        // notice names.
        for (DownloadTask t : this.mManager.loadTasksByFlag(false)) {
            if (t.getStatus() == 5) {
                if (t.hasFlag(262144)) {
                    serviceCount++;
                } else {
                    count++;
                }
                failed = t;
            }
        }
        if (failed == null) {
            notificationManager().cancel(FAILED_NOTIFICATION_ID);
            return;
        }
        // The notice is only redrawn while it is on screen and is never posted from here. For
        // example, with two failed tasks, one of them flagged 262144, the shown notice is redrawn
        // with a count of 2.
        for (StatusBarNotification shown : notificationManager().getActiveNotifications()) {
            if (shown.getId() == FAILED_NOTIFICATION_ID) {
                showFailedNotification(count, serviceCount, failed);
            }
        }
    }

    /** Removes every download notification (at shutdown). */
    public void cancelAll() {
        notificationManager().cancelAll();
    }

    public void updateProgress(DownloadTask task) {
        updateNotification(task);
    }

    /** Tasks could not start off Wi-Fi (reason 2: service downloads among them). */
    public void showBlockedNotification(int reasonType) {
        // Each reason keeps its own notification: reason 1 posts under -3 and reason 2 under -4.
        // The title carries the message and the text is empty.
        notify(FAILED_NOTIFICATION_ID - reasonType, SkinStrings.getString(R.string.download_waiting_wifi), "");
    }

    public void showFailedNotification(int count, int serviceCount, DownloadTask task) {
        // The plural form and the number both come from the total: count 2 and serviceCount 1 pick
        // the quantity-3 string, formatted with 3.
        notify(FAILED_NOTIFICATION_ID, context().getResources().getQuantityString(R.plurals.download_failed_count,
                count + serviceCount, count + serviceCount), task.getFileName());
    }

    public void showCompletedPrompt(DownloadTask task) {
        Toast2.showText(SkinStrings.getFormattedString(R.string.download_completed, task.getFileName()), 0);
    }

    public void showTaskAddedToast(DownloadRequest request) {
        if (request.showStartToast) {
            Toast2.show(R.string.download_added, 0);
        }
    }

    public void showTaskStartedToast(DownloadTask task) {
        Toast2.showText(SkinStrings.getFormattedString(R.string.download_started, task.getFileName()), 0);
    }

    public void showTaskRunningToast(int taskId) {
        Toast2.show(R.string.download_running, 0);
    }

    public boolean isDialogShowing() {
        return this.mDialog != null && this.mDialog.isShowing();
    }

    /** Shows a question on the main thread; the positive button runs onConfirm. */
    private void ask(final String message, final Runnable onConfirm) {
        // A new main-looper Handler on each call lets ask be called from any thread; the dialog is
        // built only when the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A question that arrives while another dialog is up is dropped, not queued, and
                // its onConfirm never runs.
                if (isDialogShowing()) {
                    return;
                }
                DialogBuilder builder = new DialogBuilder();
                builder.setMessage(message);
                builder.setPositiveButton(SkinStrings.getString(R.string.navi_card_limit_ok), 1);
                // Without onConfirm the dialog is a notice with only the positive button.
                if (onConfirm != null) {
                    builder.setNegativeButton(SkinStrings.getString(R.string.cancel));
                }
                builder.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the positive button runs the callback; any click then clears
                        // mDialog so the next question can show.
                        if (v.getId() == ButtonDialog.ID_POSITIVE && onConfirm != null) {
                            onConfirm.run();
                        }
                        mDialog = null;
                    }
                });
                mDialog = builder.create();
                mDialog.setDismissOnButtonClick(true);
                mDialog.show();
            }
        });
    }

    /** Asks before a download over mobile data; continuing builds the task. */
    public void showMobileNetworkDialog(final DownloadRequest request) {
        ask(SkinStrings.getString(R.string.download_network_dialog_text), new Runnable() {
            @Override
            public void run() {
                mManager.buildTask(request);
            }
        });
    }

    public void showSdcardDialog(DownloadRequest request, boolean choose) {
        // Either message gives a notice with no action.
        ask(SkinStrings.getString(choose ? R.string.download_sdcard_choose : R.string.download_no_space), null);
    }

    public void showNoSdcardDialog() {
        ask(SkinStrings.getString(R.string.download_no_sdcard), null);
    }

    /** The confirmation of a download asked for from a page; confirming adds it without asking again. */
    public void showDownloadDialog(final DownloadRequest request) {
        ask(SkinStrings.getFormattedString(R.string.download_confirm, request.fileName), new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the request goes back to addRequest, so it is already
                // false when the manager sees the request.
                request.showDialog = false;
                mManager.addRequest(request);
            }
        });
    }

    public void showPausedTaskDialog(final int taskId) {
        ask(SkinStrings.getString(R.string.download_paused_resume), new Runnable() {
            @Override
            public void run() {
                // The task is looked up by id at click time; if it is gone by then, confirming
                // does nothing.
                DownloadTask task = mManager.getTaskById(taskId);
                if (task != null) {
                    task.resumeFromUser();
                }
            }
        });
    }

    public void showTaskExistsDialog(final int taskId, int externalFlag, String fileName) {
        ask(SkinStrings.getFormattedString(R.string.download_exists_again, fileName), new Runnable() {
            @Override
            public void run() {
                mManager.restoreTask(taskId);
            }
        });
    }

    public void showResumeDialog(final DownloadTask task) {
        ask(SkinStrings.getFormattedString(R.string.download_resume_ask, task.getFileName()), new Runnable() {
            @Override
            public void run() {
                task.resumeFromUser();
            }
        });
    }

    /** A file the reader can show is opened from its address instead of downloaded. */
    public void openDirectly(String url, String referer, String fileName, long fileSize, String extra) {
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /** Opens a finished download with the app that handles its type. */
    public static void openTaskFile(DownloadTask task) {
        File file = new File(task.getFileFolderPath(), task.getFileName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(task.getFileExt());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(DownloadFileProvider.uriFor(file), mime == null ? "*/*" : mime);
        // The receiving app can read the DownloadFileProvider content URI only through
        // FLAG_GRANT_READ_URI_PERMISSION.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            task.mContext.startActivity(intent);
        } catch (Exception e) {
            Toast2.showText("Cannot open " + task.getFileName(), 0);
        }
    }
}
