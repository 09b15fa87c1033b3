/*
 * Feeds the skin settings grid. It loads skin records from the skin manager into data items,
 * builds a ProgressModel cell for each skin, and adds empty placeholder cells so the last row is
 * full. Cell sizes and padding come from the portrait screen width, giving two columns, or three
 * in landscape when three fit. Clicks, long clicks, check changes and edit-mode changes are passed
 * to the owning SkinSettingView held in settingView. After a delete or a rotation, the list is
 * rebuilt without placeholders and fillRow pads it again.
 */
package com.tencent.mtt.browser.setting.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.SkinManager;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerViewBase;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.uifw2.base.ui.widget.EditCheckView;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item's itemType picks its cell: types 2, 4 and 5 get a ProgressModel bound to the item's
 * SkinInfo, and type 99 is a placeholder with null data.
 */
public class SkinAdapter extends EditableAdapter implements EditableAdapter.OnItemEventListener {
	public SkinSettingView settingView;
	/**
	 * Built lazily by getHeaderView and kept so onEditModeChanged can enable or disable its
	 * entries; null until the list first asks for a header.
	 */
	private WallpaperEntryView headerView;
	/**
	 * Time of the last accepted click in milliseconds; onItemClick drops clicks that come within
	 * 500 ms of it.
	 */
	long lastClickTime = 0;

	SkinManager settingsManager;

	/**
	 * Portrait dimensions: in landscape the current height and width are swapped in, so
	 * screenWidth is always the portrait width and every size below scales with it.
	 */
	private int screenWidth;
	private int screenHeight;
	private int itemWidth;
	private int contentWidth;
	private int horizontalPadding;
	private int verticalPadding;
	/**
	 * Stays 0 when the delete icon bitmap is missing; onBindCheckBox clamps a negative margin only
	 * when this is nonzero.
	 */
	private int deleteIconWidth;

	public SkinAdapter(EditableRecyclerViewBase recyclerView) {
		super(recyclerView);
		this.settingsManager = BrowserEngine.getInstance().getSkinManager();

		if (!ActivityUtils.isLandscape()) {
			screenWidth = ActivityUtils.getScreenWidth();
			screenHeight = ActivityUtils.getScreenHeight();
		} else {
			screenWidth = ActivityUtils.getScreenHeight();
			screenHeight = ActivityUtils.getScreenWidth();
		}

		// Sizes scale from a 720-pixel-wide design: at screenWidth 720, itemWidth is 278 and
		// contentWidth is 324; at 1080 they are 417 and 486.
		itemWidth = (int) ((float) screenWidth * 278f / 720f);
		contentWidth = (int) ((float) screenWidth * 324f / 720f);

		// The spare width after two content columns is split into six; at width 720 that is (720 -
		// 648) / 6 = 12. verticalPadding splits the spare portrait height after three columns into
		// eighths, e.g. (1280 - 972) / 8 = 38. Either value can be negative on a narrow or short
		// screen.
		horizontalPadding = (screenWidth - contentWidth * 2) / 6;
		verticalPadding = (screenHeight - contentWidth * 3) / 8;

		Bitmap deleteIconImgBmp = SkinStrings.getBitmap(R.drawable.theme_delete_fg_normal);
		if (deleteIconImgBmp != null) {
			deleteIconWidth = deleteIconImgBmp.getWidth();
		}

		// Loading must come after the sizes above, because fillRow compares contentWidth with
		// screenHeight to choose the column count.
		loadItems();
		setItemEventListener(this);
	}

	@Override
	public int getItemHeight(int position) {
		// Every row has height itemWidth, the same value getTotalHeight multiplies by.
		return itemWidth;
	}

	@Override
	public int getTotalHeight() {
		// Three columns are used only in landscape, when three rows of screenWidth * 348 / 720 fit
		// in the portrait height. The count includes placeholders and is rounded up to whole rows:
		// 7 items give (7 + 2) / 3 = 3 rows in three columns, or (7 + 1) / 2 = 4 rows in two.
		int rowHeight = screenWidth * 348 / 720;
		if (ActivityUtils.isLandscape() && rowHeight * 3 < screenHeight) {
			return (((getDataCount() + 2) / 3) * itemWidth);
		} else {
			return (((getDataCount() + 1) / 2) * itemWidth);
		}
	}

