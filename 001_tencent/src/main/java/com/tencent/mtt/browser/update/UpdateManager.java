/*
 * Runs the browser's self-update flow. An update check goes out as a WUP "upgrade" request, or a
 * raw reply arrives through a download task, and either way the reply goes to handleResponse,
 * which filters it, shows tips and picks a prompt. Prompts, dialogs and download progress become
 * message codes posted through sendDelayedMessage to UpdateHandler on the main looper, and its
 * handleMessage drives UpdateUi and starts downloads. Download callbacks return through
 * DownloadObserver or the listener built in registerDownloadObserver. mFileReady, mApkFile,
 * mInstallPending and mWaitingInstall carry install state between those callbacks and
 * resumePendingInstall.
 */
package com.tencent.mtt.browser.update;

import MTT.UpgradeReq;
import MTT.UpgradeRsp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.drawablecache.SkinStrings;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.VersionUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.boot.browser.BootFlags2;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.DownloadTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.update.helper.PendingUpdateManager;
import com.tencent.mtt.browser.update.helper.QbxHandler;
import com.tencent.mtt.browser.update.helper.UpdateChecker;
import com.tencent.mtt.browser.update.helper.UpdateDownloadManager;
import com.tencent.mtt.browser.update.helper.UpdateNotifyManager;
import com.tencent.mtt.browser.update.helper.UpdateRecorder;
import com.tencent.mtt.browser.update.helper.UpdateTipManager;
import com.tencent.mtt.browser.update.helper.UpdateUi;
import com.tencent.mtt.external.beacon.BeaconReporter;
import com.tencent.mtt.uifw2.base.ui.widget.UiWidget;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class UpdateManager implements IWUPRequestCallBack {
	
	/**
	 * Receives replies that handleMessage routes to code 3, which dispatchByStatus posts for
	 * manual checks with prompt types 1, 3 and 5.
	 */
	public static interface UpdateListener {
		public void onUpdateReceived(UpgradeRsp rsp);
	}

	/**
	 * These codes start at 1000, so they stay apart from the small codes 0 to 5 that
	 * dispatchByStatus and handlePacket post.
	 */
	final int MSG_TASK_COMPLETED = 1000;
	final int MSG_TASK_PROGRESS = 1001;
	final int MSG_TASK_FAILED = 1002;
	final int MSG_REQUEST_FAILED = 1003;
	public final int MSG_HIDE_PROGRESS = 1005;
	final int MSG_SHOW_UPDATE_DIALOG = 1007;
	final int MSG_RESERVED = 1008;

	/**
	 * Code 0 shows the success result through showSuccessPrompt; handlePacket posts a literal 0
	 * for the same effect.
	 */
	final int MSG_SHOW_SUCCESS = 0;

	static int sRequestVersion = 1;

	/**
	 * Set from the finished task's folder and name before openDownloadedFile runs, and reused by
	 * resumePendingInstall.
	 */
	public File mApkFile;
	boolean mFileReady;
	/**
	 * True while a forced update (code 2) is in progress; both cancel paths clear it and report
	 * the cancel to the engine.
	 */
	public boolean mWaitingInstall;
	final int FLAG_ENABLED = 1;

	Context mContext;

	/**
	 * 1 when an install ran while installs from unknown sources were off, so resumePendingInstall
	 * starts it again once the setting is on.
	 */
	int mInstallPending = 0;
	UpdateUi mUpdateUi = new UpdateUi();
	com.tencent.mtt.base.download.DownloadTask mDownloadTask = null;

	/**
	 * TYPE_AUTO also serves as message code 1, which opens the new-version dialog.
	 */
	final int TYPE_AUTO = 1;
	public final int TYPE_MANUAL = 2;
	UpdateChecker mUpdateChecker = new UpdateChecker();
	UpdateRecorder mRecorder = new UpdateRecorder();
    String mFileName;
	
	UpdateListener mListener = null;

	UpdateNotifyManager mNotifyManager = null;
	public UpdateManager() {
		mContext = BrowserEngine.getInstance().getContext();
		mNotifyManager = UpdateNotifyManager.getInstance();
	}

	/**
	 * Receives two kinds of callbacks: base download tasks of type 1 that carry a raw update
	 * reply, and APK downloads started by startDownload.
	 */
	DownloadObserver mTaskObserver = new DownloadObserver();

	// 请求更新
	public void startUpdateCheck() {
		mUpdateUi.showLoading(SkinStrings.getString(R.string.update_loading));
		
		new Thread("update_manager") {
			@Override
			public void run() {
				// Request type 1 with source byte 2. onWUPTaskSuccess reads the source back
				// through getType() and treats 2 as a manual check, so the reply hides the loading
				// view shown above.
				WUPTaskProxy.send(buildRequest(1, (byte) 2));
			}
		}.start();

	}
	
	/**
	 * Steps run in a fixed order. An invalid reply only gives a manual check the success prompt. A
	 * required tip either ends the flow with an install tip when the file is already downloaded,
	 * or shows a download tip and continues. An automatic check with a ready file goes straight to
	 * the install dialog. Otherwise the notification may be cleared, and the reply is recorded and
	 * then delivered.
	 */
	void handleResponse(final UpgradeRsp rsp, final boolean manual) {
		if (!mUpdateChecker.isValid(rsp)) {
			if (manual) {
				sendDelayedMessage(MSG_SHOW_SUCCESS, null);
			}
			
			return;
		}
		
		if (mUpdateChecker.needShowTip(rsp, manual)) {
			if (mUpdateChecker.isDownloaded(rsp.taskUrl)) {
				UpdateTipManager.getInstance().showInstallTip(rsp);
				
				return;
			} else {
				UpdateTipManager.getInstance().showDownloadTip(rsp);
			}
		}

		if (mUpdateChecker.isFileReady(rsp) && !manual) {
			sendDelayedMessage(MSG_SHOW_UPDATE_DIALOG, rsp);
			
			return;
		}
		
		if (mUpdateChecker.needClearNotification(rsp)) {
			UpdateNotifyManager.getInstance().clearNotification();
		}

		mRecorder.record(rsp);
		
		deliverResponse(rsp, manual);
	}
	
	@Override
	public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
		// A null response, or one without an upgradeRsp entry, is dropped and posts no message.
		if (response == null)
			return;
		
		UpgradeRsp rsp = (UpgradeRsp) response.get("upgradeRsp");
		if (rsp != null) {
			dispatchResponse(request.getType(), rsp);
		}
	}
	
	/**
	 * type is the source byte set in buildRequest: 1 (createRequest) means automatic and 2
	 * (startUpdateCheck) means manual; any other value is ignored.
	 */
	void dispatchResponse(int type, final UpgradeRsp rsp) {
		switch (type) {
		case 1:
			handleResponse(rsp, false);
			break;
		case 2:
			handleResponse(rsp, true);
			break;
		default:
			break;
		}
	}
	
    @Override
    public void onWUPTaskFail(WUPRequestBase request) {
    	// Every failed request shows the check-failed result after the usual 300 ms delay, whether
    	// or not the check was manual.
    	sendDelayedMessage(MSG_REQUEST_FAILED, null);
    }
    
    /**
     * Keeps everything from the last slash on, slash included, so "a/b/qb.apk" becomes "/qb.apk".
     * The string must contain a slash; otherwise lastIndexOf returns -1 and substring throws.
     */
    private void setFileName(String rawString){
    	mFileName = rawString.substring(rawString.lastIndexOf("/"), rawString.length());
    }
    
    public String getFileName() {
		return mFileName;
	}

	/**
	 * Manual checks hide the loading view and act at once; automatic checks wait 5000 ms on the
	 * main-looper handler before prompting.
	 */
	private void deliverResponse(final UpgradeRsp rsp, final boolean manual) {
        if(manual)
        {
            sendDelayedMessage(MSG_HIDE_PROGRESS, null);
            handleUpgradeType(rsp, manual);
            return;
        }
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handleUpgradeType(rsp, manual);
			}
			}, 5000L);

	}
	
	/**
	 * Prepares each update type before dispatchByStatus. Type 2 readies QbxHandler, type 3 stores
	 * the file name and hands the reply to the notification manager, and type 5 goes through
	 * PendingUpdateManager. Unknown types only answer a manual check with the success prompt.
	 */
	void handleUpgradeType(final UpgradeRsp rsp, final boolean manual) {
		switch (rsp.updateType) {
        case 1: {
           dispatchByStatus(rsp, manual);
           break;
        }
        case 2: {
            QbxHandler.getInstance().prepare(rsp);
            dispatchByStatus(rsp, manual);
            break;
        }
        case 3: {
        	setFileName(rsp.taskUrl);
            UpdateNotifyManager.getInstance().setUpgradeInfo(rsp);
            dispatchByStatus(rsp, manual);
            break;
        }
        case 5: {
            // When an update is already pending, the new reply is not acted on, and a manual check
            // only sees the success prompt.
            if(PendingUpdateManager.getInstance().hasPendingUpdate()) {
                if(manual) {
                    sendDelayedMessage(MSG_SHOW_SUCCESS, null);
                }
            } else {
                if (manual) {
                    PendingUpdateManager.getInstance().setUpgradeInfo(rsp);
                    dispatchByStatus(rsp, true);
                    // This break leaves the whole switch, so a manual check skips the prompt-type
                    // test below.
                    break;
                }

                // Automatic type-5 replies with prompt type 2 get the forced dialog; every other
                // prompt type only shows the pending tip.
                if (rsp.promptType == 2) {
                    dispatchByStatus(rsp, false);
                } else {
                    PendingUpdateManager.getInstance().showPendingTip(rsp);
                }
            }
            break;
        }
        default: {
               if (manual) {
                   sendDelayedMessage(MSG_SHOW_SUCCESS, null);
               }
               break;
           }
		}
	}
	
	/**
	 * Source byte 1 marks the request as automatic when its reply comes back through
	 * onWUPTaskSuccess.
	 */
	public WUPRequest createRequest(int type){
		return buildRequest(type, (byte) 1);
	}
	
	WUPRequest buildRequest(int type, byte from) {
        WUPRequest request = new WUPRequest("upgrade", "upgrade");
        
        UpgradeReq req = new UpgradeReq();
        req.clientId = BrowserEngine.getInstance().getIdentityManager().getIdentity();
        req.requestType = type;
        req.platform = 2;
        req.version = VersionUtils.getVersionName();
        req.resourceVersion = ResourceLoader.getInstance().getVersion();
        req.deviceInfo = ActivityUtils.getDeviceInfo();
        // Runs before the request is put, so a qarMd5 read from disk travels with it.
        attachQarMd5(req);
        req.systemInfo = ActivityUtils.getSystemInfo();
        request.put("upgradeReq", req);
        // Replies and failures come back to this object's onWUPTaskSuccess and onWUPTaskFail.
        request.setRequestCallBack(this);
        // The source byte is stored as the WUP request type rather than inside UpgradeReq;
        // dispatchResponse reads it back from there.
        request.setType(from);
        return request;
    }
	
	private void attachQarMd5(UpgradeReq req) {
	    try {
    	    // The md5 property is read from the qar_md5 file in the data directory only while boot
    	    // flag 131072 is clear. Any exception leaves qarMd5 unset, and the request goes out
    	    // without it.
    	    if(BootFlags2.isFlagClear(131072)) {
    		    Properties property = AppUtils.loadProperties(AppUtils.getDataDir() + File.separator + "qar_md5");
                if(null != property) {
                	req.qarMd5 = property.getProperty("md5");
                }
            }
        } catch(Exception e) {
    		
        }
	}
	
	public void dismissProgress() {
        mUpdateUi.dismissProgress();
    }
	
    /**
     * Maps prompt type and check kind to a handler code. 0 gives success, for manual checks only.
     * 1 gives code 1 (new-version dialog) when automatic or 3 (listener) when manual. 2 always
     * gives the forced dialog. 3 reaches the listener only when manual. 5 gives the pending tip
     * when automatic or the listener when manual. Other types post nothing.
     */
    public void dispatchByStatus(UpgradeRsp rsp, boolean manual){
        if(rsp != null)
            switch(rsp.promptType){
            case 0:
                if(manual == true)
                    sendDelayedMessage(MSG_SHOW_SUCCESS, null);
                break;
            case 1:
                sendDelayedMessage(manual == false ? TYPE_AUTO : 3, (Object)rsp);
                break;
            case 2:
                sendDelayedMessage(2, (Object)rsp);
                break;
            case 3:
                if(manual == true)
                    sendDelayedMessage(3, (Object)rsp);
                break;
            case 5:
                sendDelayedMessage(manual == false ? 5 : 3, (Object)rsp);
                break;
            }
        else
            if(manual == true)
            {
                // A null reply to a manual check hides the loading view and then shows the failure
                // result.
                sendDelayedMessage(MSG_HIDE_PROGRESS, null);
                sendDelayedMessage(MSG_REQUEST_FAILED, null);
            }
    }

	
	/**
	 * The install starts even when unknown sources are off; the pending flag lets
	 * resumePendingInstall start it again after the user enables the setting.
	 */
	public void onDownloadComplete(java.io.File f) {
		mFileReady = true;
		mApkFile = f;
		
		if (isUnknownSourcesAllowed() == false) {
			mInstallPending = 1;
		}
		
		mUpdateUi.installApk(f);
	}
	
	private boolean isUnknownSourcesAllowed() {
		int flag = 0;
		
		try {
			
			// If the setting is missing, flag stays 0 and installs count as not allowed.
			flag = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
		
		} catch (Settings.SettingNotFoundException e) { }
		
		return flag == 1;
	}

	/**
	 * Checks two cases in order. First, a pending unknown-sources install that can now run. Only
	 * if that fails, a forced update still waiting whose file is ready, which gets the install
	 * prompt again.
	 */
	public void resumePendingInstall() {
		if (mInstallPending == 1 && isUnknownSourcesAllowed()) {
			mInstallPending = 0;
			
			mUpdateUi.installApk(mApkFile);
		} else if (mWaitingInstall) {
			if (mFileReady) {
				mUpdateUi.showInstallPrompt(this);
			}
		}
	}

	/**
	 * Each message is handled 300 ms later on the main looper, so the UI work in handleMessage
	 * runs on the main thread whatever thread the caller is on.
	 */
	public void sendDelayedMessage(int what, Object obj) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, obj);
			
			mHandler.sendMessageDelayed(msg, 300);
		}
	}
	
	void startDownload(final UpgradeRsp rsp) {
		// Without an SD card nothing is downloaded, and only the no-SD-card tip appears.
		if(FileUtils.hasSDcard())
		{
		mFileReady = false;

		DownloadRequest r = new DownloadRequest();

		r.needNotify = false;
		r.url = rsp.taskUrl;

		// Types 2 and 5 download into the plugin directory; every other type downloads into the
		// APK directory.
		if (rsp.updateType != 2 && rsp.updateType != 5)
			r.fileFolderPath = AppUtils.getApkDownloadDir().toString();
		else
			r.fileFolderPath = AppUtils.getPluginDownloadDir().toString();

		// Progress, completion and failure of this task reach DownloadObserver, which posts them
		// to the handler.
		r.observer = mTaskObserver;

		final DownloadTask task = BrowserEngine.getInstance().getDownloadTaskManager().addRequest(r);

		task.setFlag(0, true);
		task.setNeedNotify(true, false);
		
		task.resumeFromUser();

		// The progress view's cancel button stops the task; during a forced update it also ends
		// the wait and reports the cancel to the engine.
		mUpdateUi.showDownloadProgress(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		if (task != null) {
		task.cancel();
		
		if (mWaitingInstall) {
		    mWaitingInstall = false;
					
		    BrowserEngine.getInstance().onUpdateCanceled();
		    }
		  }
		}
		});
		}else{
			mUpdateUi.showNoSdcardTip(this);
		}
	}
	
	/**
	 * Starts the download through UpdateDownloadManager, with a listener that records cancellation
	 * and watches for length mismatches.
	 */
	void registerDownloadObserver(final UpgradeRsp rsp) {
		UpdateDownloadManager.getInstance().startDownload(rsp, new DownloadTaskManager.TaskDeleteListener() {
			// Makes sure the canceled state is set at most once for this download, even if the
			// deletion is reported several times.
			boolean notified = false;
			
			@Override
			public void notifyTaskDeleted(DownloadRequest r) {
				if (r != null && !TextUtils.isEmpty(r.url) && r.url.equals(rsp.taskUrl)) {
					if (!notified) {
						notified = true;
						
						UpdateNotifyManager.getInstance().setDownloadCanceled(true);
					}
				}
			}
			
			@Override
			public void notifyTaskLength(DownloadTask task, long alreadyWritelen, long totalLen) {
				if (task != null) {
					if (task.getTaskUrl().equals(rsp.taskUrl)) {	
						// A nonzero written length that differs from the declared total is treated
						// as a swapped file. For example, 1,200,000 of 1,500,000 bytes is
						// reported, the task is deleted, and the download switches to newTaskUrl.
						// A written length of 0 never triggers this.
						if (alreadyWritelen != totalLen && alreadyWritelen != 0) {
							reportDownloadHijack(rsp.taskUrl, rsp.newTaskUrl, alreadyWritelen, totalLen);
							BrowserEngine.getInstance().getDownloadTaskManager().deleteTask(task.getTaskId(), true);
							
							UpdateDownloadManager.getInstance().switchDownloadUrl(rsp.newTaskUrl);
							
							StatManager.getInstance().userBehaviorStatistics("AWNS002");
						}
					}
					
					// For type 3 this check runs for every reported task, not only the one
					// matching taskUrl, and reports the fileUrl pair without switching URLs.
					if (rsp.updateType == 3) {
						if (alreadyWritelen != totalLen && alreadyWritelen != 0) {
							StatManager.getInstance().userBehaviorStatistics("AWNS003");

							reportDownloadHijack(rsp.fileUrl, rsp.newFileUrl, alreadyWritelen, totalLen);
						}
					}
				}
			}

		}, false);
	}

	/**
	 * Lengths are sent as decimal strings; callers pass the written length as OriginalFileSize and
	 * the declared total as NewFileSize.
	 */
	void reportDownloadHijack(String url, String real_url, long len, long real_len) {
		HashMap<String, String>statmap = new HashMap<String, String>();
		statmap.put("OriginalUrl", url);
		statmap.put("NewUrl", real_url);
		statmap.put("OriginalFileSize", "" + len);
		statmap.put("NewFileSize", "" + real_len);
		
		BeaconReporter.getInstance().report("MTT_STAT_DOWNLOAD_HIJACK_INFO", statmap);
	}

	/**
	 * Shown for every failed APK task whose status is not 6.
	 */
	void resetUpdateView() {
		mUpdateUi.dismissProgress();

		mUpdateUi.showDownloadFailed(this);
	}

	/**
	 * Relies on mApkFile being set by handleMessage just before; a .qbx file goes to QbxHandler
	 * along with its task, and anything else is installed as an APK.
	 */
	void openDownloadedFile(final DownloadTask task) {	
		mUpdateUi.dismissProgress();
		if (mApkFile != null && mApkFile.getName().endsWith(".qbx")) {
			QbxHandler.getInstance().install(task);
		} else {
			onDownloadComplete(mApkFile);
		}
	}

	/**
	 * Finds the file to open: type 3 uses the stored auto-update path, and other types use the
	 * latest task for taskUrl. With neither, path stays empty and the install button only
	 * dismisses the dialog.
	 */
	void showUpdateDialog(final UpgradeRsp rsp) {
		String tmp = "";
		
		if (rsp.updateType == 3) {
			tmp = BrowserEngine.getInstance().getPublicSettings().getAutoUpdatePath();
		} else {
			DownloadTask task = BrowserEngine.getInstance().getDownloadTaskManager().findLatestTaskByUrl(rsp.taskUrl);
			if (task != null) {
				tmp = task.getFileFolderPath() + File.separator + task.getFileName();
			}
		}
		
		final String path = tmp;
		
		mUpdateUi.showUpdateDialog(rsp, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case 100:
					if (!TextUtils.isEmpty(path)) {
						FileTypeUtils.openFile(path, 3);
					}
					
					UpdateTipManager.getInstance().onInstallClicked();
					mUpdateUi.dismissUpdateDialog();	
					
					break;
				case 101:
					mUpdateUi.dismissUpdateDialog();
					
					break;
				default:
					
					break;
				}
			}
		}, true);
	}
	
	/**
	 * A packet that fails to decode is dropped silently; decoded packets are always handled as
	 * manual.
	 */
	void parseResponse(byte[] bytes, boolean suppressed) {
        UniPacket packet = new UniPacket();

        try {
            packet.decode(bytes);
        } catch(Exception e) {
            return;
        }

        handlePacket(packet, true, suppressed);
    }
	
	/**
	 * Handling is posted to the engine's handler, and a suppressed reply is read but ignored. A
	 * packet without upgradeRsp answers a manual check with code 0, the success prompt; a null
	 * packet does nothing.
	 */
	public void handlePacket(final UniPacket packet, final boolean manual, final boolean suppressed) {
		if (packet != null) {
			final UpgradeRsp rsp = (UpgradeRsp) packet.get("upgradeRsp");
			if (rsp != null) {
				BrowserEngine.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!suppressed) {
							handleResponse(rsp, manual);
						}
					}
				});
			} else if (manual) {
				sendDelayedMessage(0, null);
			}
		}
	}

	class DownloadObserver implements TaskObserver {
		@Override
		public void onTaskCompleted(Task task) {
			// Base download tasks of type 1 carry an update reply, other base types are ignored,
			// and parse errors are swallowed. Every other task is an APK download that completes
			// through the handler.
			if (task instanceof com.tencent.mtt.base.download.DownloadTask) {
				final com.tencent.mtt.base.download.DownloadTask fileTask = (com.tencent.mtt.base.download.DownloadTask) task;
				
				try {
					switch (task.mTaskType) {
					case 1:
						parseResponse(fileTask.getResponseData(), false);
						break;
					default:
						break;
					}
				} catch(Exception e) {
					
				}
			} else {
				sendDelayedMessage(MSG_TASK_COMPLETED, task);
			}
		}

		@Override
		public void onTaskCreated(Task task) {
		}

		@Override
		public void onTaskExtEvent(Task task) {
		}

		@Override
		public void onTaskFailed(Task task) {
			// A failed type-1 reply download is reported to the WUP manager as a failed request.
			if (task instanceof com.tencent.mtt.base.download.DownloadTask) {
				try {
				switch (task.mTaskType) {
				case 1:
					BrowserEngine.getInstance().getWupManager().onRequestFailed(null, true);
				break;
				}
				} catch (Exception e) {
					
				}
			} else {
				((DownloadTask)task).resetRuntimeState();
				
				// The failed view appears for every status except 6; the cast above assumes every
				// non-base task is a browser DownloadTask.
				if (task.getStatus() != 6) {
					sendDelayedMessage(MSG_TASK_FAILED, task);
				}
			}
		}

		@Override
		public void onTaskProgress(Task task) {
			// Progress is posted for every task, and handleMessage casts it to DownloadTask to
			// read the percentage.
			sendDelayedMessage(MSG_TASK_PROGRESS, task);
		}

		@Override
		public void onTaskStarted(Task task) {
		}
		
	}

	class UpdateHandler extends Handler {
		public UpdateHandler(Looper looper) {
			super(looper);
		}

		/**
		 * The first-update setting holds "version:count". With current version 1.0 and stored
		 * "1.0:2", this shows inform_3 and stores "1.0:3". The next call shows inform_4 and stores
		 * "1.0:4", and from then on the default text appears while the count keeps rising. A
		 * stored "0.9:5" or an empty value shows the default text and stores "1.0:2".
		 */
		private void showSuccessPrompt() {
			Drawable icon = SkinStrings.getDrawable(R.drawable.theme_update_success_normal);
			String ver = BrowserEngine.getInstance().getPublicSettings().getFirstUpdate();
			
			if (!TextUtils.isEmpty(ver)) {
				StringTokenizer st = new StringTokenizer(ver, ":");
				String content = ver;
				int id = 0;
				
				if (st.hasMoreTokens()) {
				    content = st.nextToken();
				}

				if (st.hasMoreTokens()) {
				    String counter = st.nextToken();
				    
				    try {
				        id = Integer.parseInt(counter);
				    } catch(Exception e) {
				        // A non-numeric count hides the loading view and leaves id at 0, so the
				        // default text shows and a count of 1 is stored.
				        mUpdateUi.hideLoading();
				    }
				}

				if (content.equalsIgnoreCase(VersionUtils.getVersionName())) {
                    if (content.length() > 0) {
                        switch (id) {
                        case 2: {
                            mUpdateUi.showResult(icon, SkinStrings.getString(R.string.update_success_inform_3));
                            break;
                        }
                        case 3: {
                            mUpdateUi.showResult(icon, SkinStrings.getString(R.string.update_success_inform_4));
                            break;
                        }
                        default: {
                            mUpdateUi.showResult(icon, SkinStrings.getString(R.string.update_success_inform_2));
                            break;
                        }
                        }

                        // The next call with the same version reads this incremented count, which
                        // moves the text from inform_3 to inform_4 and then to the default.
                        ++id;

                        BrowserEngine.getInstance().getPublicSettings().setFirstUpdate(VersionUtils.getVersionName() + ":" + Integer.toString(id));
                        return;
                    }
                }
            
                // Reached when the stored version differs from the current one; the count restarts
                // at 2.
                mUpdateUi.showResult(icon, SkinStrings.getString(R.string.update_success_inform_2));
                BrowserEngine.getInstance().getPublicSettings().setFirstUpdate(VersionUtils.getVersionName() + ":" + Integer.toString(2));
            } else {
                  mUpdateUi.showResult(icon, SkinStrings.getString(R.string.update_success_inform_2));
                  BrowserEngine.getInstance().getPublicSettings().setFirstUpdate(VersionUtils.getVersionName() + ":" + Integer.toString(2));
            }
		}

		private void showInstallDialog(Message msg) {
			// Set before the dialog opens, so resumePendingInstall and the cancel buttons see a
			// forced update in progress.
			mWaitingInstall = true;
			final UpgradeRsp rsp = (UpgradeRsp) msg.obj;
			
			if (rsp != null) {
				mUpdateUi.showForceUpdateDialog(rsp, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (((UiWidget)v).getId()) {
						case 100:
							// The forced dialog downloads through startDownload with the progress
							// view, unlike the new-version dialog, which uses
							// registerDownloadObserver.
							startDownload(rsp);
							mUpdateUi.dismissForceUpdateDialog();
							break;
						case 101:
							mWaitingInstall = false;
							BrowserEngine.getInstance().onUpdateCanceled();
							mUpdateUi.dismissForceUpdateDialog();
							break;
						default:
							break;
						}
					}
				});
			}
		}

		private void notifyListener(Message msg) {
			final UpgradeRsp rsp = (UpgradeRsp) msg.obj;

			if ((rsp != null) && (mListener != null)) {
				mListener.onUpdateReceived(rsp);
			}
		}

		private void showNewVersionDialog(Message msg) {
			final UpgradeRsp rsp = (UpgradeRsp) msg.obj;
			
			if (rsp != null) {
				StatManager.getInstance().userBehaviorStatistics("N208");
				
				// Confirming (id 100) hands the download to UpdateDownloadManager through
				// registerDownloadObserver; dismissing (id 101) only closes the dialog.
				mUpdateUi.showUpdateDialog(rsp, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (((UiWidget)v).getId()) {
						case 100:
							registerDownloadObserver(rsp);
							StatManager.getInstance().userBehaviorStatistics("N218");
							mUpdateUi.dismissUpdateDialog();
							break;
						case 101:
							mUpdateUi.dismissUpdateDialog();
							StatManager.getInstance().userBehaviorStatistics("N219");
							break;
						default:
							break;
						}
					}
				}, false);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			DownloadTask task;

			// Codes 0 to 5 come from dispatchByStatus and handlePacket; codes 1000 and above come
			// from download callbacks and request results.
			switch (msg.what) {
			case MSG_TASK_PROGRESS:
				task = (DownloadTask) msg.obj;
				mUpdateUi.setProgress(task.getProgress());
				break;
			case MSG_TASK_COMPLETED:
				task = (DownloadTask) msg.obj;
				
				// mApkFile must be set before openDownloadedFile, which reads it to choose between
				// a qbx install and an APK install.
				mApkFile = new File(task.getFileFolderPath(), task.getFileName());
				openDownloadedFile(task);
				
				break;
			case MSG_TASK_FAILED:
				resetUpdateView();
				break;
			case MSG_REQUEST_FAILED: {
			    mUpdateUi.showResult(SkinStrings.getDrawable(R.drawable.theme_about_error_icon),
			    		SkinStrings.getString(R.string.about_fail_update_version_check));
			    
			    break;
			}
			case MSG_HIDE_PROGRESS:
				mUpdateUi.hideLoading();
				break;
			case MSG_SHOW_UPDATE_DIALOG:
				final UpgradeRsp rsp = (UpgradeRsp) msg.obj;
				if(rsp != null) {
					showUpdateDialog(rsp);
				}
				break;
			case MSG_SHOW_SUCCESS:
				showSuccessPrompt();
				break;
			case TYPE_AUTO:
				showNewVersionDialog(msg);
				
				break;
			case 2:
				showInstallDialog(msg);
				
				break;
			case 3:
				notifyListener(msg);
				
				break;
            case 5: {
                final UpgradeRsp dataRsp = (UpgradeRsp) msg.obj;
                PendingUpdateManager.getInstance().showPendingTip(dataRsp);
                break;
            }
			}
		}
	}

	/**
	 * Bound to the main looper. Field initializers run before the constructor body, so the handler
	 * exists before any message can be posted.
	 */
	UpdateHandler mHandler = new UpdateHandler(Looper.getMainLooper());
	
	public void setListener(UpdateListener listener) {
		mListener = listener;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

}
