/*
 * Lays out the file category page from a FilePagePresenter: a grid of category cells, a list of
 * storage and account entries, an optional extra list and up to two tip rows. attachPresenter
 * links the two objects. loadData first asks the presenter for a full background load, and when
 * message 1 comes back it builds the content once. The cached grid and list views are handed back
 * so the presenter can update counts and badges in place. A change between phone and pad layout
 * modes, checked on size change and on hide, clears and rebuilds the content, and tip clicks
 * change presenter flags and start fade animations.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.LinkTipView;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.wup.WupManager;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.browser.shortcut.FileTabCreator;
import com.tencent.mtt.uifw2.base.ui.animation.QBAnimator;
import com.tencent.mtt.uifw2.base.ui.animation.QBPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.QBEditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBContentLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBGridLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBViewResourceManager;
import com.tencent.mtt.x86.R;

import java.util.List;
import java.util.Vector;

/**
 * 文件分类详情页面
 */
public class FilePageView extends QBLinearLayout implements FilePageInterface, QBAnimator.Listener
{
	private QBContentLayout contentLayout;
	/**
	 * Copied from the presenter in attachPresenter and used as the height of one grid row.
	 */
	private int itemSize; // 每一项的高度
 
	FilePagePresenter presenter = null; // 对应的presenter
	/**
	 * Filled in the presenter's grid order, so index i here matches pageTypes[i] there.
	 */
	private Vector<FileGridItem> gridViews; // grid的对应的view缓存
	private Vector<SwitchOptionItem> topItemViews; // list顶部的对应的view缓存
	/**
	 * Stays null when the presenter has no extra entries.
	 */
	private Vector<SwitchOptionItem> bottomItemViews; // list底部的对应的view缓存
	protected FilePageParam pageParam = null;
 
	/**
	 * Set by setVisible; layout mode changes are applied only while this is false.
	 */
	private boolean isVisible = false;
	protected LinkTipView firstTipView = null; // 文件快捷方式的关闭文字
	protected LinkTipView secondTipView = null; // 文件管理器的下载文字
	QBRelativeLayout firstTipLayout = null;
	QBRelativeLayout secondTipLayout = null;
	final int dividerHeight = SkinStrings.getDimensionPixelSize(R.dimen.uifw_list_item_divider_height);
 
