/*
 * Supplies the rows and tap handling of a video file-listing page in the file browser.
 * loadFileList fills fileList either from the folder passed in the page bundle under "movieInfos"
 * (page type 6) or from a FileQueryManager query, sometimes putting a synthetic directory row
 * first. getItemType, onCreateViewHolder, bindFileItem and configureFileItem turn each entry of
 * the inherited items list into a view, and addSeparators sorts items while keeping the synthetic
 * row on top. openItem opens an episode window, launches or offers to download an external
 * file-manager app, or pushes a page-type-6 param whose bundle the next page's loadFileList reads.
 */
package com.tencent.mtt.browser.file;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.PackageUtils;
import com.tencent.mtt.base.utils.FileFilterUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.base.wup.WupManager;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.db.VideoDbUtils;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the video category; it reuses FileListAdapter2's loading, selection and status
 * plumbing and overrides row typing, view creation, binding and navigation.
 */
public class MovieFilePage extends FileListAdapter2 {

	/**
	 * View-type ids shared by getItemType, onCreateViewHolder, bindFileItem, onBindWorkHolder and
	 * openItem; this class's getItemType returns only the last two itself, so the first two reach
	 * onCreateViewHolder only through super.getItemType.
	 */
	private static final int TYPE_ITEM = 3;
	private static final int TYPE_CACHElist = 4;
	private static final int TYPE_AITENCENTVIDEOlist = 7;
	private static final int TYPE_WeChatVideo = 8;

	public MovieFilePage(final FileBrowserController fileBrowser, final FilePageParam pageParam, final EditableRecyclerView recyclerView) {
		super(fileBrowser, pageParam, recyclerView, false);
		// Row height read once here and applied to the AutoHideFileBar rows' layout params in
		// onCreateViewHolder.
		itemHeight = SkinStrings.getDimensionPixelSize(R.dimen.file_movie_item_height);
	}

	@Override
	protected void loadFileList() {
		// Page type 6 is the folder page that openItem pushes, carrying the tapped folder's
		// FSFileInfo in pageBundle under "movieInfos".
		if (pageParam.pageType == 6) {
			if (pageParam.pageBundle != null) {
				final FSFileInfo parent = pageParam.pageBundle.getParcelable("movieInfos");
				if (parent != null) {
					final ArrayList<FSFileInfo> items = FileListUtils2.listFiles(parent);
					// When the folder lists nothing or null, fileList is not reassigned and keeps
					// whatever it held before.
					if (null != items && items.size() > 0) {
						fileList = new ArrayList<FSFileInfo>();
						fileList.addAll(items);
						// When the parent has a non-empty sourceType that passes the prefix check,
						// a non-editable directory row for movieFolder is prepended; e.g. 3 listed
						// files give a row with subFileCount 3 and a list of 4.
						if(!TextUtils.isEmpty(parent.sourceType) && parent.sourceType.startsWith("")){
							final FSFileInfo first = new FSFileInfo();
							first.fileName = FileListUtils2.movieFolder;
							first.filePath = FileListUtils2.movieFolder;
							first.parentPath = parent.filePath;
							first.subFileCount = items.size();
							first.sourceType = parent.sourceType;
							first.isDirectory = true;
							first.editable = false;
							fileList.add(0,first);
						}
						
					} 
				}
			} 
		} else {
			final Bundle data = new Bundle();
			data.putByte("fileType", FilePageParam.getFileType(pageParam.contentType));
			// Other page types query every file of the page's content type, passed as a file-type
			// byte in the bundle.
			fileList = FileQueryManager.getInstance().queryFiles((byte) 0, data);
			// In select mode the synthetic row is not added, so it can never be picked.
			if (!browser.isSelectMode()) {
				if (fileList != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// The row is added only when the named package is installed, and only if the
					// query returned a list.
					if (PackageUtils.isInstalled("com.tencent.mm", MttApplication.sContext)) {
						final FSFileInfo first = new FSFileInfo();
						first.fileName = FileListUtils2.wechatFolder;
						first.filePath = FileListUtils2.wechatFolder;
						first.isDirectory = true;
						first.editable = false;
						// Index 0 puts it first; getItemType later recognises it by its filePath,
						// not by its position.
						fileList.add(0, first);
					}
				}
			}
			
		}

	}

