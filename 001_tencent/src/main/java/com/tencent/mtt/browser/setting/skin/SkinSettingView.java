/*
 * Hosts the skin settings page. activate() starts a background HandlerThread with a MessageHandler
 * and builds the grid, whose SkinAdapter calls back here for clicks and edit mode. Downloads, skin
 * selection and file deletion are posted to that thread with short delays, so scheduleDownload,
 * scheduleDelete and applyAndSave need activate() to have run first. The view registers with the
 * skin manager and the screen rotate manager on construction, and leaves both and quits the thread
 * when detached. Selection callbacks update the saved skin and the grid, rotation changes the
 * column count, and edit mode drives the title bar through the PageStack.
 */
package com.tencent.mtt.browser.setting.skin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.common.http.Apn;
import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.DownloadTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;
import com.tencent.mtt.browser.setting.core.SkinManager;
import com.tencent.mtt.browser.setting.page.SettingPage;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.recyclerview.QBGridLayoutManager;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SkinSettingView extends QBFrameLayout implements SettingPage, ScreenRotateManager.ScreenChangeListener, SkinListener {

	public Context context;

	EditableRecyclerView recyclerView;

	public SkinAdapter skinAdapter;

	SkinManager settingsManager;

	PublicSettings skinConfig;

	ScreenRotateManager skinCenter;

	/**
	 * Null until activate(); every schedule method posts to it without a null check.
	 */
	MessageHandler handler;

	/**
	 * Name of the skin whose download downloadSkin started most recently.
	 */
	String currentSkinName;

	/**
	 * Created once by activate(). Because it stays non-null, activate() never runs its setup
	 * again, even after releaseHandler quits the looper.
	 */
	HandlerThread handlerThread;

	long lastActionTime = 0;

	PageStack functionWindow;

	DownloadTaskManager downloadManager;

	public String skinName = "";
	public String skinPath = "";
	public String skinUrl = "";

	/**
	 * Skin most recently passed to applySkin; cleared when the custom wallpaper is selected.
	 */
	public SkinInfo selectedItem;

	/**
	 * Portrait screen width, or on a pad 35 percent of the portrait height, e.g. 2048 * 0.35 =
	 * 716; the grid's row height is scaled from it.
	 */
	private int contentWidth = 0;

	private int screenHeight = 0;

	/**
	 * cardExt of the record matched in onSkinSelected. It is handled only when it contains
	 * "cardext&" and splits on '&' into exactly three parts.
	 */
	public String cardExtUrl = null;

	/*
	 * 设置页面从横版跳转到竖版
	 */
	private boolean rotateFlag = false;

	/**
	 * true between showDeleteDialog and onCancelEdit.
	 */
	public boolean inEditMode = false;

	public WallpaperPreviewView skinLoader = null;

	public SkinSettingView(Context context, Bundle bundle, PageStack functionWindow) {
		super(context);
		this.context = context;

		// The "rotateflag" extra lets onBackPressed restore the orientation before closing.
		if (bundle != null && bundle.containsKey("rotateflag")) {
			rotateFlag = bundle.getBoolean("rotateflag");
		}

		SkinInfo skin = new SkinInfo();
		skin.name = "wallpaper_custom";

		if (!ActivityUtils.isLandscape()) {
			contentWidth = ActivityUtils.getScreenWidth();
			screenHeight = ActivityUtils.getScreenHeight();
		} else {
			contentWidth = ActivityUtils.getScreenHeight();
			screenHeight = ActivityUtils.getScreenWidth();
		}
		if (ActivityUtils.isPad()) {
			contentWidth = (int) ((float) screenHeight * 0.35f);
		}

		this.functionWindow = functionWindow;
		this.downloadManager = BrowserEngine.getInstance().getDownloadTaskManager();
		this.settingsManager = BrowserEngine.getInstance().getSkinManager();
		// Both registrations are undone in onDetachedFromWindow.
		this.settingsManager.addListener(this);
		this.skinConfig = BrowserEngine.getInstance().getPublicSettings();
		this.skinCenter = BrowserEngine.getInstance().getScreenRotateManager();
		this.skinCenter.addScreenChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Quitting the looper first discards queued download, select and delete messages, so they
		// do not run after the view leaves the window.
		releaseHandler();
		this.settingsManager.removeListener(this);
		this.skinCenter.removeScreenChangeListener(this);
		if (recyclerView != null) {
			recyclerView.notifyEvent(69634);
		}
		super.onDetachedFromWindow();
	}

	public void releaseHandler() {
		// Checks that the thread is alive and has a looper; a RuntimeException while quitting is
		// ignored.
		if (handlerThread != null && handlerThread.isAlive() && handlerThread.getLooper() != null) {
			try {
				handlerThread.getLooper().quit();
			} catch (RuntimeException e) {
				;
			}
		}
	}

	private void initRecycler() {
		// Row height scaled from contentWidth at 348/720, e.g. 348 pixels when contentWidth is
		// 720.
		int rowHeight = contentWidth * 348 / 720;
		recyclerView = new EditableRecyclerView(getContext(), true, false, 2) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				// Every layout pass uses rowHeight in place of the given top coordinate.
				super.onLayout(changed, l, rowHeight, r, b);
			}
		};
		skinAdapter = new SkinAdapter(recyclerView);
		// settingView is set before the adapter is attached, so cells created later carry this
		// view.
		skinAdapter.settingView = this;
		recyclerView.setEditableAdapter(skinAdapter);
		recyclerView.setDragEnabled(false);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// In landscape, when three rows fit in the portrait height, the grid is narrowed to three
		// row heights and centred; e.g. 3 * 348 = 1044 < 1280 gives a grid 1044 pixels wide.
		if (ActivityUtils.isLandscape() && rowHeight * 3 < screenHeight) {
			lp.width = rowHeight * 3;
		}
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		this.addView(recyclerView, lp);
	}

	public void showDeleteDialog() {
		// Called on entering edit mode and on each long click; each call replaces the page's
		// current title bar state.
		inEditMode = true;
		List<Integer> index = skinAdapter.getSelectedPositions();
		final PageState state = new PageState();
		state.leftType = 105;
		state.title = SkinStrings.getString(R.string.skin_edit_title);
		state.leftText = SkinStrings.getString(R.string.file_edit_done);
		state.primaryType = 107;
		state.leftListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recyclerView != null) {
					recyclerView.exitEditMode();
				}
			}
		};
		state.titleVisible = true;
		state.rightType = 105;
		state.rightText = SkinStrings.getString(R.string.skin_delete_button);
		state.secondaryType = 102;
		// The delete button starts enabled only if something is already selected;
		// updateDeleteButton keeps it current afterwards.
		state.rightFlag = (index == null || index.isEmpty()) ? false : true;
		state.rightListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				final DialogBuilder builder = new DialogBuilder();
				builder.setPositiveButton(SkinStrings.getString(R.string.delete), 2);
				builder.setNegativeButton(SkinStrings.getString(R.string.cancel));
				final ButtonDialog dialog = builder.create();
				dialog.setMessage(SkinStrings.getString(R.string.skin_delete_confirm));
				dialog.setButtonListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						// Only the button with id 100 deletes; every button press dismisses the
						// dialog.
						if (id == 100) {
							onDeleteConfirmed();
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		};

		if (functionWindow != null) {
			functionWindow.replaceCurrent(state);
		}

		StatManager.getInstance().userBehaviorStatistics("H103");
	}

	public void onCancelEdit() {
		inEditMode = false;
		if (functionWindow != null) {
			// Takes the edit title bar off the page stack.
			functionWindow.hideCurrent();
		}
	}

	public void scheduleDownload(SkinInfo skinInfo) {
		// Only skins not yet installed (type 5) are downloaded. The work runs on the handler thread
		// after 300 ms.
		if (skinInfo.type == 5) {
			handler.sendMessageDelayed(handler.obtainMessage(MSG_DOWNLOAD, skinInfo), 300);
		}
	}

	/**
	 * Runs on the handler thread. It returns without downloading on a null skin, on no network
	 * (after a toast) or on an empty resolved URL. Otherwise it marks the skin pending, records it
	 * as the manager's current skin and queues a fresh download.
	 */
	void downloadSkin(SkinInfo skinInfo) {
		String url = null;
		if (skinInfo == null) {
			return;
		}
		// The seeded URLs are relative to the server the WUP address setting names.
		url = UrlCheckUtils.resolveUrl(skinConfig.getTestEnvironmentWupAddress(), skinInfo.url);
		if (!Apn.isNetworkConnected()) {
			Toast2.show(SkinStrings.getString(R.string.skin_download_no_network), 0);
			return;
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}

		settingsManager.currentSkin = skinInfo.name;
		this.currentSkinName = skinInfo.name;
		if (skinInfo != null) {
			skinInfo.pending = true;
		}
		// Any existing task for the same URL is deleted first, so the new request starts over.
		DownloadTask task = downloadManager.findTaskByUrl(url);
		if (task != null) {
			downloadManager.deleteTask(task.getTaskId(), true);
		}

		DownloadRequest param = new DownloadRequest();
		param.url = url;
		// The file goes into the skin directory under the manager's name for the skin and is
		// neither opened nor overwritten. The skin name is set as the annotation on both the
		// request and the returned task.
		param.fileName = settingsManager.getSkinFileName(skinInfo);
		param.note = skinInfo.description;
		param.fileFolderPath = AppUtils.getSkinDir().getPath();
		param.autoOpen = false;
		param.autoStartOnWifi = false;
		param.overwrite = false;
		param.flag |= 0x20;
		param.annotation = skinInfo.name;
		task = downloadManager.addRequest(param);
		if (task != null) {
			task.setAnnotation(skinInfo.name, true);
		}
	}

	public void scheduleDelete(SkinInfo skinInfo) {
		// Runs deleteSkinFile on the handler thread 100 ms later; deleteCheckedItems calls this
		// once per removed skin.
		handler.sendMessageDelayed(handler.obtainMessage(MSG_DELETE, skinInfo), 100);

		StatManager.getInstance().userBehaviorStatistics("H104");
	}

	void deleteSkinFile(SkinInfo skinInfo) {
		// Only cached records are removed. The record goes through the skin manager first, and the
		// file or directory named after the skin in the skin directory is then deleted on a
		// separate thread, with errors ignored.
		if (skinInfo != null && settingsManager.isSkinRecordCached(skinInfo)) {
			settingsManager.removeSkin(0, settingsManager.getSkinIndex(skinInfo.name), skinInfo.name);
			final String path = AppUtils.getSkinDir().getAbsolutePath() + "/" + skinInfo.name;
			new Thread() {
				@Override
				public void run() {
					try {
						File file = new File(path);
						if (file != null && file.exists()) {
							FileUtils.delete(file);
						}
					} catch (Exception e) {

					}
				};
			}.start();
		}
	}

	public void applyAndSave(SkinInfo skinInfo) {
		// The skin is marked and saved at once on the calling thread; the manager's selection
		// follows on the handler thread.
		if (skinInfo != null) {
			applySkin(skinInfo);

			// Dropping any pending update means quick taps select only the last skin: tapping A
			// and then B within 200 ms makes the manager select only B.
			handler.removeMessages(MSG_UPDATE);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE, skinInfo.name), 200);
		}
	}

	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on handlerThread; each case checks the payload type before using it.
			Object obj = msg.obj;
			switch (msg.what) {
			case MSG_DOWNLOAD:
				if (obj != null && obj instanceof SkinInfo) {
					downloadSkin((SkinInfo) obj);
				}
				break;
			case MSG_UPDATE:
				if (obj != null && obj instanceof String) {
					settingsManager.selectSkin((String) obj);
				}
				break;
			case MSG_DELETE:
				if (obj != null && obj instanceof SkinInfo) {
					deleteSkinFile((SkinInfo) obj);
				}
				break;
			}
		}
	};

	public void applySkin(SkinInfo skin) {
		if (skin != null) {
			selectedItem = skin;

			// Skins still to download are saved as the skin but do not refresh the grid.
			if (selectedItem.type != 5) {
				if (recyclerView != null) {
					recyclerView.notifyEvent(69633);
				}
			}
			// The name is saved to BootSettings for every skin, including type 5 skins that are
			// not installed yet.
			BootSettings.getInstance().setSkin(selectedItem.name);
		}
	}

	/**
	 * Runs on the main thread, and only closes the host page on MSG_FINISH.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_FINISH:
				functionWindow.finishHost();
				break;
			}
		}
	};

	@Override
	public void onScreenChange(Activity activity, int orientationNwill) {
		// Only rotations of this view's own activity are handled.
		if (activity == this.getContext()) {
			if (recyclerView != null) {
				// Row height here is contentWidth * 320 / 720. With contentWidth 720 and portrait
				// height 1280, 3 * 320 = 960 fits, so landscape gets three columns.
				int rowHeight = contentWidth * 320 / 720;
				// Fresh full-size params drop the three-row width limit set in initRecycler.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				boolean landScape = ActivityUtils.isLandscape() && rowHeight * 3 < screenHeight;
				if (landScape) {
					recyclerView.setLayoutManager(new QBGridLayoutManager(getContext(), 3));
				} else {
					recyclerView.setLayoutManager(new QBGridLayoutManager(getContext(), 2));
				}
				recyclerView.setLayoutParams(lp);
			}

			if (skinAdapter != null) {
				// The items are re-padded so the last row fits the new column count.
				skinAdapter.refreshItems();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean handle = false;
		if (functionWindow != null) {
			// The title bar state is hidden on every back press, before the cases below.
			functionWindow.hideCurrent();
		}

		// In edit mode, editing is left and the press is consumed. Otherwise, a page opened with
		// rotateflag while in landscape requests another orientation and closes the host 700 ms
		// later. In all other cases false is returned.
		if (recyclerView != null && recyclerView.editMode == 1) {
			recyclerView.exitEditMode();
			handle = true;
		} else if (rotateFlag && ActivityUtils.isLandscape()) {
			BrowserEngine.getInstance().getScreenRotateManager().requestOrientation(null, 3, 1);
			mainHandler.sendEmptyMessageDelayed(MSG_FINISH, 700);
			handle = true;
		}

		return handle;
	}

	@Override
	public void onSkinDownloaded(int progress, String skinURL) {
	}

	@Override
	public void onSkinFailed(int progress, String skinURL) {
	}

	@Override
	public void onSkinChanged(int progress, String skinURL) {
	}

	@Override
	public void onSkinDeleted(int progress, String skinURL) {
	}

	@Override
	public void onSkinQueued(int progress, String skinURL) {
		// Forwards to onSkinChanged, which does nothing here.
		onSkinChanged(progress, skinURL);
	}

	@Override
	public void onSkinRemoved(String skinURL) {
	}

	@Override
	public void onSkinSelected(String skinURL) {
		// An empty name is ignored. Every record with a matching name stores its cardExt and is
		// applied, which also saves it to BootSettings.
		if (TextUtils.isEmpty(skinURL)) {
			return;
		}
		List<SkinInfo> skins = settingsManager.getSkinRecords();
		if (skins != null) {
			for (SkinInfo skin : skins) {
				if (skin != null && TextUtils.equals(skin.name, skinURL)) {
					this.cardExtUrl = skin.cardExt;
					applySkin(skin);
				}
			}

			// 当前为自定义壁纸，需要把skin全部选中取消
			if (skinURL.equals("wallpaper_custom")) {
				selectedItem = null;
			}
			if (recyclerView != null) {
				recyclerView.notifyEvent(69633);
			}

			// 卡片拓展内容处理
			if (!TextUtils.isEmpty(this.cardExtUrl) && this.cardExtUrl.contains("cardext&")) {
				// The value must split into exactly three parts with a whole number in the middle,
				// e.g. "cardext&2&abc" gives kind 2 and argument "abc"; anything else is dropped.
				String[] urlInfo = this.cardExtUrl.split("&");
				if (urlInfo != null && urlInfo.length == 3) {
					try {
						int kind = Integer.valueOf(urlInfo[1]).intValue();
						BrowserEngine.getInstance().getCardManager().handleCardExt(kind, urlInfo[2]);
					} catch (NumberFormatException e) {
					}
				}
			}
		}
	}

	@Override
	public void activate() {
		// Only the first call does anything. The handler is created before the grid so clicks can
		// post work at once.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("SkinSettingView_HandlerThread");
			handlerThread.start();
			handler = new MessageHandler(handlerThread.getLooper());
			initRecycler();
			requestLayout();
			invalidate();
		}
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void destroy() {
	}

	public void onDeleteConfirmed() {
		if (skinAdapter != null) {
			// Selected skins are removed before edit mode is left.
			skinAdapter.deleteCheckedItems();
		}

		if (recyclerView != null) {
			recyclerView.exitEditMode();
		}
	}

	public void updateDeleteButton() {
		int selectCount = 0;
		if (skinAdapter != null) {
			List<Integer> index = skinAdapter.getSelectedPositions();
			selectCount = (index == null || index.isEmpty()) ? 0 : index.size();
		}

		// Unlike other methods here, this uses functionWindow without a null check, so the page
		// must have been given one.
		PageState state = functionWindow.getCurrentState();
		state.rightFlag = selectCount > 0 ? true : false;
		functionWindow.replaceWith(null, state);
	}

	public void releaseLoader() {
		// Hides the preview and drops the reference, so later calls do nothing until a new preview
		// is set.
		if (skinLoader != null) {
			skinLoader.hide();
			skinLoader = null;
		}
	}

	/**
	 * Message codes: the first three go to handler on the background thread, and MSG_FINISH goes
	 * to mainHandler.
	 */
	private static final int MSG_DOWNLOAD = 0x10002;
	private static final int MSG_UPDATE = 0x10003;
	private static final int MSG_DELETE = 0x10006;
	private static final int MSG_FINISH = 0x10007;

}
