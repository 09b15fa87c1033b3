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
import com.tencent.mtt.base.ui.dialog.BaseDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.FileConstants;
import com.tencent.mtt.base.utils.FileNameUtils;
import com.tencent.mtt.base.utils.PathUtils;
import com.tencent.mtt.base.wup.WupClient;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.db.VideoDbUtils;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.List;

public class MovieFilePage extends FileListAdapter2 {

	private static final int TYPE_ITEM = 3;
	private static final int TYPE_CACHElist = 4;
	private static final int TYPE_AITENCENTVIDEOlist = 7;
	private static final int TYPE_WeChatVideo = 8;

	public MovieFilePage(final FileBrowserController fileBrowser, final FilePageParam pageParam, final EditableRecyclerView recyclerView) {
		super(fileBrowser, pageParam, recyclerView, false);
		itemHeight = SkinStrings.getDimensionPixelSize(2131559304);
	}

	@Override
	protected void loadFileList() {
		if (pageParam.pageType == 6) {
			if (pageParam.pageBundle != null) {
				final FSFileInfo parent = pageParam.pageBundle.getParcelable("movieInfos");
				if (parent != null) {
					final ArrayList<FSFileInfo> items = FileListUtils2.listFiles(parent);
					if (null != items && items.size() > 0) {
						fileList = new ArrayList<FSFileInfo>();
						fileList.addAll(items);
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
			fileList = FileQueryManager.getInstance().queryFiles((byte) 0, data);
			if (!FileConfig.isRestricted()) {
				if (fileList != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					if (AppUtils.isAppInstalled("com.tencent.mm", MttApplication.sContext)) {
						final FSFileInfo first = new FSFileInfo();
						first.fileName = FileListUtils2.wechatFolder;
						first.filePath = FileListUtils2.wechatFolder;
						first.isDirectory = true;
						first.editable = false;
						fileList.add(0, first);
					}
				}
			}
			
		}

	}

	@Override
	public EditableViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
		FileItemBase view = null;
		boolean selectable = true;
		final FileItemHolder holder = new FileItemHolder(1);
		switch (viewType) {
		case TYPE_CACHElist:
			view = new FileItemBase(parent.getContext(), 1);
			view.singleLine = true;
			view.showArrow = true;
			view.setData(new byte[]{});
			view.setThumbType((byte) 0);
			view.setListener(this);
			view.init();
			holder.checkBoxView = view.checkBoxView;
			selectable = FileConfig.isRestricted() ? false : true;
			break;
		case TYPE_ITEM:
			view = new FileItemBase(parent.getContext(), 1);
			view.singleLine = true;
			view.showArrow = false;
			view.setData(new byte[]{});
			view.setThumbType((byte) 0);
			view.setListener(this);
			view.init();
			holder.checkBoxView = view.checkBoxView;
			selectable = true;
			break;
		case TYPE_AITENCENTVIDEOlist:
			AutoHideFileBar vitem = new AutoHideFileBar(FileConfig.context, 1, !FileConfig.isRestricted());
			vitem.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			vitem.setData(new byte[]{0});
			vitem.setThumbType((byte) 0);
			vitem.setListener(this);
			vitem.setLongClickable(false);
			vitem.singleLine = true;
			vitem.iconRes = R.drawable.file_icon_videocache_bg;
			vitem.showArrow = false;
			vitem.init();
			holder.checkBoxView = vitem.checkBoxView;
			view = vitem;
			break;
		case TYPE_WeChatVideo:
			AutoHideFileBar wechatitem = new AutoHideFileBar(FileConfig.context, 1, !FileConfig.isRestricted());
			wechatitem.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			wechatitem.setData(new byte[]{0});
			wechatitem.setThumbType((byte) 0);
			wechatitem.setListener(this);
			wechatitem.setLongClickable(false);
			wechatitem.singleLine = true;
			wechatitem.iconRes = R.drawable.file_icon_weixinvideo_bg;
			wechatitem.showArrow = true;
			wechatitem.init();
			holder.checkBoxView = wechatitem.checkBoxView;
			view = wechatitem;
			break;
		default:
			break;
		}
		holder.contentView = view;
		holder.selectable = selectable;
		return holder;
	}

	@Override
	protected void bindFileItem(final EditableViewHolder holder, final int position, final int viewType) {
		View item = holder.contentView;
		if (null == item || !(item instanceof FileItemBase)) {
			return;
		}
		FileItemBase fileItem = (FileItemBase) item;
		FSFileInfo info = fileItems.get(position);
		boolean selectable = true;
		if (FileConfig.isRestricted() && info.isDirectory) {
			selectable = false;
		} else if (viewType == TYPE_AITENCENTVIDEOlist || viewType == TYPE_WeChatVideo) {
			selectable = false;
		}
		holder.setCheckable(selectable);
		fileItem.configure(info);
		fileItem.updateView();

		FileStateManager.FileItemInfo fileitemInfo = fileItemInfos.get(info.filePath);
		if (fileitemInfo == null && info.isDirectory) {
			fileitemInfo = new FileStateManager.FileItemInfo();
			fileitemInfo.path = info.filePath;
		}
		fileItem.setFileState(fileitemInfo);
		fileItem.updateState();
		if (item instanceof AutoHideFileBar) {
			fileItem.setSelectable(false);
			fileItem.setSelectMode(false);
			holder.setCheckable(false);
			configureFileItem(fileItem, info);
		} else {
			fileItem.setSelectable(selectable);
			holder.setEditable(selectable);
			fileItem.setSelectMode(pageParam.pageType == 7 ? false : selectable);
			/*
			 * 本地视频，视频一律可点击，以便全网视频直接调起 全隐私，调起全网视频列表也需要可点击
			 */
			boolean canClick = true;
			if (FileConfig.isRestricted()) {
				if (!info.isDirectory && FileNameUtils.hasExtension(info.fileName, FileConstants.FileExtensions.FILE_EXT_M3U8)) {
					canClick = false;
				}
			}
			fileItem.setItemClickable(canClick);
			configureFileItem(fileItem, info);
		}

		if (FileConfig.isExpandedMode()) {
			fileItem.setExpandedMode();
		} else {
			fileItem.setCollapsedMode();
		}

	}

	@Override
	public void onBindViewHolder(final EditableRecyclerView.ItemViewHolder holder, final int position, final int type) {
		super.onBindViewHolder(holder, position, type);

		final int viewType = getItemType(position);
		if (viewType == TYPE_CACHElist) {
			if (holder.editView != null) {
				holder.editView.setEnabled(false);
			}
		}
	}

	@Override
	protected void configureFileItem(final FileItemBase fileItem, final FSFileInfo info) {
		// set icon
		if (null != info.folderPath) {
			fileItem.setIconResource((byte) 5);
		} else {
			fileItem.setIconResource((byte) 1);
		}

		// set content
		if (info.isDirectory) {
			if (StringUtils.isStringEqual(info.folderPath, FileListUtils.rootPath)) {
				fileItem.setData(new byte[]{});
			} else if (StringUtils.isStringEqual(FileListUtils2.movieFolder, info.filePath)) {
				fileItem.setData(new byte[]{});
				fileItem.showFolderIcon();
			} else if (StringUtils.isStringEqual(FileListUtils2.wechatFolder, info.filePath)) {
				fileItem.setData(new byte[]{});
				fileItem.showFolderIcon();
			} else {
				if(!TextUtils.isEmpty(info.sourceType) && !info.sourceType.startsWith("")){
					fileItem.setData(new byte[]{});
				}else{
					fileItem.setData(new byte[]{});
				}
			}
			fileItem.setSubtitle(null);
		} else {
			fileItem.setData(new byte[]{});
			if (!FileConfig.isRestricted() && PathUtils.isPrivatePath(info.filePath)) {
				fileItem.setSubtitle(new byte[]{});
			} else {
				fileItem.setSubtitle(new byte[]{});
			}
		}
	}

	/**
	 * Saves the paths of the given files, or of the files inside them, together
	 * with their item states.
	 */
	@Override
	public void saveFileList(final ArrayList<FSFileInfo> files, final DownloadTaskManager.DownloadCallback callback) {
		ArrayList<String> origins = new ArrayList<String>();
		ArrayList<String> itemInfos = new ArrayList<String>();
		for (FSFileInfo file : files) {
			ArrayList<FSFileInfo> fArray = FileListUtils2.listFiles(file);
			if (fArray == null) {
				origins.add(file.filePath);
				FileStateManager.FileItemInfo fileitemInfo = getFileItemInfo(file);
				if (fileitemInfo != null) {
					itemInfos.add(file.modifiedDate + file.filePath + fileitemInfo.state + fileitemInfo.progress);
				}
			} else {
				for (FSFileInfo f : fArray) {
					origins.add(f.filePath);
					FileStateManager.FileItemInfo fileitemInfo = getFileItemInfo(file);
					if (fileitemInfo != null) {
						itemInfos.add(file.modifiedDate + file.filePath + fileitemInfo.state + fileitemInfo.progress);
					}
				}
			}
		}
		DownloadTaskManager.getInstance().saveFileList(origins, callback);
		DownloadTaskManager.getInstance().saveItemInfos(itemInfos);

	}

	@Override
	public void addSeparators() {
		if (fileItems.size() > 1) {
			if (pageParam.pageType == 6) {
				final FSFileInfo cacheFolder = FileListUtils2.findFile(fileItems, FileListUtils2.movieFolder);
				if (pageParam.sortDescending) {
					FileListUtils2.sortItems(fileItems, true);
				}else{
					FileListUtils.sortFiles(fileItems);
				}
				if (null != cacheFolder) {
					fileItems.add(0, cacheFolder);
				}
			} else {
				final FSFileInfo mWechatFilefoler = FileListUtils2.findFile(fileItems, FileListUtils2.wechatFolder);
				FileListUtils.sortFilesByOrder(fileItems, false);
				if (null != mWechatFilefoler) {
					fileItems.add(0, mWechatFilefoler);
				}
			}
		}
	}

	@Override
	public boolean hasVisibleItems() {
		final List<FSFileInfo> items = getTopItemViews();
		if (null == items || items.isEmpty()) {
			return false;
		}
		for (final FSFileInfo item : items) {
			ArrayList<FSFileInfo> mList = FileListUtils2.listFiles(item);
			if (mList != null) {
				// 多级下的探测逻辑
				for (final FSFileInfo o : mList) {
					if (!PathUtils.isHiddenPath(o.filePath)) {
						return true;
					}
				}
			} else {
				if (!PathUtils.isHiddenPath(item.filePath)) {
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
				bundle.putInt("key_videoid", Integer.parseInt(videoinfo.mVideoId));
				bundle.putInt("", VideoDbUtils.getSrcFromDramaId(videoinfo.mDramaId));
				bundle.putInt("", videoinfo.mListItemShowType);
				bundle.putInt("key_max_sub_id", videoinfo.mMaxVideoSubId);
				FunctionWindowManager.getInstance().startFunction(120, bundle);
			}
		} else if (type == TYPE_WeChatVideo) {
			// 微信视频,打开文件管理器，调起F；如未安装，下载安装
			PackageInfo packageinfo = null;

			boolean bNeedDownLoadPackage = false;
			if (AppUtils.isAppInstalled("com.tencent.FileManager", MttApplication.sContext)) {
				packageinfo = AppUtils.getPackageInfo("com.tencent.FileManager",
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
				builder.setPositiveButton(2131492956, 1);
				builder.setNegativeButton(2131492957);
				final BaseDialog reqDownloadPackageDialog = builder.create();
				reqDownloadPackageDialog.setButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View arg0) {
						switch (arg0.getId()) {
						case 100: {
							// 下载
							final List<String> backupUrls = WupClient.getInstance().getBackupUrls();
							final DownloadRequest req = new DownloadRequest();
							if (null != backupUrls && backupUrls.size() > 0) {
								req.url = backupUrls.get(0);
							} else {
								req.url = "http://soft.example/browser/terminal/file/filemaster-release.apk";
							}

							req.fileName = "com.tencent.FileManager.apk";
							req.fileSize = 2725888L;
							req.showToast = true;
							req.autoInstall = true;
							req.needConfirm = false;
							req.hideNotification = true;
							req.netFlags = 5;

							BrowserEngine.getInstance().getDownloadManager().startDownload(req);
							StatManager.getInstance().reportEvent("AINF7");
						}
						default:
							break;
						}
					}
				});
				reqDownloadPackageDialog.show();
			} else {
				try {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName("com.tencent.FileManager",
							"com.fteam.openmaster.thirdcall.WxVideoThirdCallActivity"));
					FunctionWindowManager.getInstance().startActivity(true, intent);
					StatManager.getInstance().reportEvent("AINF8");
				} catch (Exception e) {
				}
			}
			StatManager.getInstance().reportEvent("AINF6");
		} else {
			FilePageParam param = null;
			if (info.extra instanceof FilePageParam) {
				param = (FilePageParam) info.extra;
			} else {
				param = FilePageParams.createCategoryParam((byte) 3);
				param.pageType = 6;
				param.path = info.folderPath;
				param.editable = FileConfig.isRestricted() ? false : true;
				param.sortDescending = StringUtils.isStringEqual(info.folderPath, FileListUtils.rootPath);
				param.pageBundle = new Bundle();
				param.pageBundle.putParcelable("movieInfos", info);
			}
			FileConfig.openFilePage(param);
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

			final FSFileInfo parent = pageParam.pageBundle.getParcelable("movieInfos");
			if (parent != null) {
				boolean hit = false;
				for (FSFileInfo finfo : items) {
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
				if (!hit) {
					fileList = new ArrayList<FSFileInfo>(0);
				}
				if(!TextUtils.isEmpty(parent.sourceType) && parent.sourceType.startsWith("")){
					final FSFileInfo first = new FSFileInfo();
					first.fileName = FileListUtils2.movieFolder;
					first.filePath = FileListUtils2.movieFolder;
					first.parentPath = parent.filePath;
					first.subFileCount = fileList.size();
					first.sourceType = parent.sourceType;
					first.isDirectory = true;
					first.editable = false;
					fileList.add(0,first);
				}
				
            } else {
            	fileList = new ArrayList<FSFileInfo>(0);
			}

			updateFileList(fileList);
			// 当当前列表扔为空重新刷新是不会有空白页的，这里手动刷下
			if (null == fileList || fileList.size() <= 0) {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						recyclerView.showEmptyView(true);
						recyclerView.postInvalidate();
					}
				}, 20);
			}

		} else {
			super.onLoadStatusChanged(status);
		}
	}


}