	@Override
	public EditableViewHolder onCreateContentHolder(ViewGroup recyclerView, int view_type) {
		// Stays null for any view type other than 2, 4, 5 and 99, so a skin of another type gets
		// no holder.
		WallpaperListView holder = null;
		Context mContext = recyclerView.getContext();
		switch (view_type) {
		case 2:
		case 4:
		case 5:
			ProgressModel view = new ProgressModel(mContext);
			// settingView is copied into the cell here, so it must be set on the adapter before
			// the first cell is created.
			view.settingView = this.settingView;
			holder = new WallpaperListView();
			holder.contentView = view;
			break;
		case 99:
			holder = new WallpaperListView();
			SkinItemView itemView = new SkinItemView(mContext);
			holder.contentView = itemView;
			break;
		default:
			break;
		}

		return holder;
	}

	@Override
	public void onBindContentHolder(EditableViewHolder holder, int position, int type) {
		super.onBindContentHolder(holder, position, type);

		// The cast below assumes the cell's layout params are FrameLayout.LayoutParams.
		if (holder.contentView != null && holder.contentView instanceof ProgressModel) {
			FrameLayout.LayoutParams pm = (FrameLayout.LayoutParams) holder.contentView.getLayoutParams();
			pm.gravity = Gravity.CENTER;
			holder.canEdit = true;
			DataItem model = getData(position);
			if (model.data instanceof SkinInfo) {
				SkinInfo skinInfo = (SkinInfo) model.data;
				ProgressModel itemView = (ProgressModel) holder.contentView;
				if (skinInfo != null && itemView != null) {
					itemView.setSkinInfo(skinInfo);
					itemView.refresh();
					itemView.updateSelection();
				}

				// Padding pushes the outer columns toward the screen edges. With three columns,
				// the left cell gets left padding, the middle cell both sides and the right cell
				// right padding. With two columns, even positions are padded on the left and odd
				// ones on the right, e.g. 12 pixels each at width 720.
				if (ActivityUtils.isLandscape()) {
					switch (position % 3) {
					case 0:
						itemView.setPadding(verticalPadding, 0, 0, 0);
						break;
					case 1:
						itemView.setPadding(verticalPadding, 0, verticalPadding, 0);
						break;
					case 2:
						itemView.setPadding(0, 0, verticalPadding, 0);
						break;
					default:
						break;
					}
				} else {
					switch (position % 2) {
					case 0:
						itemView.setPadding(horizontalPadding, 0, 0, 0);
						break;
					case 1:
						itemView.setPadding(0, 0, horizontalPadding, 0);
						break;
					default:
						break;
					}
				}
			}
		} else if (holder.contentView != null && holder.contentView instanceof SkinItemView) {
			// Placeholders are kept out of selection, which lets deleteCheckedItems treat selected
			// data as SkinInfo.
			holder.setSelectable(false);
		}
	}

	@Override
	public void onItemChanged(int position) {
		super.onItemChanged(position);
	}

	@Override
	public void onItemClick(View v, int position, EditableViewHolder holder) {
		// ignore clicks that follow the previous one within 500 ms
		long currTime = System.currentTimeMillis();
		if (currTime - lastClickTime <= 500L) {
			return;
		}
		// The time is recorded before the checks below, so even a click on a placeholder starts a
		// new 500 ms window.
		lastClickTime = currTime;

		if (holder.contentView == null || !(holder.contentView instanceof ProgressModel)) {
			return;
		}

		ProgressModel itemModel = (ProgressModel) holder.contentView;
		if (itemModel.skinInfo == null) {
			return;
		}

		// A skin not yet installed (type 5) starts a download; every other type applies the skin. The downloading and
		// applying flags stop a second request while one is running.
		switch (itemModel.skinInfo.type) {
		case 5:
			if (!itemModel.downloading && settingView != null) {
				itemModel.showDownloading();
				settingView.scheduleDownload(itemModel.skinInfo);
			}

			break;
		default:
			if (!itemModel.applying && settingView != null) {
				itemModel.showApplying();
				SkinInfo info = itemModel.skinInfo;
				settingView.applyAndSave(info);
			}
			break;
		}
	}

	public void onItemSubClick(View v, int position, EditableViewHolder holder) {}

	@Override
	public void onItemClickInEditMode(View v, int position, EditableViewHolder holder) {}

	@Override
	public void onDeleteItem(int position) {}

	@Override
	public boolean isLongClickEditable() {
		return true;
	}

	@Override
	public boolean onItemLongClick(View itemView, int position) {
		// Unlike onItemClick, this does not check settingView for null, so it must already be set.
		LongClickFeedback.perform();
		settingView.showDeleteDialog();

		return false;
	}

	@Override
	public void onItemCheckChanged(View v, int position, boolean selected) {
		// Each check toggle recounts the selection, so the delete button is enabled only while
		// something is checked.
		settingView.updateDeleteButton();
	}

