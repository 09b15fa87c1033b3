/*
 * Holds process-wide static tables for sprite atlases. atlasRegions maps an id to the atlas
 * drawable and the rectangle of one sprite inside it, and is filled once when the class loads. Two
 * bitmap maps sit beside it: weakBitmaps keeps rendered sprites only as long as something else
 * holds them, and bitmaps keeps loaded atlas bitmaps strongly. Each accessor locks its own map
 * and, on a read, evicts an entry whose bitmap was collected or recycled. A caller therefore gets
 * either null or a bitmap that is not recycled at that moment.
 */
package com.tencent.mtt.base.drawablecache;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.tencent.mtt.x86.R;

import java.lang.ref.WeakReference;

public class SpriteCache {
	/**
	 * Each array is {atlas drawable, x, y, width, height} in atlas pixels, the same order as
	 * Placement's constructor.
	 */
	public static final SparseArray<int[]> atlasRegions = new SparseArray<int[]>();
	/**
	 * An entry here does not keep its bitmap alive. Once it is collected, the next get removes the
	 * entry.
	 */
	public static final SparseArray<WeakReference<Bitmap>> weakBitmaps = new SparseArray<WeakReference<Bitmap>>();
	/**
	 * Holds its bitmaps until they are recycled, at which point getBitmap drops them.
	 */
	public static final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

	static {
		// The three back-page states are stacked in one column of 124-pixel cells, at y 0, 124 and
		// 248.
		atlasRegions.put(R.id.back_page, new int[] { R.drawable.menu_atlas, 0, 0, 124, 124 });
		atlasRegions.put(R.id.back_page_active, new int[] { R.drawable.menu_atlas, 0, 124, 124, 124 });
		atlasRegions.put(R.id.back_page_disable, new int[] { R.drawable.menu_atlas, 0, 248, 124, 124 });

		atlasRegions.put(R.id.forward_page, new int[] { R.drawable.menu_atlas, 124, 0, 124, 124 });
		// These two cells are 96 pixels tall, so the second starts at 124 + 96 = 220.
		atlasRegions.put(R.id.forward_page_active, new int[] { R.drawable.menu_atlas, 124, 124, 96, 96 });
		atlasRegions.put(R.id.forward_page_disable, new int[] { R.drawable.menu_atlas, 124, 220, 96, 96 });

		atlasRegions.put(R.id.share_page, new int[] { R.drawable.menu_atlas, 248, 0, 96, 96 });
		atlasRegions.put(R.id.share_page_active, new int[] { R.drawable.menu_atlas, 248, 96, 96, 96 });
		atlasRegions.put(R.id.share_page_disable, new int[] { R.drawable.menu_atlas, 248, 192, 96, 96 });
		atlasRegions.put(R.id.share_confirm, new int[] { R.drawable.menu_atlas, 248, 288, 96, 96 });

		atlasRegions.put(R.id.menu_bookmarks, new int[] { R.drawable.menu_atlas, 344, 0, 96, 96 });
		atlasRegions.put(R.id.menu_refresh_page, new int[] { R.drawable.menu_atlas, 440, 0, 96, 96 });
		atlasRegions.put(R.id.menu_stop_loading, new int[] { R.drawable.menu_atlas, 536, 0, 96, 96 });

		atlasRegions.put(R.id.night_mode_on, new int[] { R.drawable.menu_atlas, 344, 96, 96, 96 });
		atlasRegions.put(R.id.night_mode_off, new int[] { R.drawable.menu_atlas, 344, 192, 96, 96 });
		atlasRegions.put(R.id.night_mode_off_disable, new int[] { R.drawable.menu_atlas, 344, 288, 96, 96 });

		atlasRegions.put(R.id.fullscreen_off, new int[] { R.drawable.menu_atlas, 440, 96, 96, 96 });
		atlasRegions.put(R.id.fullscreen_off_disable, new int[] { R.drawable.menu_atlas, 536, 96, 96, 96 });
		atlasRegions.put(R.id.fullscreen_on, new int[] { R.drawable.menu_atlas, 440, 192, 96, 96 });
		atlasRegions.put(R.id.fullscreen_on_disable, new int[] { R.drawable.menu_atlas, 440, 288, 96, 96 });
		atlasRegions.put(R.id.no_touch_mode, new int[] { R.drawable.menu_atlas, 536, 192, 96, 96 });

		// The toolbar atlas is a grid of 72-pixel cells, with x = column × 72 and y = row × 72.
		// For example, toolbar_forward sits in column 2, so x is 144.
		atlasRegions.put(R.id.toolbar_home, new int[] { R.drawable.adr_toolbar_atlas, 0, 0, 72, 72 });
		atlasRegions.put(R.id.toolbar_back, new int[] { R.drawable.adr_toolbar_atlas, 72, 0, 72, 72 });
		atlasRegions.put(R.id.toolbar_forward, new int[] { R.drawable.adr_toolbar_atlas, 144, 0, 72, 72 });
		atlasRegions.put(R.id.toolbar_bookmarks, new int[] { R.drawable.adr_toolbar_atlas, 216, 0, 72, 72 });
		atlasRegions.put(R.id.toolbar_home_active, new int[] { R.drawable.adr_toolbar_atlas, 0, 72, 72, 72 });
		atlasRegions.put(R.id.toolbar_home_disable, new int[] { R.drawable.adr_toolbar_atlas, 0, 144, 72, 72 });
		atlasRegions.put(R.id.toolbar_home_one, new int[] { R.drawable.adr_toolbar_atlas, 0, 216, 72, 72 });
		atlasRegions.put(R.id.toolbar_home_two, new int[] { R.drawable.adr_toolbar_atlas, 0, 288, 72, 72 });
		atlasRegions.put(R.id.toolbar_back_active, new int[] { R.drawable.adr_toolbar_atlas, 72, 72, 72, 72 });
		atlasRegions.put(R.id.toolbar_back_disable, new int[] { R.drawable.adr_toolbar_atlas, 144, 72, 72, 72 });
		atlasRegions.put(R.id.toolbar_back_one, new int[] { R.drawable.adr_toolbar_atlas, 216, 72, 72, 72 });
		atlasRegions.put(R.id.toolbar_back_two, new int[] { R.drawable.adr_toolbar_atlas, 72, 144, 72, 72 });
		atlasRegions.put(R.id.toolbar_forward_active, new int[] { R.drawable.adr_toolbar_atlas, 72, 216, 72, 72 });
		atlasRegions.put(R.id.toolbar_forward_disable, new int[] { R.drawable.adr_toolbar_atlas, 72, 288, 72, 72 });
		atlasRegions.put(R.id.toolbar_forward_one, new int[] { R.drawable.adr_toolbar_atlas, 144, 144, 72, 72 });
		atlasRegions.put(R.id.toolbar_forward_two, new int[] { R.drawable.adr_toolbar_atlas, 216, 144, 72, 72 });
		atlasRegions.put(R.id.toolbar_bookmarks_active, new int[] { R.drawable.adr_toolbar_atlas, 144, 216, 72, 72 });
		atlasRegions.put(R.id.toolbar_bookmarks_disable, new int[] { R.drawable.adr_toolbar_atlas, 144, 288, 72, 72 });
		atlasRegions.put(R.id.toolbar_bookmarks_one, new int[] { R.drawable.adr_toolbar_atlas, 216, 216, 72, 72 });
		// This cell is smaller, 46 pixels. toolbar_home_zero sits directly under it at y 288 + 46
		// = 334.
		atlasRegions.put(R.id.toolbar_bookmarks_two, new int[] { R.drawable.adr_toolbar_atlas, 216, 288, 46, 46 });

		atlasRegions.put(R.id.toolbar_home_zero, new int[] { R.drawable.adr_toolbar_atlas, 216, 334, 45, 45 });
	}

