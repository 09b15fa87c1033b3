/*
 * Builds a fixed-height settings block for picking a wallpaper from local storage. It stacks an
 * option row at the top that opens a file-browser window, a thumbnail at the top right that opens
 * a full-screen WallpaperPreviewView, a tip line, and a bottom filler strip. The constructor
 * stores the owner adapter and bottom height before initViews runs, because the height sum and the
 * tip margin both read bottomHeight. The thumbnail is visible only while the skin manager reports
 * a custom wallpaper, checked at construction and again on each switchSkin.
 */
package com.tencent.mtt.browser.setting.skin;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.FilePageParam;
import com.tencent.mtt.browser.file.FileBrowserController;
import com.tencent.mtt.browser.file.FilePageParams;
import com.tencent.mtt.browser.setting.ui.ClearOptions;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

public class WallpaperEntryView extends QBFrameLayout {
	public SkinAdapter owner;
	public SwitchOptionItem fileEntry;
	public QBImageView skinPreview;
	public QBTextView tipText;
	/**
	 * Height of the bottom filler strip; it is also added into the block's total height and used
	 * as the tip's bottom margin.
	 */
	private int bottomHeight;

	public WallpaperEntryView(Context context, SkinAdapter owner, int bottomHeight) {
		super(context);
		this.owner = owner;
		this.bottomHeight = bottomHeight;
		initViews();
	}

	public void initViews() {
		// The total is the sum of the four stacked bands, so nothing overlaps: e.g. entry 48 +
		// margin 12 + tip 30 + bottom 16 gives 106 px.
		int height = SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_entry_height) +
					SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_entry_margin_top) +
					SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_tip_height) +
					bottomHeight;
		// -1 is MATCH_PARENT, so the block spans the full width.
		setLayoutParams(new FrameLayout.LayoutParams(-1, height));

		fileEntry = new SwitchOptionItem(MttApplication.sContext, 103, new ClearOptions());
		// Adjusts the params the option item already carries rather than replacing them, so this
		// cast depends on them being FrameLayout params.
		LayoutParams lp = (LayoutParams) fileEntry.getLayoutParams();
		lp.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_entry_margin_top);
		lp.height = SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_entry_height);
		lp.gravity = Gravity.TOP;
		fileEntry.setLayoutParams(lp);
		fileEntry.setTitle(SkinStrings.getString(R.string.skin_from_sd));
		fileEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a one-page list for the file browser: a category page with editing,
				// sharing and multi-select off and "filework" set to 1 in its extras. It then
				// opens the window and logs a statistics event.
				ArrayList<FilePageParam> pages = new ArrayList<FilePageParam>();
				FilePageParam param = FilePageParams.createCategoryParam((byte) 2);
				param.editable = false;
				param.sharable = false;
				param.multiSelectable = false;
				param.extras = new Bundle();
				param.extras.putInt("filework", 1);
				pages.add(param);
				Bundle bundle = FileBrowserController.createPageBundle(pages, false, 1);
				FunctionWindowManager.getInstance().openWindow(105, bundle, 101);
				StatManager.getInstance().userBehaviorStatistics("N444");
			}
		});
		// Enabled only outside night mode. This is checked once, at construction.
		fileEntry.setEnabled(!BrowserEngine.getInstance().getSkinManager().isNightMode());
		addView(fileEntry);

		skinPreview = new QBImageView(MttApplication.sContext);
		// Hidden by default; it stays GONE, taking no space, unless a custom wallpaper is set.
		skinPreview.setVisibility(View.GONE);
		if (BrowserEngine.getInstance().getSkinManager().isWallpaperCustom()) {
			skinPreview.setImageNormalIds(R.drawable.theme_setting_skin_custom_preview_image);
			skinPreview.setVisibility(View.VISIBLE);
		}
		skinPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		skinPreview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview is built on the setting view's context and stored as its skinLoader
				// before show() puts it on screen.
				WallpaperPreviewView previewView = new WallpaperPreviewView(owner.settingView.context);
				owner.settingView.skinLoader = previewView;
				previewView.show();
			}
		});
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_preview_width), 
            SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_preview_height));
        params.rightMargin = SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_preview_margin_right);
        params.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_preview_margin_top);
        // Anchored top-right, so it sits beside the option row's title instead of under it.
        params.gravity = Gravity.RIGHT | Gravity.TOP;
		addView(skinPreview, params);

		tipText = new QBTextView(MttApplication.sContext);
		tipText.setText(SkinStrings.getString(R.string.skin_from_sd_tips));
        tipText.setTextColorNormalIds(R.color.theme_common_color_tips_text);
		tipText.setGravity(Gravity.CENTER_VERTICAL);
		// Full width at the tip's fixed height; the bottom margin of bottomHeight seats it
		// directly on top of the filler strip.
		FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(-1, SkinStrings.getDimensionPixelSize(R.dimen.skin_wallpaper_tip_height));
		plp.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.common_item_padding);
		plp.bottomMargin = bottomHeight;
		plp.gravity = Gravity.BOTTOM;
		addView(tipText, plp);

		QBFrameLayout bottomContainer = new QBFrameLayout(MttApplication.sContext);
        bottomContainer.setBackgroundIds(0, R.color.theme_common_color_item_bg, 0, 0);
		// Fills the last bottomHeight pixels of the block with the item background colour.
		FrameLayout.LayoutParams frlp = new FrameLayout.LayoutParams(-1, bottomHeight);
		frlp.gravity = Gravity.BOTTOM;
		addView(bottomContainer, frlp);
	}

	@Override
	public void switchSkin() {
		super.switchSkin();
		if (BrowserEngine.getInstance().getSkinManager().isWallpaperCustom()) {
			skinPreview.setImageNormalIds(R.drawable.theme_browser_content_image_bkg_normal);
			skinPreview.setVisibility(View.VISIBLE);
		} else {
			skinPreview.setVisibility(View.GONE);
		}
	}
}