	@Override
	public void onEditModeChanged(int editMode) {
		if (settingView != null) {
			// Mode 1 enters editing and installs the delete title bar, and mode 0 leaves editing.
			// The header's entries are usable only in mode 0.
			if (editMode == 1) {
				settingView.showDeleteDialog();
			} else if (editMode == 0) {
				settingView.onCancelEdit();
			}
		}

		if (headerView != null) {
			headerView.fileEntry.setEnabled((editMode == 0) ? true : false);
			headerView.skinPreview.setEnabled((editMode == 0) ? true : false);
		}
	}

	@Override
	public View getHeaderView(int position) {
		if (headerView == null) {
			// Built once with the application context and horizontalPadding; every later call
			// returns the same instance.
			headerView = new WallpaperEntryView(MttApplication.sContext, this, horizontalPadding);
		}
		return headerView;
	}

	@Override
	public int getHeaderCount() {
		return 1;
	}

	@Override
	public int getHeaderHeight(int position) {
		// Sum of the header entry height, its margin and the tip height, plus horizontalPadding as
		// a bottom gap.
		return SkinStrings.getDimensionPixelSize(R.dimen.skin_header_entry_height) + SkinStrings.getDimensionPixelSize(R.dimen.skin_header_entry_margin) + SkinStrings.getDimensionPixelSize(R.dimen.skin_header_tip_height) + horizontalPadding;
	}

	@Override
	public int getFooterCount() {
		return 1;
	}

	@Override
	public int getFooterHeight(int position) {
		return horizontalPadding;
	}

