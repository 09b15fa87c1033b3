/*
 * Decides what the user sees when a download starts, based on the mode passed to start. It can
 * show a download dialog at once, open a chooser window, or run a URL security check and an MD5
 * lookup side by side before letting a dialog start. In that last path, start fills a
 * DownloadParams, schedules a delayed dialog and fires both checks. Their results come back
 * through onSecurityResult, which calls analyseUrl, and through Md5CheckCallback. Each copies its
 * results into the shared task and sets its own done flag. Whichever finishes second while a
 * dialog exists calls tryStart and sets finished; without a dialog, both route to handleTask.
 */
package com.tencent.mtt.browser.download.chooser;

import MTT.SoftAnalyseInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.resource.ResourceUtils;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.PackageUtils;
import com.tencent.mtt.base.utils.StringUtils;
import com.tencent.mtt.boot.browser.BootFlags2;
import com.tencent.mtt.browser.download.check.DownloadFileChecker;
import com.tencent.mtt.browser.download.check.Md5Checker;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.security.SecurityUrlUtils;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.x86.QbActivityBase;

import java.net.URL;

public class DownloadAnalyzer implements SecurityUrlUtils.SecurityCallback
{
	/**
	 * Copied from start and read only inside start, so changing it afterwards has no effect on the
	 * flow.
	 */
	int mode;

	/**
	 * Filled only when mode is not 1, so in mode 1 analyseUrl, handleTask and the MD5 callback
	 * return without doing anything. showPrompt sets it back to null, and every later callback or
	 * posted runnable checks for null and stops.
	 */
	DownloadParams params;

	boolean analysing;// 扫描中

	private SecurityUrlUtils.AnalyseListener analyseListener;
	/**
	 * Assigned only inside main-thread runnables in showPrompt and handleTask. While it is null,
	 * both check callbacks call handleTask instead of driving a dialog. The dialog built in mode 1
	 * is never stored here.
	 */
	DownloadDialog dialog = null;
	DownloadChooserDialog window = null;
	public DownloadRequest task = null;
	private Context mContext = null;
	DownloadTaskManager.TaskIdListener owner = null;

	/**
	 * Set by the MD5 callback whatever its result. Together with analysed, it lets whichever check
	 * ends last start the dialog.
	 */
	boolean md5Done = false;

	/**
	 * Set in analyseUrl before the record lookup, so a lookup that finds no record still counts as
	 * analysed.
	 */
	boolean analysed = false;// 扫描完毕

	boolean dismissed = false;
	/**
	 * Once true, analyseUrl and the MD5 callback return at once, and the delayed tryStart in
	 * scheduleDialog is skipped.
	 */
	boolean finished = false;// 下载任务建立完成
	/**
	 * analyseUrl runs its body only while this is null, so later security results are ignored once
	 * a record with analyse info has been stored.
	 */
	SoftAnalyseInfo analyseInfo = null; // 安全扫描结果