	public static void putWeakBitmap(int resId, Bitmap b) {
		synchronized (weakBitmaps) {
			// Replaces any earlier reference stored under the same key.
			weakBitmaps.put(resId, new WeakReference<Bitmap>(b));
		}
	}
	
	public static Bitmap getWeakBitmap(int resId) {
		synchronized (weakBitmaps) {
			WeakReference<Bitmap> ref = weakBitmaps.get(resId);
			if (ref != null) {
				// Dead entries are removed as they are found, so the map does not fill with empty
				// references.
				if((ref.get() == null) ||( ref.get().isRecycled())) {
					weakBitmaps.remove(resId);
					return null;
				}
				else {
					return ref.get();
				}
			}
		}
		return null;
	}
	public static void putBitmap(int resId, Bitmap b) {
		synchronized (bitmaps) {
			bitmaps.put(resId, b);
		}
	}
	public static Bitmap getBitmap(int resId) {
		synchronized (bitmaps) {
			Bitmap bitmap = bitmaps.get(resId);
			// Recycled bitmaps are evicted here so that the next caller reloads them.
			if ((bitmap != null) && !bitmap.isRecycled()) {
				return bitmap;
			}
			else if (bitmap != null && bitmap.isRecycled()) {
				bitmaps.remove(resId);
				return null;
			}
		}
		return null;
	}
}