	@Override
	public View getFooterView(int position) {
		// A new padding strip is built on each call; its height matches getFooterHeight.
		QBFrameLayout footerView = new QBFrameLayout(MttApplication.sContext);
		footerView.setBackgroundIds(0, R.color.theme_common_color_item_bg, 0, 0);
		footerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, horizontalPadding));

		return footerView;
	}

	@Override
	public void onBindCheckBox(EditableRecyclerViewBase.CheckBoxHolder holder, int position, int m_cbOffsetY) {
		// Margin that centres the check box under a content cell within its column: at portrait
		// width 720 it is (360 - 324) / 2 = 18. In landscape, the portrait height is split into
		// three columns instead.
		int rightMargin = 0;
		if (ActivityUtils.isLandscape()) {
			rightMargin = (screenHeight / 3 - contentWidth) / 2;
		} else {
			rightMargin = (screenWidth / 2 - contentWidth) / 2;
		}

		// A negative margin is clamped to zero only when the delete icon bitmap was found.
		if (rightMargin < 0 && deleteIconWidth != 0) {
			rightMargin = 0;
		}

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.checkBox.getLayoutParams();
		lp.rightMargin = rightMargin;
		// 12 pixels on the 720-wide design, scaled with screenWidth.
		lp.bottomMargin = (int) ((float) screenWidth * 12f / 720f);
		holder.checkBox.setLayoutParams(lp);
		holder.checkBox.uncheckedRes = R.drawable.setting_skin_checkbox_select_off;
		holder.checkBox.uncheckedPressedRes = R.drawable.setting_skin_checkbox_select_off;
		holder.checkBox.checkedRes = R.drawable.setting_skin_checkbox_select_on;
		holder.checkBox.checkedPressedRes = R.drawable.setting_skin_checkbox_select_on;

		// the first item cannot be selected for deletion
		if (position == 0) {
			holder.checkBox.setEnabled(false);
			holder.checkBox.uncheckedRes = R.drawable.setting_skin_checkbox_select_disable;
			holder.checkBox.uncheckedPressedRes = R.drawable.setting_skin_checkbox_select_disable;
		}
		// Images are applied after all resource ids are set, including the disabled overrides for
		// position 0, and before the base class binds.
		holder.checkBox.applyImages();

		super.onBindCheckBox(holder, position, m_cbOffsetY);
	}

	/**
	 * For each selected skin: if it is the skin in use, the manager switches to "lsjd" and its
	 * current and pending values are cleared; otherwise, a matching last-skin setting falls back
	 * to "lsjd". The item is then removed, and its files are queued for deletion on the settings
	 * view's handler thread.
	 */
	public void deleteCheckedItems() {
		List<Integer> index = getSelectedPositions();
		ArrayList<DataItem> oldList = getDataList();
		// With a null selection, nothing is removed and the grid is not rebuilt.
		if (index != null) {
			for (Integer indx : index) {
				DataItem model = getData(indx);
				if (model != null) {
					SkinInfo skinInfo = (SkinInfo) model.data;
					String currSkin = BootSettings.getInstance().getSkin();
					if (currSkin.equals(skinInfo.name)) {
						settingsManager.selectSkin("lsjd");
						settingsManager.currentSkin = "";
						settingsManager.pendingUrl = "";
					} else {
						String lastSkin = BrowserEngine.getInstance().getPublicSettings().getLastSkinName();
						if (lastSkin.equals(skinInfo.name)) {
							BrowserEngine.getInstance().getPublicSettings().setLastSkinName("lsjd");
						}
					}

					oldList.remove(model);

					if (settingView != null) {
						settingView.scheduleDelete(skinInfo);
					}
				}
			}

			// The grid is rebuilt from the remaining items without the old placeholders, and
			// fillRow then pads for the new count.
			clearData();

			for (DataItem model : oldList) {
				if (model.itemType != 99) {
					addData(model);
				}
			}

			fillRow();
			notifyDataChanged();
		}
	}

	/**
	 * Rebuilds the same items with fresh padding, which is needed after a rotation changes the
	 * column count. Five skins get one placeholder in two columns (5 % 2 = 1) and also one in
	 * three columns (5 % 3 = 2).
	 */
	public void refreshItems() {
		ArrayList<DataItem> oldList = getDataList();
		clearData();

		for (DataItem model : oldList) {
			if (model != null && model.itemType != 99) {
				addData(model);
			}
		}

		fillRow();
		notifyDataChanged();
	}

	@Override
	protected void layoutCheckView(EditCheckView view, int type) {
		// The base layout runs first, and these adjustments are added on top of its margins.
		super.layoutCheckView(view, type);

		// The box is raised by the skin_check_box_offset dimension, and the same amount is added
		// to its right margin.
		int bottomPadding = SkinStrings.getDimensionPixelSize(R.dimen.skin_check_box_offset);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		lp.bottomMargin = lp.bottomMargin + bottomPadding;

		// type is taken modulo the column count, as positions are in onBindContentHolder. The
		// first column's right margin shrinks by half the padding, the last column's grows by it,
		// and a middle column gets only the offset.
		if (ActivityUtils.isLandscape()) {
			switch (type % 3) {
			case 0:
				lp.rightMargin = lp.rightMargin - (verticalPadding / 2) + bottomPadding;
				break;
			case 1:
				lp.rightMargin = lp.rightMargin + bottomPadding;
				break;
			case 2:
				lp.rightMargin = lp.rightMargin + (verticalPadding / 2) + bottomPadding;
				break;
			default:
				break;
			}
		} else {
			switch (type % 2) {
			case 0:
				lp.rightMargin = lp.rightMargin - (horizontalPadding / 2) + bottomPadding;
				break;
			case 1:
				lp.rightMargin = lp.rightMargin + (horizontalPadding / 2) + bottomPadding;
				break;
			default:
				break;
			}
		}

		view.setLayoutParams(lp);
	}

	// pads the last row with empty placeholder cells
	private void fillRow() {
		// count includes any placeholders already present, which is why the callers strip them
		// first.
		int count = getDataCount();

		if (ActivityUtils.isLandscape() && contentWidth * 3 < screenHeight) {
			// Case 1 falls through and adds two placeholders, while case 2 adds one, so 4 items
			// become 6 in three columns. In two columns, an odd count gets one placeholder.
			switch (count % 3) {
			case 1:
				addPlaceholder();
			case 2:
				addPlaceholder();
				break;
			default:
				break;
			}
		} else {
			switch (count % 2) {
			case 1:
				addPlaceholder();
			case 0:
			default:
				break;
			}
		}
	}

	private void addPlaceholder() {
		// Placeholders carry type 99 and null data. onCreateContentHolder gives them a
		// SkinItemView, and both rebuild methods drop them.
		DataItem model = new DataItem();
		model.data = null;
		model.itemType = 99;
		addData(model);
	}

	@SuppressWarnings("unused")
	private void loadItems() {
		// Records that are null or named "night_mode" are skipped, and each item's view type is
		// the skin's own type.
		List<SkinInfo> skins = this.settingsManager.getSkinRecords();
		if (skins != null) {
			for (int index = 0; index < skins.size(); index++) {
				SkinInfo skinInfo = skins.get(index);
				if (skinInfo != null && !skinInfo.name.equals("night_mode")) {
					DataItem model = new DataItem();
					model.data = skinInfo;
					model.itemType = skinInfo.type;
					addData(model);
				}
			}

			fillRow();
			if (skins != null && skins.size() > 0) {
				// The statistic counts every record returned, including the skipped ones.
				StatManager.getInstance().userBehaviorStatistics("H105", skins.size());
			}
		}
	}

}