	/** The page's own rows: the WeChat-video row, and a video-cache row (an episode as its extra). */
	@Override
	public int getItemType(final int position) {
		final FSFileInfo info = items.get(position);
		// Rows are typed by content, not position: a path equal to wechatFolder marks the
		// synthetic row, and an episode object in extra marks an episode row.
		if (StringUtils.isStringEqual(FileListUtils2.wechatFolder, info.filePath)) {
			return TYPE_WeChatVideo;
		}
		return info.extra instanceof H5VideoEpisodeInfo ? TYPE_AITENCENTVIDEOlist : super.getItemType(position);
	}

	@Override
	public EditableViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// Stays null for any view type outside the four cases, leaving a holder with no content
		// view; bindFileItem returns early on such a holder.
		FileItemBase view = null;
		boolean selectable = true;
		final FileItemHolder holder = new FileItemHolder(1);
		switch (viewType) {
		case TYPE_CACHElist:
			view = new FileItemBase(parent.getContext(), 1);
			view.singleLine = true;
			view.showArrow = true;
			view.setThumbnail(new byte[]{});
			view.setDisplayMode((byte) 0);
			view.setEventListener(this);
			view.init();
			holder.checkBoxView = view.checkBoxView;
			// Cache-list rows are editable only outside select mode; every other type keeps
			// canEdit true.
			selectable = browser.isSelectMode() ? false : true;
			break;
		case TYPE_ITEM:
			view = new FileItemBase(parent.getContext(), 1);
			view.singleLine = true;
			view.showArrow = false;
			view.setThumbnail(new byte[]{});
			view.setDisplayMode((byte) 0);
			view.setEventListener(this);
			view.init();
			holder.checkBoxView = view.checkBoxView;
			selectable = true;
			break;
		case TYPE_AITENCENTVIDEOlist:
			// The third argument is false in select mode; the explicit MATCH_PARENT by itemHeight
			// params give this bar the same height as the movie rows.
			AutoHideFileBar vitem = new AutoHideFileBar(browser.context, 1, !browser.isSelectMode());
			vitem.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			vitem.setThumbnail(new byte[]{0});
			vitem.setDisplayMode((byte) 0);
			vitem.setEventListener(this);
			// Long-press is turned off so these rows cannot start multi-selection.
			vitem.setLongClickable(false);
			vitem.singleLine = true;
			vitem.showArrow = false;
			vitem.init();
			vitem.setIconResource(R.drawable.file_icon_videocache_bg);
			holder.checkBoxView = vitem.checkBoxView;
			view = vitem;
			break;
		case TYPE_WeChatVideo:
			AutoHideFileBar wechatitem = new AutoHideFileBar(browser.context, 1, !browser.isSelectMode());
			wechatitem.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			wechatitem.setThumbnail(new byte[]{0});
			wechatitem.setDisplayMode((byte) 0);
			wechatitem.setEventListener(this);
			wechatitem.setLongClickable(false);
			wechatitem.singleLine = true;
			wechatitem.showArrow = true;
			wechatitem.init();
			wechatitem.setIconResource(R.drawable.file_icon_weixinvideo_bg);
			holder.checkBoxView = wechatitem.checkBoxView;
			view = wechatitem;
			break;
		default:
			break;
		}
		holder.contentView = view;
		holder.canEdit = selectable;
		return holder;
	}

	@Override
	protected void bindFileItem(final EditableViewHolder holder, final int position, final int viewType) {
		View item = holder.contentView;
		// Guards against holders built for an unknown view type, whose contentView is null.
		if (null == item || !(item instanceof FileItemBase)) {
			return;
		}
		FileItemBase fileItem = (FileItemBase) item;
		FSFileInfo info = items.get(position);
		boolean selectable = true;
		// Folders cannot be selected in select mode, and episode and synthetic rows never can.
		if (browser.isSelectMode() && info.isDirectory) {
			selectable = false;
		} else if (viewType == TYPE_AITENCENTVIDEOlist || viewType == TYPE_WeChatVideo) {
			selectable = false;
		}
		holder.setSelectable(selectable);
		fileItem.setData(info);
		fileItem.refreshThumb();

		// Status is looked up by path; a directory with no entry gets a fresh FileItemInfo holding
		// only its path, while a file with no entry passes null.
		FileStatusCache.FileItemInfo fileitemInfo = statusMap.get(info.filePath);
		if (fileitemInfo == null && info.isDirectory) {
			fileitemInfo = new FileStatusCache.FileItemInfo();
			fileitemInfo.path = info.filePath;
		}
		fileItem.setStatus(fileitemInfo);
		fileItem.updateLayout();
		// AutoHideFileBar rows are forced out of highlight and select mode, and
		// setSelectable(false) here overrides the earlier call for them.
		if (item instanceof AutoHideFileBar) {
			fileItem.setHighlighted(false);
			fileItem.setSelectMode(false);
			holder.setSelectable(false);
			configureFileItem(fileItem, info);
		} else {
			fileItem.setHighlighted(selectable);
			holder.setEditEnabled(selectable);
			// Page type 7 never shows the check box, even for selectable rows.
			fileItem.setSelectMode(pageParam.pageType == 7 ? false : selectable);
			/*
			 * 本地视频，视频一律可点击，以便全网视频直接调起 全隐私，调起全网视频列表也需要可点击
			 */
			boolean canClick = true;
			if (browser.isSelectMode()) {
				// In select mode, non-directory m3u8 files are shown inactive; everything else
				// stays clickable.
				if (!info.isDirectory && AppUtils.isFileType(info.fileName, FileTypeUtils.FileExtType.FILE_EXT_M3U8)) {
					canClick = false;
				}
			}
			fileItem.setActive(canClick);
			configureFileItem(fileItem, info);
		}

		// Details are shown only while the browser is in edit mode.
		if (browser.isEditMode()) {
			fileItem.showDetail();
		} else {
			fileItem.hideDetail();
		}

	}

	@Override
	public void onBindWorkHolder(final EditableRecyclerAdapter.ItemHolder holder, final int position, final int type) {
		// The base binding runs first; afterwards cache-list rows have their work mark disabled.
		super.onBindWorkHolder(holder, position, type);

		// The type is recomputed from the position instead of using the type argument.
		final int viewType = getItemType(position);
		if (viewType == TYPE_CACHElist) {
			if (holder.workMarkView != null) {
				holder.workMarkView.setEnabled(false);
			}
		}
	}

	@Override
	protected void configureFileItem(final FileItemBase fileItem, final FSFileInfo info) {
		// set icon
		if (null != info.folderPath) {
			// Entries with a folderPath get icon type 5, all others icon type 1.
			fileItem.setIconType((byte) 5);
		} else {
			fileItem.setIconType((byte) 1);
		}

		// set content
		if (info.isDirectory) {
			// Directories are told apart by path: the root folder, then the two synthetic rows,
			// which also get the folder icon, then any other folder.
			if (StringUtils.isStringEqual(info.folderPath, FileListUtils2.rootPath)) {
				fileItem.setThumbnail(new byte[]{});
			} else if (StringUtils.isStringEqual(FileListUtils2.movieFolder, info.filePath)) {
				fileItem.setThumbnail(new byte[]{});
				fileItem.setIconResource(R.drawable.filesystem_icon_folder);
			} else if (StringUtils.isStringEqual(FileListUtils2.wechatFolder, info.filePath)) {
				fileItem.setThumbnail(new byte[]{});
				fileItem.setIconResource(R.drawable.filesystem_icon_folder);
			} else {
				if(!TextUtils.isEmpty(info.sourceType) && !info.sourceType.startsWith("")){
					fileItem.setThumbnail(new byte[]{});
				}else{
					fileItem.setThumbnail(new byte[]{});
				}
			}
			// Directories never show a detail thumbnail.
			fileItem.setDetailThumbnail((byte[]) null);
		} else {
			fileItem.setThumbnail(new byte[]{});
			// For files, the restriction check on the path applies only outside select mode.
			if (!browser.isSelectMode() && FileFilterUtils.isRestricted(info.filePath)) {
				fileItem.setDetailThumbnail(new byte[]{});
			} else {
				fileItem.setDetailThumbnail(new byte[]{});
			}
		}
	}

	/**
	 * Saves the paths of the given files, or of the files inside them, together
	 * with their item states.
	 */
	@Override
	public void saveFileList(final ArrayList<FSFileInfo> files, final DownloadTaskManager.DownloadCallback callback) {
		// origins collects every path to save; itemInfos collects one string per path that has a
		// state, so the two lists can differ in length.
		ArrayList<String> origins = new ArrayList<String>();
		ArrayList<String> itemInfos = new ArrayList<String>();
		for (FSFileInfo file : files) {
			// A null listing means the entry is handled as a single file; otherwise only its
			// direct children are saved, not the entry itself.
			ArrayList<FSFileInfo> fArray = FileListUtils2.listFiles(file);
			if (fArray == null) {
				origins.add(file.filePath);
				FileStatusCache.FileItemInfo fileitemInfo = findFileState(file);
				if (fileitemInfo != null) {
					// Fields are joined with no separator: modifiedDate 1000, path "/v/a.mp4",
					// state 2 and detail "ok" give "1000/v/a.mp42ok".
					itemInfos.add(file.modifiedDate + file.filePath + fileitemInfo.state + fileitemInfo.detail);
				}
			} else {
				for (FSFileInfo f : fArray) {
					origins.add(f.filePath);
					FileStatusCache.FileItemInfo fileitemInfo = findFileState(f);
					if (fileitemInfo != null) {
						itemInfos.add(f.modifiedDate + f.filePath + fileitemInfo.state + fileitemInfo.detail);
					}
				}
			}
		}
		// The callback travels only with the path list; the state strings are saved by a separate
		// call.
		DownloadTaskManager.getInstance().saveFileList(origins, callback);
		DownloadTaskManager.getInstance().saveTaskInfo(itemInfos);

	}

	@Override
	public void addSeparators() {
		// Lists of zero or one item are left unsorted.
		if (items.size() > 1) {
			if (pageParam.pageType == 6) {
				// The synthetic movieFolder row is looked up before sorting and inserted at index
				// 0 afterwards, so it heads the sorted list.
				final FSFileInfo cacheFolder = FileListUtils2.findItemByName(items, FileListUtils2.movieFolder);
				if (pageParam.ascending) {
					FileListUtils2.sortFiles(items, true);
				}else{
					FileListUtils2.sortFiles(items, true);
				}
				if (null != cacheFolder) {
					items.add(0, cacheFolder);
				}
			} else {
				// Same as above for the wechatFolder row, sorted with false as the second
				// argument.
				final FSFileInfo mWechatFilefoler = FileListUtils2.findItemByName(items, FileListUtils2.wechatFolder);
				FileListUtils2.sortFiles(items, false);
				if (null != mWechatFilefoler) {
					items.add(0, mWechatFilefoler);
				}
			}
		}
	}

	@Override
	public boolean hasVisibleItems() {
		final List<FSFileInfo> items = getSelectedItems();
		// A null or empty selection has nothing visible.
		if (null == items || items.isEmpty()) {
			return false;
		}
		for (final FSFileInfo item : items) {
			// A selected entry that lists children counts as visible if any child path is not
			// hidden; one that lists nothing is judged by its own path. The first match ends the
			// loop.
			ArrayList<FSFileInfo> mList = FileListUtils2.listFiles(item);
			if (mList != null) {
				// 多级下的探测逻辑
				for (final FSFileInfo o : mList) {
					if (!FileFilterUtils.isHiddenName(o.filePath)) {
						return true;
					}
				}
			} else {
				if (!FileFilterUtils.isHiddenName(item.filePath)) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void openItem(final FSFileInfo info, final int type) {
		if (type == TYPE_AITENCENTVIDEOlist) {
			if (info.extra instanceof H5VideoEpisodeInfo) {
				H5VideoEpisodeInfo videoinfo = (H5VideoEpisodeInfo) info.extra;
				Bundle bundle = new Bundle();
				// mVideoId is parsed with Integer.parseInt, so it must hold a decimal integer; a
				// NumberFormatException is not caught here.
				bundle.putInt("key_videoid", Integer.parseInt(videoinfo.mVideoId));
				bundle.putInt("key_isrc", VideoDbUtils.getSrcFromDramaId(videoinfo.mDramaId));
				bundle.putInt("key_episdoe_type", videoinfo.mListItemShowType);
				bundle.putInt("key_max_sub_id", videoinfo.mMaxVideoSubId);
				FunctionWindowManager.getInstance().openWindow(120, bundle);
			}
		} else if (type == TYPE_WeChatVideo) {
			// 微信视频,打开文件管理器，调起F；如未安装，下载安装
			PackageInfo packageinfo = null;

			boolean bNeedDownLoadPackage = false;
			// A download is offered when the package is missing, its PackageInfo is unavailable,
			// or its versionCode is below 240; e.g. 239 leads to the dialog and 240 leads to a
			// launch.
			if (PackageUtils.isInstalled("com.tencent.FileManager", MttApplication.sContext)) {
				packageinfo = PackageUtils.getPackageInfo("com.tencent.FileManager",
						MttApplication.sContext);
				if (null != packageinfo) {
					if (packageinfo.versionCode < 240)
						bNeedDownLoadPackage = true;
				} else {
					bNeedDownLoadPackage = true;
				}
			} else {
				bNeedDownLoadPackage = true;
			}

			if (bNeedDownLoadPackage) {
				final DialogBuilder builder = new DialogBuilder();
				builder.setMessage(SkinStrings.getString(R.string.VideoAccelerateDownLoadFileManagerTip));
				builder.setPositiveButton(R.string.navi_card_limit_ok, 1);
				builder.setNegativeButton(R.string.cancel);
				final ButtonDialog reqDownloadPackageDialog = builder.create();
				reqDownloadPackageDialog.setButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						// Only a click on the view with id 100 starts the download; other clicks
						// fall to the default and do nothing.
						switch (arg0.getId()) {
						case 100: {
							// 下载
							final List<String> backupUrls = WupManager.getInstance().getPromotionUrls();
							final DownloadRequest req = new DownloadRequest();
							if (null != backupUrls && backupUrls.size() > 0) {
								req.url = backupUrls.get(0);
							} else {
								req.url = "https://soft.example/browser/terminal/file/filemaster-release.apk";
							}

							req.fileName = "com.tencent.FileManager.apk";
							req.fileSize = 2725888L;
							req.showStartToast = true;
							// The download is opened when it finishes and shows a start toast but
							// no dialog or notification.
							req.autoOpen = true;
							req.showDialog = false;
							req.needNotify = false;
							req.flag = 5;

							BrowserEngine.getInstance().getDownloadTaskManager().addRequest(req);
							StatManager.getInstance().reportEvent("AINF7");
						}
						default:
							break;
						}
					}
				});
				reqDownloadPackageDialog.show();
			} else {
				// Launches an explicit activity of the file-manager package; any exception from
				// resolving the activity or starting it is caught and ignored.
				try {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName("com.tencent.FileManager",
							"com.fteam.openmaster.thirdcall.WxVideoThirdCallActivity"));
					FunctionWindowManager.getInstance().getCurrentActivity().startActivity(intent);
					StatManager.getInstance().reportEvent("AINF8");
				} catch (Exception e) {
				}
			}
			// Reported on every tap of this row, whether the dialog or the launch path ran.
			StatManager.getInstance().reportEvent("AINF6");
		} else {
			FilePageParam param = null;
			// A row can carry a ready-made FilePageParam; otherwise a page-type-6 param is built
			// whose bundle holds this info under "movieInfos", read by loadFileList on the pushed
			// page.
			if (info.extra instanceof FilePageParam) {
				param = (FilePageParam) info.extra;
			} else {
				param = FilePageParams.createCategoryParam((byte) 3);
				param.pageType = 6;
				param.path = info.folderPath;
				// The child page is editable only outside select mode, and sorts ascending only
				// for the root folder.
				param.editable = browser.isSelectMode() ? false : true;
				param.ascending = StringUtils.isStringEqual(info.folderPath, FileListUtils2.rootPath);
				param.pageBundle = new Bundle();
				param.pageBundle.putParcelable("movieInfos", info);
			}
			browser.pushPageParam(param);
		}

	}

	@Override
	public void onLoadStatusChanged(final byte status) {
		// 针对全网视频列表页，刷新一级列表页
		if (status == 4 && pageParam.pageType == 6) {
			// 重新查询一次数据库刷新数据
			Bundle data = new Bundle();
			data.putByte("fileType", FilePageParam.getFileType(pageParam.contentType));
			final ArrayList<FSFileInfo> items = FileQueryManager.getInstance().queryFiles((byte) 0, data);

			// Unlike loadFileList, pageBundle is used without a null check, so a page-type-6 page
			// must have one here.
			final FSFileInfo parent = pageParam.pageBundle.getParcelable("movieInfos");
			if (parent != null) {
				boolean hit = false;
				for (FSFileInfo finfo : items) {
					// Matches the first record whose folderPath is a prefix of the parent's or the
					// reverse; e.g. parent "/sd/Movies" and record "/sd/Movies/Show" match, and
					// that record's children become the new list.
					if (finfo.folderPath.startsWith(parent.folderPath) || parent.folderPath.startsWith(finfo.folderPath)) {
						hit = true;
						fileList = new ArrayList<FSFileInfo>();
						final ArrayList<FSFileInfo> tmpitems = FileListUtils2.listFiles(finfo);
						if (null != tmpitems && tmpitems.size() > 0) {
							fileList.addAll(tmpitems);
						}
						break;
					}
				}
				// With no matching record the list becomes empty, though the synthetic row below
				// can still be added.
				if (!hit) {
					fileList = new ArrayList<FSFileInfo>(0);
				}
				if(!TextUtils.isEmpty(parent.sourceType) && parent.sourceType.startsWith("")){
					final FSFileInfo first = new FSFileInfo();
					first.fileName = FileListUtils2.movieFolder;
					first.filePath = FileListUtils2.movieFolder;
					first.parentPath = parent.filePath;
					// subFileCount counts the rebuilt children before this row is inserted.
					first.subFileCount = fileList.size();
					first.sourceType = parent.sourceType;
					first.isDirectory = true;
					first.editable = false;
					fileList.add(0,first);
				}
				
            } else {
            	// Without a parent in the bundle the page shows an empty list.
            	fileList = new ArrayList<FSFileInfo>(0);
			}

			updateFileList(fileList);
			// 当当前列表扔为空重新刷新是不会有空白页的，这里手动刷下
			if (null == fileList || fileList.size() <= 0) {
				// When the rebuilt list is empty, the empty view is shown 20 ms later and the view
				// invalidated.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						recyclerView.showEmptyView(true);
						recyclerView.postInvalidate();
					}
				}, 20);
			}

		} else {
			// Statuses other than 4, and any status on other page types, keep the base class
			// handling.
			super.onLoadStatusChanged(status);
		}
	}


}
