/*
 * Builds and holds the data behind the file category page. The page has a grid of category
 * entries, a list of storage and account entries, and extra entries that appear only when certain
 * packages are installed. The constructor loads icons and a main-looper Handler, onCreate fills
 * the grid and list params, and the attached FilePageView then asks for views by index through
 * createGridView, createListItem and createExtraItem. refresh works on a background executor,
 * filling flags, params and per-type counts, then sends message 1 or 2 so that handleMessage runs
 * pageView.loadData or updateViews on the main thread. Clicks on any view tagged with a
 * FilePageParam push that param to the controller.
 */
package com.tencent.mtt.browser.file;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.task.worker.BackgroundTask;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.PackageUtils;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.SpaceUsageNotifier;
import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.browser.setting.ui.ClearOptions;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.browser.shortcut.FileTabCreator;
import com.tencent.mtt.uifw2.base.ui.widget.QBViewResourceManager;
import com.tencent.mtt.x86.BackgroundExecutor;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 文件分类页面Presenter
 * 
 *         1.管理列表项的创建 2.接受数据变化，更新界面 3.界面点击监听 4.位置图标的数据缓存和查找
 */
public class FilePagePresenter extends NoOpFileListener implements Handler.Callback, View.OnClickListener {
	private int itemHeight; // 列表项高度
	private int itemSpacing;
	/**
	 * Category codes in grid order; index i here matches gridParams, icons and the cached grid
	 * view at the same index, so all four must keep the same length (8) and order.
	 */
	private byte[] pageTypes;
	private ArrayList<FilePageParam> gridParams = new ArrayList<FilePageParam>(); // 列，正方形网格配置参数
	private ArrayList<FilePageParam> listParams = new ArrayList<FilePageParam>(); // 行，列表的配置参数
	private ArrayList<FilePageParam> extraParams = new ArrayList<FilePageParam>(); // QQ和微信的入口参数
	private ArrayList<Bitmap> icons = new ArrayList<Bitmap>(); // 图标资源列表
	FilePageView pageView = null; // grid，list的数据和事件关系,包含了需要更新的view
	/**
	 * Keyed by page type rather than grid index; written by background tasks in refresh and read
	 * on the main thread by createGridView and updateViews.
	 */
	private SparseIntArray counts = new SparseIntArray(); // 各种文件数目 ,用于查找到需要处理的位置,并进行处理
	private StorageUtils.StorageInfo storageInfo = null; // 保存存储卡的对应信息，用于展示
	public boolean showAccount = false; // 是否显示我的账户，只有在不为选择的时候才有
	public boolean showFileShortcut = false; // 是否显示文件快捷方式，在非选择状态且快捷方式不存在时展示
	public boolean showShortcut = false; // 是否显示安装文件管理器提示，在从快捷方式进入并未安装文件管理器的情况下
	public boolean hasMobileQQ = false;
	public boolean hasWeChat = false;
	/**
	 * Message codes: 0 retries a count load, 1 means the initial load finished, 2 means counts
	 * were refreshed.
	 */
	protected Handler handler = null; // 事件处理handler,主要用于统一线程
	protected FilePageParam pageParam = null; // 当前的参数列表
	/**
	 * Set after the first full refresh(2) pass; later refresh(2) tasks return early, and
	 * FilePageView.loadData builds content instead of reloading once it is true.
	 */
	public volatile boolean isLoaded = false; // 是否加载过数据
	/**
	 * Held for the whole initial load so two queued refresh(2) tasks cannot run the build steps at
	 * the same time.
	 */
	Object lock = new Object();
	SpaceUsageNotifier.UsageListener weiyunListener = null; // 云盘空间监听器
	FileBrowserController host; // 控制器

