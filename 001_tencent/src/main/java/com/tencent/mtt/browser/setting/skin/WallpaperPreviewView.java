/*
 * Shows the current wallpaper full screen as a view added directly to the window manager, and lets
 * the user save it. show() adds the view, or updates it if attached, and sets window flag 1 for an
 * Activity context; hide() removes the view and clears that flag. Back and a plain tap both call
 * hide(). dispatchTouchEvent records each press point so onLongClick can place a context menu
 * there; its one item writes the wallpaper bitmap to the image save directory as a timestamped
 * JPEG.
 */
package com.tencent.mtt.browser.setting.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.menu.ContextMenuDialog;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBWidgetConstants;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WallpaperPreviewView extends QBRelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	private Context context;
	private QBFrameLayout container;
	private QBImageView wallpaperImage;
	/**
	 * Coordinates of the latest ACTION_DOWN, relative to this view; written before children see
	 * the event, so a long click reads its own press.
	 */
	private int[] touchPoint = new int[2];

	public WallpaperPreviewView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setBackgroundColor(SkinStrings.getColor(R.color.skin_custom_background));
		container = new QBFrameLayout(context);
		container.setBackgroundColor(SkinStrings.getColor(R.color.skin_custom_background));
		addView(container, new RelativeLayout.LayoutParams(-1, -1));

		wallpaperImage = new QBImageView(context);
		wallpaperImage.setImageNormalIds(R.drawable.theme_browser_content_image_bkg_normal);
		wallpaperImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image fills the container, so a tap anywhere closes the preview and a long press
		// anywhere opens the menu.
		wallpaperImage.setOnLongClickListener(this);
		wallpaperImage.setOnClickListener(this);
		container.addView(wallpaperImage, new RelativeLayout.LayoutParams(-1, -1));
	}

	public void show() {
		// add to global window
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.windowAnimations = R.style.AnimatorPopupWindow;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		try {
			// An attached view is only re-laid out, so calling show() twice never adds it a second
			// time.
			if (getParent() != null) {
				wm.updateViewLayout(this, params);
			} else {
				wm.addView(this, params);
			}
		} catch (Exception ex) {
		}

		// The full-screen flag is asked for only for an Activity context. hide() removes the same
		// flag, so the two calls must stay matched.
		if (context instanceof Activity) {
			BrowserEngine.getInstance().getWindowFlagsManager().addFlag(((Activity) context).getWindow(), 1);
		}
	}

	public void hide() {
		// Removes only when attached, so a repeated hide() skips removeView; the flag is cleared
		// on each call.
		if (getParent() != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(this);
		}

		if (context instanceof Activity) {
			BrowserEngine.getInstance().getWindowFlagsManager().removeFlag(((Activity) context).getWindow(), 1);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			hide();
			break;
		default:
			break;
		}
		// Back hides the preview, yet the event still reaches super and its result is returned.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onLongClick(View v) {
		final ContextMenuDialog menu = new ContextMenuDialog(this.context);
        menu.setPosition(new Point(touchPoint[0], touchPoint[1]));
		// On tap the menu is dismissed first; without storage only a toast is shown and nothing is
		// written.
		menu.addItem(600, new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();

                if (!FileUtils.hasSDcard()) {
                    Toast2.show(R.string.file_sdcard_error, 0);
                } else {
                    Bitmap currentBitmap = SkinStrings.getBitmap(R.drawable.theme_browser_content_image_bkg_normal);
                    // A missing or recycled bitmap is skipped without any message.
                    if (null != currentBitmap && !currentBitmap.isRecycled()) {
                        String fileName;
                        // A 14-digit stamp from year down to second, so saves made in different
                        // seconds get distinct file names.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        fileName = format.format(new Date(System.currentTimeMillis()));

                        File imageSaved = new File(AppUtils.getImageSaveDir(),
                                "qqbrowser_wallpaper_" + fileName + ".jpg");

                        AppUtils.saveBitmap(imageSaved, currentBitmap, true);
                    }
                }
            }
        }).setStyle(R.color.frequent_visit_text_normal, R.color.frequent_visit_text_normal, QBWidgetConstants.DEFAULT_TEXT_SIZE, Gravity.BOTTOM);
		menu.show();
		// Returning true consumes the long press, so onClick does not also fire and hide the
		// preview.
		return true;
	}

	@Override
	public void onClick(View v) {
		// A plain tap on the image closes the preview.
		hide();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            // record the touch point
            touchPoint[0] = (int) ev.getX();
            touchPoint[1] = (int) ev.getY();
        }

		// Only records the point; the event always continues to the normal dispatch.
		return super.dispatchTouchEvent(ev);
	}
}