	/**
	 * Keeps buildContent from adding a second content layout when loadData runs again after
	 * loading; rebuildContent does not check it.
	 */
	private boolean isBuilt = false; // 内容是否构建过
	boolean isSelectMode = false; // 默认为非选择状态
	/**
	 * 2 when ActivityUtils.isPad is true, else 1; any change triggers rebuildContent.
	 */
	private int layoutMode;// 布局模式，平板模式和电话模式
	private int sectionTopMargin;
	private int sectionBottomMargin;
	private int gridTopMargin;
	private int gridBottomMargin;
	private int padding;
	int dividerColor;
	private int tipTopMargin;
	/**
	 * @param context
	 * @param param
	 */
	public FilePageView(Context context, FilePageParam param)
	{
		super(context);
		pageParam = param;
		layoutMode = ActivityUtils.isPad() ? 2 : 1;
		sectionTopMargin = SkinStrings.getDimensionPixelSize(R.dimen.filebrowser_sec_top_margin);
		sectionBottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.filebrowser_sec_bottom_margin);
		gridTopMargin = SkinStrings.getDimensionPixelSize(R.dimen.filebrowser_grid_top_margin);
		gridBottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.filebrowser_grid_bottom_margin);
		padding = SkinStrings.getDimensionPixelSize(R.dimen.uifw_list_item_space);
		dividerColor = SkinStrings.getColor(R.color.theme_common_color_item_line);
		tipTopMargin = SkinStrings.getDimensionPixelSize(R.dimen.filebrowser_tip_top_margin);
	}

	public Vector<FileGridItem> getGridViews() {
		return gridViews;
	}

	public Vector<SwitchOptionItem> getTopItemViews() {
		return topItemViews;
	}

	@Override
	public void attachPresenter(FileEventListener aPresenter) {
		presenter = (FilePagePresenter) aPresenter;
		// Must run before loadData, because it also registers this view on the presenter so that
		// count and badge updates reach the cached items.
		itemSize = ((FilePagePresenter) aPresenter).getItemHeight();
		((FilePagePresenter) aPresenter).setPageView(this);
	}

	/**
	 * The first call starts the presenter's full load. The presenter then sends message 1, which
	 * calls this method again with isLoaded true, and that second pass builds the content.
	 */
	@Override
	/**
	 * 加载页面的数据或构建内容
	 */
	public void loadData() {
		// 第二次之后这里会直接构建内容
		if (presenter != null && !presenter.isLoaded)
			presenter.refresh((byte) 2);
		else
			buildContent(); // 界面内容构建的时机都需要等待后台数据
	}

	/**
	 * 构建布局的内容
	 */
	synchronized void buildContent() {
		// Synchronized and flagged so the content is built at most once per view.
		if (isBuilt)
			return;
		isBuilt = true;
		contentLayout = new QBContentLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(contentLayout, params);
		this.buildGrid();
		this.buildList();
		// 构建提示view
		if (presenter.showFileShortcut)
			this.buildFirstTip();
		// Tips go below the lists in this order, driven by flags the presenter computed during its
		// load.
		if (presenter.showShortcut)
			this.buildSecondTip();
	}

	/**
	 * 构建grid部分的布局内容
	 */
	private void buildGrid() {
		int gridCount = presenter.getGridCount();
		// 分配大小,用以显示分类状返回的数量
		gridViews = new Vector<FileGridItem>(gridCount);
		// 创建最外层的容器的layout,rowCount
		int rowCount = -1;
		int columnCount = presenter.getColumnCount();
		// Rows round up; for example, 8 items in 3 columns gives 8 / 3 = 2, plus 1 for the
		// remainder, so 3 rows, while 4 columns gives exactly 2.
		if (gridCount % columnCount != 0) {
			rowCount = gridCount / columnCount + 1;
		} else
			rowCount = gridCount / columnCount;
		// 创建容器
		QBLinearLayout layout = new QBLinearLayout(getContext());
		layout.setOrientation(QBLinearLayout.VERTICAL);
		// Outer height is both grid margins plus rows times item height; with 3 rows that is
		// gridTopMargin + 3 * itemSize + gridBottomMargin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, gridTopMargin
				+ rowCount * itemSize + gridBottomMargin);
		params.setMargins(0, sectionTopMargin, 0, sectionBottomMargin);
		layout.setLayoutParams(params);
		layout.setBackgroundNormalIds(Color.TRANSPARENT, R.color.theme_common_color_item_bg);
		// 加入grid容器
		QBGridLayout gridLayout = new QBGridLayout(getContext());
    gridLayout.setBackgroundIds(QBViewResourceManager.NONE,R.color.transparent);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowCount * itemSize);
		params2.setMargins(0, gridTopMargin, 0, gridBottomMargin);
		gridLayout.setLayoutParams(params2);
		gridLayout.setStretchCells(true);
		gridLayout.setColumnCount(columnCount);
		FileGridItem item = null;
		// Each cell comes from the presenter by index and is cached so that updateViews can later
		// set its count.
		for (int i = 0; i < gridCount; i++) {
			item = presenter.createGridView(i, presenter);
			gridLayout.addView(item);
			gridViews.add(item); // 加入缓存列表
		}
		layout.addView(gridLayout);
		contentLayout.addView(layout);
	}

	/**
	 * 构建列表区域
	 */
	private void buildList() {
		QBLinearLayout layout = new QBLinearLayout(getContext());
		layout.setOrientation(QBLinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, sectionBottomMargin);
		layout.setLayoutParams(params);
		// 加入列表项
		int listCount = presenter.getListCount();
		// Cached in list order so the presenter can re-tag these items and set badges by index.
		topItemViews = new Vector<SwitchOptionItem>(listCount);
		SwitchOptionItem item = null;
		for (int i = 0; i < listCount; i++) {
			item = presenter.createListItem(i);
			layout.addView(item);
			topItemViews.add(item); // 加入缓存列表
		}
		contentLayout.addView(layout);
		QBLinearLayout layout2 = new QBLinearLayout(getContext());
		layout2.setOrientation(QBLinearLayout.VERTICAL);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout2.setLayoutParams(params3);
		// 加入额外的列表项
		int extraCount = presenter.getExtraCount();
		if (extraCount > 0) { // 只有大于0的情况下才添加
			bottomItemViews = new Vector<SwitchOptionItem>(extraCount);
			SwitchOptionItem item2 = null;
			for (int i = 0; i < extraCount; i++) {
				item2 = presenter.createExtraItem(i);
				layout2.addView(item2);
				bottomItemViews.add(item2); // 加入缓存列表
			}
			contentLayout.addView(layout2);
		}
	}

	/**
	 * 构建顶部的提示layout
	 */
	private void buildFirstTip() {
		firstTipLayout = new QBRelativeLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = tipTopMargin;
		firstTipLayout.setLayoutParams(params);
		contentLayout.addView(firstTipLayout);
		firstTipView = new LinkTipView(getContext());
		firstTipView.setLinkText(SkinStrings.getString(R.string.file_close_tip),
				SkinStrings.getString(R.string.file_close_tip), R.color.weiyun_link_tips_highlight_text);
		firstTipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Acts once: the flag is cleared first, so later taps do nothing. The old tip then
				// fades out while a replacement text fades in.
				if (presenter.showFileShortcut) {
					presenter.showFileShortcut = false;
					// 需要动画关闭,并修改状态
					StatManager.getInstance().reportEvent("N379");
					FileTabCreator.notifyChanged();
					final LinkTipView oldTip = firstTipView;
					// 完成加入另外一个文字
					firstTipView = new LinkTipView(getContext());
					firstTipView.setText(SkinStrings.getString(R.string.file_close_tip2));
					firstTipLayout.addView(firstTipView);
					// 加入动画
					QBAnimator showAnim = QBPropertyAnimator.ofFloat(firstTipView, "alpha", new float[] {
							0, 1 });
					// animId 0 marks the fade-in that onAnimationEnd continues from; the fade-out
					// of the old tip has no listener.
					showAnim.animId = 0;
					showAnim.setDuration(500);
					showAnim.addListener(FilePageView.this);
					showAnim.start();
					// 隐藏另外一个
					QBAnimator hideAnim = QBPropertyAnimator.ofFloat(oldTip, "alpha", new float[] {
							1, 0 });
					hideAnim.setDuration(500);
					hideAnim.start();
				}
			}
		});
		firstTipLayout.addView(firstTipView);
	}

	/**
	 * 构建底部的提示layout
	 */
	private void buildSecondTip() {
		secondTipLayout = new QBRelativeLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.topMargin = tipTopMargin;
		secondTipLayout.setLayoutParams(params);
		contentLayout.addView(secondTipLayout);
		secondTipView = new LinkTipView(getContext(), SkinStrings.getColor(R.color.weiyun_link_tips_highlight_text),
				SkinStrings.getDimensionPixelSize(R.dimen.textsize_13));
		secondTipView.setText(SkinStrings.getString(R.string.wup_get_filemanager_tip));
		secondTipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared first, so a second tap does not queue another download.
				if (presenter.showShortcut) {
					presenter.showShortcut = false;
					List<String> list = WupManager.getInstance().getPromotionUrls();
					DownloadRequest req = new DownloadRequest();
					// The first promotion URL is used when any exist, otherwise a fixed fallback
					// address.
					if (list != null && list.size() > 0)
						req.url = list.get(0);
					else
						req.url = "https://downloads.example/file/filemanager-release.apk";
					req.fileName = "com.tencent.FileManager.apk"; // 设置固定的名称
					req.fileSize = 2725888L; // 默认大小
					req.needNotify = true;
					req.skipAutoStart = false;
					req.supportResume = false;
					req.autoStartOnWifi = true;
					req.priority = 5;
					BrowserEngine.getInstance().getDownloadTaskManager().addRequest(req);
					// 设置view的消失动画
					QBAnimator hideAnim = QBPropertyAnimator.ofFloat(secondTipView, "alpha", new float[] {
							1, 0 });
					hideAnim.setDuration(500);
					hideAnim.start();
					// 提交统计项
					StatManager.getInstance().reportEvent("AINT2");
				}
			}
		});
		secondTipLayout.addView(secondTipView);
		// 提交统计项
		StatManager.getInstance().reportEvent("AINT1");
	}

	@Override
	public void onAttached() {
		// 1 marks shown and 0 hidden, matching the check in the presenter's onPageEvent.
		presenter.onPageEvent(1);
	}

	@Override
	public void onDetached() {
		presenter.onPageEvent(0);
	}

	/**
	 * 销毁当前页面，释放presenter的监听
	 */
	@Override
	public void release() {
		// Only the presenter's listener cleanup happens here; the views stay in place.
		presenter.onDestroy();
	}

	@Override
	public void rebuildContent() {
		// Does nothing until buildContent has created contentLayout; otherwise it clears every
		// section and recreates the grid and list items through the presenter.
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			buildGrid();
			buildList();
			if (presenter.showFileShortcut)
				buildFirstTip();
			if (presenter.showShortcut)
				buildSecondTip();
		}
	}

	/**
	 * 当布局发生变化的时候，需要自动切换电话、平板模式
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 只有在屏幕不可见的情况下才改变布局模式
		if (!isVisible()) {
			// Posted rather than run inline, so the mode check and any rebuild happen after this
			// size pass, and only while the page is not visible.
			post(new Runnable() { // 切换到主线程执行
						@Override
						public void run() {
							setLayoutMode(ActivityUtils.isPad() ? 2 : 1);
						}
					});
		}
	}
 
	/**
	 * 动态切换手机和pad的布局模式
	 * @param mode
	 */
	public void setLayoutMode(int mode) {
		// Rebuilds only on an actual change, so repeated calls with the same mode leave the
		// content alone.
		if (layoutMode != mode) {
			layoutMode = mode;
			// 移动cell的位置,重新构建内容
			rebuildContent();
		}
	}
 
	@Override
	public void setVisible(boolean aVisible, int aWindowId) {
		isVisible = aVisible;
		// Hiding the page is the point at which a pending mode change is applied.
		if (!isVisible) {
			setLayoutMode(ActivityUtils.isPad() ? 2 : 1); // 引起布局的按照新的方式重新布局
		}
	}

	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public boolean isSelectMode() {
		return isSelectMode;
	}

	@Override
	public void setSelectMode(boolean isSelectMode) {
		this.isSelectMode = isSelectMode;
	}

	@Override
	public QBEditableRecyclerView getListView() {
		// This page has no recycler list, so it returns null.
		return null;
	}

	@Override
	public FileEventListener getPresenter() {
		return presenter;
	}

	@Override
	public void refreshData() {
		// Starts the full load only if it has not run; unlike loadData, it never builds content
		// directly.
		if (presenter != null && !presenter.isLoaded)
			presenter.refresh((byte) 2);
	}

	@Override
	public void onPageChanged(int pageType) {
	}

	@Override
	public void onAnimationEnd(QBAnimator animator) {
		// 完成加入第二个文字tip
		switch (animator.animId) {
		// Id 0 waits 1000 ms, removes the child at index 0 (the old tip, added first), then fades
		// the new tip over 300 ms with id 1. Id 1 removes the whole tip row and drops both
		// references.
		case 0:// 显示第二个文字提示
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// 执行隐藏第二个文字
					firstTipLayout.removeViewAt(0);// 删除第一个view,只留第二个
					QBAnimator hideAnim = QBPropertyAnimator.ofFloat(firstTipView, "alpha",
							new float[] { 1, 0 });
					hideAnim.animId = 1;
					hideAnim.setDuration(300);
					hideAnim.addListener(FilePageView.this);
					hideAnim.start();
				}
			}, 1000);
			break;
		case 1: // 隐藏第二个文字
			contentLayout.removeView(firstTipLayout);
			firstTipView = null;
			firstTipLayout = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationStart(QBAnimator animator) {
		// 不需要处理
	}

	@Override
	public void onAnimationCancel(QBAnimator animator) {
		// 不需要处理

	}

	@Override
	public void onAnimationRepeat(QBAnimator animator) {
		// 不需要处理

	}

	@Override
	public FilePageParam getPageParam() {
		return pageParam;
	}

}