	/**
	 * Icons and item sizes are read here, before onCreate, because createGridView indexes icons
	 * directly and the view reads the item height on attach.
	 */
	public FilePagePresenter(FileBrowserController ctrl, FilePageParam param) {
		pageParam = param;
		host = ctrl;
		this.loadIcons();
		this.handler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public void onCreate() {
		// 先获取存储卡的数据
		storageInfo = StorageUtils.getStorageInfo();
		// Clearing before each build keeps repeated onCreate calls from adding the same entries
		// twice.
		gridParams.clear();
		this.buildGridParams();
		listParams.clear();
		this.buildListParams();
	}

	public void setPageView(FilePageView aPageView) {
		pageView = aPageView;
	}

	/**
	 * 构建分配类型的内容
	 */
	public void buildGridParams() {
		// 1.构建数量和长度的参数
		pageTypes = new byte[] { 1, 2, 3, 4, 5, 6, 9, 10 };
		// Only when the extras carry filework equal to 3 is that same value copied into every grid
		// param's own extras.
		boolean isFileManager = false; // 保证文件管理器的功能和之前一样
		if (pageParam != null && pageParam.extras != null) {
			isFileManager = (pageParam.extras.getInt("filework", -1) == 3);
		}

		for (byte pageType : pageTypes) {
			FilePageParam param = FilePageParams.createCategoryParam(pageType);
			// Grid items are selectable only outside select mode, and type 2 is the one category
			// built without a count.
			param.selectable = !host.isSelectMode();
			param.showCount = pageType != 2;
			if (isFileManager) {
				Bundle bundle = new Bundle();
				bundle.putInt("filework", 3);
				param.extras = bundle;
			}
			gridParams.add(param);
		}
	}

	/**
	 * 构建列表类型的内容
	 */
	public void buildListParams() {
		// 构建内存卡地址条目
		int pathCount = storageInfo.extraCount + (storageInfo.hasPrimary ? 1 : 0);
		if (pathCount == 1) { // 只有一个存储位置时，直接使用该存储的地址
			FilePageParam param = FilePageParams.createDirParam(
					SkinStrings.getString(R.string.filebrowser_inner_storage_name),
					storageInfo.hasPrimary ? storageInfo.primaryPath : storageInfo.extraPaths.get(0), true);
			param.selectable = !host.isSelectMode();
			listParams.add(param);
		} else if (pathCount > 1) {// 存在外部和内部
			FilePageParam param = FilePageParams.createDefaultParam();
			listParams.add(param);
		}
		// showAccount is set only by the background refresh, so the account entry is absent after
		// onCreate and appears once refresh(2) rebuilds listParams.
		if (showAccount) // 进入我的账户
		{
			FilePageParam param = FilePageParams.createCloudParam(true);
			listParams.add(param);
		}
	}

	/**
	 * 构建额外的入口
	 */
	public void buildExtraParams() {
		if (hasMobileQQ)
			extraParams.add(FilePageParams.createQQRecvParam(true));
		if (hasWeChat)
			extraParams.add(FilePageParams.createWeChatParam(true));
	}

	/**
	 * 加载页面数据
	 */
	@Override
	public void refresh(final byte pageType) {
		// 界面的初始化和更新，界面的数据加载
		if (pageType == 2) {
			// Type 2 is the full initial load: it computes the display flags, rebuilds the list
			// and extra params, reads counts, then sends message 1 so the view builds its content.
			BackgroundExecutor.getInstance().execute(new BackgroundTask() {
				@Override
				public void doWork() {
					// 1.构建额外需要后台初始化的数据,标志性的数据为第一个参数
					synchronized (lock) {
						// Checked inside the lock, so a second queued task sees the flag set by
						// the first and does nothing.
						if (isLoaded)
							return;
						try {
							// 需要判断是否为选择状态
							if ((!host.isSelectMode()) && host.fromWhere != 1) {// 非选择状态,非手q才显示
								if (!BrowserEngine.getInstance().getAccountService().isLogined()
										|| BrowserEngine.getInstance().getAccountService().isVip()) {
									showAccount = true;
								}
							}
							// 获取是否展示快捷方式
							boolean res[] = FileTabCreator.checkExists(new String[] { "qb://filesystem?fromwhere=1" });
							// A null or empty result counts as no existing shortcut, which lets
							// the shortcut tip show when not in select mode.
							boolean existShortCut = (res != null && res.length > 0) ? res[0] : false;
							if ((!host.isSelectMode()) && !existShortCut)
								showFileShortcut = true;
							// 从快捷方式进入且未安装文件管理器时才展示提示
							showShortcut = host.isSelectMode() || !StringUtils.isStringEqual(host.channelId, "shotcut")
									|| PackageUtils.isInstalled("com.tencent.FileManager", MttApplication.sContext) || Build.VERSION.SDK_INT < 14 ? false : true;
							// 获取列表信息
							listParams.clear();
							// The ternary above yields true only when not in select mode, the
							// channel id equals shotcut, the package is not installed and the SDK
							// level is at least 14. The list is rebuilt here so the account entry
							// reflects the showAccount value just computed.
							buildListParams();
							hasMobileQQ = PackageUtils.isInstalled("com.tencent.mobileqq", MttApplication.sContext);
							hasWeChat = PackageUtils.isInstalled("com.tencent.mm", MttApplication.sContext);
							// Extra entries depend on the two installed-package checks just above;
							// clearing first keeps repeated builds from stacking entries.
							extraParams.clear(); // 加入额外参数
							buildExtraParams();

							// 2,如果filestore已加载,读取各类文件的数量
							if (FileStore.getInstance().isLoaded()) {
								SparseIntArray data = FileStore.getInstance().getCounts();
								for (byte page : pageTypes) {
									// Page type 10 adds the count stored under key 0 to its own
									// mapped type's count; for example, 3 under its type plus 2
									// under key 0 gives 5.
									if (page == 10) // 其他类型就是未定义和其他的总和
									{
										int val = data.get(FilePageParam.getFileType(page), 0)
												+ data.get(0, 0);
										counts.put(page, val);
									} else
										counts.put(page, data.get(FilePageParam.getFileType(page), 0));
								}
							} else { // filestore还未加载导致的数据获取失败
								// Counts stay empty for now; message 0 retries after 20 ms and,
								// once the store is loaded, runs refresh(4), which fills counts
								// and updates the views.
								handler.sendMessageDelayed(
										handler.obtainMessage(0), 20);
							}
						} catch (Throwable e) {

						}
						// Reached even when a step above threw, because the catch is empty, so
						// message 1 still fires and the page builds with whatever was computed.
						isLoaded = true;
						// 响应数据更新通知
						handler.sendEmptyMessage(1);
					}
				}

				@Override
				public void onCancel() {
				}
			});
		} else // 具体数字加载
		{
			// Any type other than 2 only reloads counts and sends message 2 to update existing
			// views, or retries through message 0 after 20 ms while the store is not loaded.
			BackgroundExecutor.getInstance().execute(new BackgroundTask() {
				@Override
				public void doWork() {
					// 如果filestore已加载,读取各类文件的数量
					if (FileStore.getInstance().isLoaded()) {
						SparseIntArray data = FileStore.getInstance().getCounts();
						// pageTypes stays null until buildGridParams runs, so no counts are filled
						// before onCreate, although message 2 is still sent.
						if (pageTypes != null)
							for (byte pageType : pageTypes) {
								if (pageType == 10) // 其他类型就是未定义和其他的总和
								{
									int val = data.get(FilePageParam.getFileType(pageType), 0)
											+ data.get(0, 0);
									counts.put(pageType, val);
								} else
									counts.put(pageType, data.get(FilePageParam.getFileType(pageType), 0));
							}
						handler.sendEmptyMessage(2);
					} else { // 尚未加载，稍后重试
						handler.sendMessageDelayed(
								handler.obtainMessage(0), 20);
					}
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	// ///////////////////////////////////////////////Presenter的接口和回调的实现///////////////////////////////////////////////////////////
	/**
	 * 获取grid的个数
	 * 
	 * @return
	 */
	public int getGridCount() {
		return gridParams.size();
	}

	/**
	 * 获取列表的个数
	 * 
	 * @return
	 */
	public int getListCount() {
		return listParams.size();
	}

	/**
	 * 获取最终扩展的项目数目
	 * 
	 * @return
	 */
	public int getExtraCount() {
		return extraParams.size();
	}

	/**
	 * 获取列数
	 * 
	 * @return
	 */
	public int getColumnCount() {
		// Four columns on a pad that is not a large screen, otherwise three.
		return !ActivityUtils.isLargeScreen() && ActivityUtils.isPad() ? 4 : 3;
	}

	/**
	 * 创建grid中的view
	 * 
	 * @param index
	 * @return
	 */
	public FileGridItem createGridView(int index, FilePagePresenter presenter) {
		// index is a grid position, while the count is looked up by the matching page type and
		// falls back to 0 before counts are loaded.
		FilePageParam param = gridParams.get(index);
		int sum = counts.get(pageTypes[index], 0);
		FileGridItem item = new FileGridItem(host.context, index, presenter, sum);
		item.setTag(param);
		item.setIcon(icons.get(index));
		item.setBackgroundStyle(QBViewResourceManager.NONE, QBViewResourceManager.NONE, R.drawable.uifw_theme_styledbtn_bg_pressed,
				QBViewResourceManager.NONE);
		item.setTitle(param.title);
		item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		item.setOnClickListener(this);
		return item;
	}

	/**
	 * 刷新数据
	 */
	private void updateViews() {
		// Does nothing until setPageView has attached a view.
		if (pageView == null)
			return;
		int i = 0;
		// 更新grid相关的内容
		Vector<FileGridItem> items = pageView.getGridViews();
		if (items != null && items.size() > 0) {
			int size = counts.size();
			// After one full count pass, counts holds one entry per page type, so its size matches
			// the 8 grid items.
			for (i = 0; i < size; i++) {
				int num = counts.get(pageTypes[i], 0); // 如果不存在，数量为0
				final FileGridItem item = items.get(i);
				item.setCount(num);
				item.postInvalidate();
			}
		}
		// 更新列表相关的内容
		Vector<SwitchOptionItem> lstItems = pageView.getTopItemViews();
		if (lstItems != null && lstItems.size() > 0) {
			int size = listParams.size();
			for (i = 0; i < size; i++) {
				// Only list positions that already have a cached view are updated.
				if (i < lstItems.size()) {
					final SwitchOptionItem item = lstItems.get(i);
					final FilePageParam param = listParams.get(i);
					item.setTag(param);
					// For type 2 the badge listener is swapped, with the old one removed first, so
					// this field tracks at most one registered listener.
					if (param.pageType == 2) {
						if (weiyunListener != null)
							SpaceUsageNotifier.instance.removeListener(weiyunListener);
						weiyunListener = new SpaceUsageNotifier.UsageListener() {
							@Override
							public void onUsageChanged(final int count) { // 数量发生变化
								// The badge change is posted through the controller's handler
								// instead of being applied inside the callback.
								host.handler.post(new Runnable() {
									@Override
									public void run() {
										if (count > 0) {
											item.setBadge(true, String.valueOf(count));
										} else
											item.setBadge(false, null);
									}
								});
							}
						};
						// 进入前获取上传的任务
						int count = SpaceUsageNotifier.instance.getTaskCount();
						// The current task count seeds the badge before the listener is added, and
						// a count of 0 clears it.
						if (count > 0)
							item.setBadge(true, String.valueOf(count));
						else
							item.setBadge(false, null);
						SpaceUsageNotifier.instance.addListener(weiyunListener);
						item.postInvalidate();
					}
				}
			}
		}
	}

	/**
	 * 创建列表项
	 * 
	 * @param index
	 * @return
	 */
	public SwitchOptionItem createListItem(int index) {
		final FilePageParam param = listParams.get(index);
		final SwitchOptionItem item;
		// Style codes: 103 for a lone item; otherwise 100 for the first, 102 for the last and 101
		// between. For example, three items get 100, 101 and 102.
		if (getListCount() == 1)
			item = new SwitchOptionItem(host.context, 103,
					new ClearOptions());
		else {
			int style = 101;
			if (index == 0)
				style = 100;
			else if (index == getListCount() - 1)
				style = 102;
			item = new SwitchOptionItem(host.context, style, new ClearOptions());
		}
		item.setTag(param);
		item.setTitle(param.title);
		item.setOnClickListener(this);
		// Same listener swap as in updateViews, but here a zero count leaves the badge untouched.
		if (param.pageType == 2) {
			if (weiyunListener != null)
				SpaceUsageNotifier.instance.removeListener(weiyunListener);
			weiyunListener = new SpaceUsageNotifier.UsageListener() {
				@Override
				public void onUsageChanged(final int count) { // 数量发生变化
					host.handler.post(new Runnable() {
						@Override
						public void run() {
							if (count > 0) {
								item.setBadge(true, String.valueOf(count));
							} else
								item.setBadge(false, null);
						}
					});
				}
			};
			// 进入前获取上传的任务
			int count = SpaceUsageNotifier.instance.getTaskCount();
			if (count > 0)
				item.setBadge(true, String.valueOf(count));
			SpaceUsageNotifier.instance.addListener(weiyunListener);
		}
		return item;
	}

	/**
	 * 创建额外的列表项
	 * 
	 * @param index
	 * @return
	 */
	public SwitchOptionItem createExtraItem(int index) {
		final FilePageParam param = extraParams.get(index);
		final SwitchOptionItem item;
		// Same style selection as createListItem, counted over extraParams instead.
		if (getExtraCount() == 1)
			item = new SwitchOptionItem(host.context, 103,
					new ClearOptions());
		else {
			int style = 101;
			if (index == 0)
				style = 100;
			else if (index == getExtraCount() - 1)
				style = 102;
			item = new SwitchOptionItem(host.context, style, new ClearOptions());
		}
		item.setTag(param);
		item.setTitle(param.title);
		item.setOnClickListener(this);
		return item;
	}

	// ////////////////////////////////////////////////////////私有方法的实现///////////////////////////////////////////////////////////////
	/**
	 * 加载功能区图标
	 */
	private void loadIcons() {
		// Icon order must follow pageTypes order, since createGridView takes icons.get(index) for
		// the grid position.
		icons.clear();
		icons.add(SkinStrings.getBitmap(R.drawable.filesystem_grid_icon_apk));
		icons.add(SkinStrings.getBitmap(R.drawable.filesystem_grid_icon_photo));
		icons.add(SkinStrings.getBitmap(R.drawable.filesystem_grid_icon_movie));
		icons.add(SkinStrings.getBitmap(R.drawable.filesystem_grid_icon_music));
		icons.add(SkinStrings.getBitmap(R.drawable.filesystem_grid_icon_text));
		icons.add(SkinStrings.getBitmap(R.drawable.filesystem_grid_icon_zip));
		icons.add(SkinStrings.getBitmap(R.drawable.filesystem_grid_icon_web));
		icons.add(SkinStrings.getBitmap(R.drawable.filesystem_grid_icon_other));
		// itemHeight becomes the height of each grid cell; FilePageView reads it through
		// getItemHeight to size its grid rows.
		itemHeight = SkinStrings.getDimensionPixelSize(R.dimen.filebrowser_grid_height);
		itemSpacing = SkinStrings.getDimensionPixelSize(R.dimen.filebrowser_item_spacing);
	}

	/**
	 * 点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		// pageView must be attached. A click is handled only when the controller is not
		// transferring and the view's visible flag is false; the tagged param is then reported
		// twice and pushed as the next page.
		if (v.getTag() instanceof FilePageParam && !host.isTransferring() && !pageView.isVisible()) {
			final FilePageParam param = (FilePageParam) v.getTag();
			host.reportPageView(param);
			host.reportPageStat(param);
			host.pushPageParam(param);
		}
	}

	@Override
	/**
	 * 生命周期实现
	 */
	public boolean isSupported() {
		return true;
	}

	/**
	 * 处理统一的事件
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Case 0 polls every 10 ms until the store loads, then refresh(4) takes the count-only
		// path that ends in message 2.
		switch (msg.what) {
		case 0: // filestore更新事件
			if (FileStore.getInstance().isLoaded()) {
				this.refresh((byte) 4);
			} else
				handler.sendEmptyMessageDelayed(0, 10);
			break;
		case 1: // 初始化数据加载完成
			if (pageView != null)
				pageView.loadData();
			break;
		case 2: // 更新文件数量
			updateViews();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * @return the itemHeight
	 */
	public int getItemHeight() {
		return itemHeight;
	}

	@Override
	public void onDestroy() {
		// note,此处只服务于云盘监听
		SpaceUsageNotifier.instance.removeListener(weiyunListener);
		weiyunListener = null;
	}

	/**
	 * 监听页面的事件
	 * 
	 * @param status
	 */
	public void onPageEvent(int status) {
		// Status 1 means shown; any other value is treated as hidden.
		if (status == 1)
			host.onPageShown();
		else
			host.onPageHidden();
	}
}