	/**
	 * 开始下载
	 * 
	 * @param mode
	 *            1: 直接显示对话框，2: 显示选择窗口，其他: 先进行安全扫描和 md5 检查
	 * @param task
	 *            任务
	 */
	public void start(Context context, boolean isHintUser, boolean pauseFirst,
		boolean probation, int status, boolean sensible, String desc, int mode,
		DownloadRequest task, String filePath, DownloadTaskManager.TaskIdListener owner)
	{
		this.mode = mode;
		this.task = task;
		this.mContext = context;
		this.owner = owner;
		if (this.mode == 1)
		{
			showDialog(context, isHintUser, pauseFirst, probation, status, sensible, desc, task, filePath);
		}
		else
		{
			params = new DownloadParams();
			params.task = task;
			params.fileName = task.fileName;
			params.filePath = filePath;
			params.hintUser = isHintUser;
			params.probation = probation;
			params.status = status;
			params.sensible = sensible;
			params.desc = desc;
			// False only when downloadType is 5; it is passed to DownloadDialog in the same slot
			// that showDialog fills from the same test.
			params.normalType = task.downloadType != 5;
			if (this.mode == 2)
			{
				DownloadChooserDialog chooser = new DownloadChooserDialog(FunctionWindowManager.getInstance().getMainActivity(), this.task.extraInfo);
				chooser.setTask(this.task);
				chooser.setTitle(!TextUtils.isEmpty(params.task.displayName) ? params.task.displayName
					: params.fileName);
				chooser.setFilePath(params.filePath);
				chooser.setParams(params);
				chooser.directDownload = true;
				chooser.show();
			}
			else
			{
				this.analysing = false;
				dialog = null;
				analyseListener = new SecurityUrlUtils.AnalyseListener()
				{
				};
                // Scheduled before either check starts, so a dialog appears after the configured
                // delay even if neither check has answered.
                scheduleDialog();
                Md5Checker.getInstance().check(task, new Md5CheckCallback());
                // Defaults to 1. For an APK file name with status 0, or a file name equal to the
                // fixed package name, it becomes 5 when boot flag 67108864 is clear and that
                // package is not installed, and 2 otherwise. For example, an uninstalled package
                // with the flag clear gives 5.
                int subFlag = 1;
                if ((StringUtils.isApkFile(params.fileName) && params.status == 0)||(params.fileName!=null&&params.fileName.equals("com.tencent.android.qqdownloader")))
                {
                    PackageInfo info = PackageUtils.getPackageInfo("com.tencent.android.qqdownloader", BrowserEngine.getInstance().getContext());
                    subFlag = BootFlags2.isFlagClear(67108864) && info == null ? 5 : 2;
                }
				// Passes this analyzer as the callback, so the result arrives in onSecurityResult
				// and then analyseUrl.
				BrowserEngine.getInstance().getSecurityManager().checkUrl(task.url, task.referer, params.fileName,subFlag,this, false);
			}
		}
	}
	/**
	 * 调度对话框显示
	 */
	private void scheduleDialog() {
	    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // Skips when showPrompt has already cleared params or a dialog already exists, so
                // the delayed path never builds a second dialog.
                if(params==null || dialog != null) return;
                // With finish true, handleTask posts the creation of a plain dialog to the main
                // thread, unless the task needs an update prompt.
                handleTask(task, true);
                // Posted from the main thread 500 ms later, so the dialog posted by handleTask has
                // been created first. tryStart is then tried, and any nonzero dialog state ends
                // the flow.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog!=null && !finished)
                        {
                            dialog.tryStart();
                            if (dialog.state != 0)
                            {
                                finished = true;
                            }
                        }
                    }
                }, 500L);
            }
        }, PublicSettings.getInstance(mContext).getDownloadDialogDelay());
	}

	/**
	 * 启动建议提示对话框
	 */
	private void showDialog(Context context, boolean isHintUser,
		boolean pauseFirst, boolean probation, int status,
		boolean sensible, String desc, DownloadRequest task, String filePath)
	{
		// A null context shows nothing and starts no security check.
		if (context != null)
		{
			DownloadDialog dialog2 = new DownloadDialog(context, isHintUser, task.downloadType != 5, probation, status, sensible,
					desc);
			dialog2.prepare();
			dialog2.setTask(task);
			// Marked as checked before the check runs; the dialog itself receives the result
			// through the checkUrl call below.
			dialog2.securityChecked = true;
			dialog2.setFileName(task.fileName);
			dialog2.setFilePath(filePath);
			dialog2.setTaskIdListener(owner);
			dialog2.show();
            // Same rule as subFlag in start: 1 by default, 5 or 2 for an APK with status 0 or the
            // fixed package name.
            int mirrorFlag = 1;
            if ((StringUtils.isApkFile(task.fileName) && status == 0)||(task.fileName!=null&&task.fileName.equals("com.tencent.android.qqdownloader")))
            {
                PackageInfo info = PackageUtils.getPackageInfo("com.tencent.android.qqdownloader", BrowserEngine.getInstance().getContext());
                mirrorFlag = BootFlags2.isFlagClear(67108864) && info == null ? 5 : 2;
            }
			// Here the dialog, not the analyzer, is the callback, so analyseUrl never runs in mode
			// 1.
			BrowserEngine.getInstance().getSecurityManager().checkUrl(task.url, task.referer, task.fileName, mirrorFlag, dialog2,false);
			// For a task the download manager already holds, the dialog observes that task so it
			// receives its updates.
			if (task.isExistingTask)
			{
				BrowserEngine.getInstance().getDownloadManager().getTask(task).addObserver(dialog2);
			}
		}
	}

	@Override
	public void onSecurityResult(SecurityUrlUtils.SecurityRecord record, boolean showIcon)
	{
	    // The record and showIcon are ignored; analyseUrl looks the record up again from the
	    // security manager.
	    analyseUrl();
	}

	@Override
	public void onSecurityCheckEnd()
	{
	}

	/**
	 * 解析结果
	 */
    public void analyseUrl() {
        if (finished || params == null || finished)
            return;
        {
            DownloadRequest task = this.task;
            String url = task.url;
            if (!TextUtils.isEmpty(url) && analyseInfo == null)
            {
                final SecurityUrlUtils sec = BrowserEngine.getInstance().getSecurityManager();
                
                try
                {
                    // Cuts the URL down to scheme plus host, dropping port, path and query,
                    // because records are looked up by that origin. A malformed URL keeps the full
                    // string as the key.
                    URL reader = new URL(url);
                    url = reader.getProtocol() + "://" + reader.getHost();
                }
                catch (Exception e)
                {

                }
                SecurityUrlUtils.SecurityRecord securityRec = sec.getRecord(url);
                analysed = true;
                if (securityRec != null)
                {
                    SoftAnalyseInfo activeModeInfo = sec.getAnalyseInfo(securityRec.infoKey);
                    if (activeModeInfo != null)
                    {
                        analyseInfo = activeModeInfo;
                    }
                    // Fields are copied only when the record names the software. md5, version and
                    // author fill blanks only. sourcePackage and iconUrl are copied only if
                    // non-empty. The security type, description, big image, extra info and
                    // additional info overwrite whatever the task held.
                    if (!TextUtils.isEmpty(securityRec.softName))
                    {
                        task.softName = securityRec.softName;
                        if(TextUtils.isEmpty(task.md5) && !TextUtils.isEmpty(securityRec.md5))
                        {
                            task.md5 = securityRec.md5;
                        }
                        if(TextUtils.isEmpty(task.version) && !TextUtils.isEmpty(securityRec.version))
                        {
                            task.version = securityRec.version;
                        }
                        if(TextUtils.isEmpty(task.author) && !TextUtils.isEmpty(securityRec.author))
                        {
                            task.author = securityRec.author;
                        }
                        task.securityType = securityRec.securityType;
                        task.securityDesc = securityRec.securityDesc;
                        if(!TextUtils.isEmpty(securityRec.sourcePackage))
                        {
                            task.sourcePackage = securityRec.sourcePackage;
                        }
                        if(!TextUtils.isEmpty(securityRec.iconUrl))
                        {
                            task.iconUrl = securityRec.iconUrl;
                        }
                        task.bigImageUrl = securityRec.bigImageUrl;
                        task.extraInfo = securityRec.extraInfo;
                        task.setAdditionalInfo(securityRec.additionalInfo);
                    }
                }
                
                // Without a dialog, handleTask builds one only if the MD5 check is also done;
                // otherwise the MD5 callback will call handleTask later.
                if (dialog == null)
                {
                    handleTask(this.task,false);
                }
                else
                {
                    dialog.securityChecked = true;
                    dialog.refreshSecurityInfo(); 
                    // The MD5 check finished first, so this result is the last one needed. The
                    // dialog is started, marked ready on the main thread, and the flow ends.
                    if (md5Done)
                    {
                        dialog.tryStart();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setReady(true);
                            }
                            
                        });
                        finished = true;
                    }
                }
            }
        }
    }

	/**
	 * 检查任务是否已存在，并显示相应的提示
	 */
	private void resolveState(final DownloadRequest task, boolean checkSize)
	{
		try
		{
			if (params != null)
			{
				// isUpdate is captured from the update status before status is replaced by the
				// exist status.
				params.status = DownloadDialog.getUpdateStatus(task);
				boolean isUpdate = params.status != 0;
				if(isUpdate)
				{
					params.status = 0;
				}
				params.status = DownloadDialog.getExistStatus(task);
				// An exist status of 0 falls back to checking the file on disk; a completed file
				// gives status 3, anything else stays 0. A nonzero exist status picks one of two
				// resource strings, depending on whether downloadState is 1 or 2.
				if (params.status == 0)
				{
					boolean completed = DownloadFileChecker.isFileCompleted(task);
					params.status = completed ? 3 : 0;
				}
				else if (task.downloadState == 1 || task.downloadState == 2)
				{
					params.desc = ResourceUtils.getString(2131493590);
				}
				else
				{
					params.desc = ResourceUtils.getString(2131493589);
				}

				// Any nonzero status ends the flow, so neither check callback will start a dialog
				// afterwards.
				if (params.status != 0)
				{
					finished = true;
				}
				showPrompt(isUpdate);
			}
		}
		catch (NullPointerException e)
		{
		}
	}

	private void showPrompt(final boolean isUpdate)
	{
		// Built on the main thread because this can be reached from check callbacks.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
            
            @Override
            public void run() {
                if(params==null)
                    return;
        		// An update prompt opens the chooser window; otherwise a dialog is shown and
        		// stored as the current dialog.
        		if (isUpdate)
        		{
        			DownloadChooserDialog chooser = new DownloadChooserDialog(FunctionWindowManager.getInstance()
        				.getMainActivity(), params.task.extraInfo);
        			chooser.setTask(task);
        			chooser.setTitle(!TextUtils.isEmpty(params.task.displayName) ? params.task.displayName
        				: params.fileName);
        			chooser.setFilePath(params.filePath);
        			chooser.setParams(params);
        			chooser.show();
        		}
        		else
        		{
        			QbActivityBase mainActivity = FunctionWindowManager.getInstance()
        				.getMainActivity();
        			if (mainActivity != null)
        			{
        				DownloadDialog dialog2 = new DownloadDialog(mainActivity,
        					params.hintUser, params.normalType, params.probation, params.status, params.sensible,
        					params.desc);
        				dialog2.prepare();
        				dialog2.setTask(task);
        				dialog2.setFileName(params.fileName);
        				dialog2.setFilePath(params.filePath);
        				dialog2.setTaskIdListener(owner);
        				dialog2.show();
        				dialog = dialog2;
        				// Only a fresh download gets an MD5 check, and the dialog is its listener,
        				// so md5Done on the analyzer is not set by it.
        				if (params.status == 0)
        				{
        					Md5Checker.getInstance().check(task, dialog2);
        				}
        				
                        // Same flag rule as in start and showDialog.
                        int mirrorFlag;
                        if ((StringUtils.isApkFile(params.fileName) && params.status == 0)||(params.fileName!=null && params.fileName.equals("com.tencent.android.qqdownloader")))
                        {
                            PackageInfo info = PackageUtils.getPackageInfo("com.tencent.android.qqdownloader", BrowserEngine.getInstance().getContext());
                            mirrorFlag = BootFlags2.isFlagClear(67108864) && info == null ? 5 : 2;
                        }
                        else
                        {
                            mirrorFlag = 1;
                        }
        				dialog2.securityChecked = true;
        				BrowserEngine.getInstance().getSecurityManager().checkUrl(task.url, task.referer, params.fileName,
        					mirrorFlag, dialog2,false);
        				
        				if (task.isExistingTask)
        				{
        					BrowserEngine.getInstance().getDownloadManager().getTask(task).addObserver(dialog2);
        				}
        			}
        		}
        		// Cleared even when no activity was available, so the rest of the analysis stops
        		// either way.
        		params = null;
		    }
		});
	}

	/**
	 * 根据任务状态决定显示哪种对话框
	 * @param finish
	 *            是否直接显示对话框
	 */
	public void handleTask(final DownloadRequest request, boolean finish)
	{

		if (params != null)
		{
			// Update status 1 sends the task to resolveState, which shows the update or
			// existing-file prompt, and marks the flow finished.
			params.status = DownloadDialog.getUpdateStatus(request);
			if (params.status == 1)
			{
				resolveState(request, true);
				finished = true;
			}
			else
			{
				// The dialog built here is not marked ready; it starts later through tryStart from
				// scheduleDialog or a check callback.
				if (finish)
				{
					new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            QbActivityBase mainActivity = FunctionWindowManager
                                    .getInstance().getMainActivity();
                            if (mainActivity != null && params!=null)
                            {
                                DownloadDialog dialog2 = new DownloadDialog(
                                        mainActivity, params.hintUser, params.normalType,
                                        params.probation, params.status, params.sensible, params.desc);
                                dialog2.prepare();
                                dialog2.setTask(request);
                                dialog2.setFileName(params.fileName);
                                dialog2.setFilePath(params.filePath);
                                dialog2.setTaskIdListener(owner);
                                dialog2.securityChecked = true;
                                dialog2.show();
                                dialog = dialog2;
                            }
                        }
                    });
				}
				// When both checks are already done, a ready dialog is built and started at once,
				// because no callback is left to start it.
				if (analysed && md5Done)
				{
					new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            QbActivityBase mainActivity = FunctionWindowManager
                                    .getInstance().getMainActivity();
                            if (mainActivity != null && params != null)
                            {
                                DownloadDialog downdialog = new DownloadDialog(
                                        mainActivity, params.hintUser, params.normalType,
                                        params.probation, params.status, params.sensible, params.desc);
                                downdialog.prepare();
                                downdialog.setTask(request);
                                downdialog.setFileName(params.fileName);
                                downdialog.setFilePath(params.filePath);
                                downdialog.setTaskIdListener(owner);
                                downdialog.setReady(true);
                                downdialog.show();
                                dialog = downdialog;
                                dialog.tryStart();// 试图显示
                            }
                        }

                    });
				}
			}
		}
	}

	/**
	 * Inner class, so it reads and writes the analyzer's task, dialog and flags directly.
	 */
	public class Md5CheckCallback implements Md5Checker.Md5Listener
        {
            @Override
            public void onMd5Checked(Md5Checker.Md5Result md5info)
            {
                // Results that arrive after showPrompt or after the flow finished are dropped.
                if(params==null || finished) return;
                DownloadRequest entity = task;
                md5Done = true;
                // A null result or code -1 leaves the task unchanged, but md5Done is already true,
                // so the dialog can still start. On success every field except author is
                // overwritten; author fills a blank only.
                if (md5info != null && md5info.code != -1)
                {
                    entity.md5 = md5info.info.md5;
                    entity.sourcePackage = md5info.info.sourcePackage;
                    entity.softName = md5info.info.softName;
                    entity.iconUrl = md5info.info.iconUrl;
                    entity.bigImageUrl = md5info.info.bigImageUrl;
                    entity.securityType = md5info.info.securityType;
                    entity.securityDesc = md5info.info.securityDesc;
                    entity.extraInfo = md5info.info.extraInfo;
                    if(TextUtils.isEmpty(entity.author) && !TextUtils.isEmpty(md5info.info.author)) entity.author = md5info.info.author;
                    entity.setAdditionalInfo(md5info.info.additionalInfo);
                    if (!TextUtils.isEmpty(md5info.info.softName))
                    {
                        StatManager.getInstance().userBehaviorStatistics("md5_check_success");
                    }
                }
                // Mirrors analyseUrl. Without a dialog it defers to handleTask; with one, it
                // starts the dialog only if the security analysis is also done.
                if (dialog == null)
                {
                    handleTask(task,false);
                }
                else
                {
                    dialog.onMd5Checked(md5info);
                    if (analysed)
                    {
                        dialog.tryStart();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                dialog.setReady(true);
                            }
                            
                        });
                        finished = true;
                    }
                }
            }

        }

	/**
	 * Holds the values shared by the dialog, the chooser and resolveState. status is reused in
	 * turn: first for the update status, then the exist status, and 3 for a completed file.
	 */
	public class DownloadParams
	{
		public DownloadRequest task;// 下载的任务
		public String fileName;
		public String filePath;
		public boolean hintUser;
		public boolean probation;
		public int status;
		public boolean sensible;
		public String desc;
		public boolean normalType;
	}
}
