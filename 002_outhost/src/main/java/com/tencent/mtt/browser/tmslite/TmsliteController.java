/*
 * Builds its whole page in the constructor. It pushes a titled state on the PageStack, shows a
 * result TextView above one button, and listens to that button itself. mType, fixed at
 * construction, chooses both the strings and what a click does. Any type other than 1 acts as the
 * cache page on click, though only type 2 fills in the size at once.
 */
package com.tencent.mtt.browser.tmslite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.x86.R;

import java.io.File;

/**
 * The TMS-lite plug-in's windows: type 1 checks the installed apps (those that may debug are
 * listed as risky), type 2 shows the browser's cache size and clears it.
 */
public class TmsliteController implements PageCallback, View.OnClickListener {
	private final Context mContext;
	private final byte mType;
	private final TextView mResult;

	public TmsliteController(Context context, PageStack stack, byte type) {
		mContext = context;
		mType = type;
		PageItem.PageState state = new PageItem.PageState();
		state.title = SkinStrings.getString(type == 1 ? R.string.tmslite_scan_title : R.string.tmslite_clean_title);
		stack.pushState(state);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mResult = new TextView(context);
		layout.addView(mResult);
		Button button = new Button(context);
		button.setText(SkinStrings.getString(type == 1 ? R.string.tmslite_scan_button : R.string.tmslite_clean_button));
		button.setOnClickListener(this);
		layout.addView(button);
		stack.showView(layout);
		if (type == 2) {
			// Sizes show in whole KB, rounded down: 1536 bytes show as 1 KB, and anything below
			// 1024 bytes as 0 KB.
			mResult.setText(SkinStrings.getString(R.string.tmslite_cache_size) + " " + (sizeOf(context.getCacheDir()) / 1024) + " KB");
		}
	}

	@Override
	public void onClick(View v) {
		if (mType == 1) {
			int risky = 0;
			for (ApplicationInfo info : mContext.getPackageManager().getInstalledApplications(0)) {
				if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
					risky++;
				}
			}
			mResult.setText(SkinStrings.getString(R.string.tmslite_scan_result) + " " + risky);
		} else {
			// Empties the cache directory but keeps the directory itself, then measures again, so
			// the label reads 0 KB unless some entry could not be deleted.
			clear(mContext.getCacheDir());
			mResult.setText(SkinStrings.getString(R.string.tmslite_cache_size) + " " + (sizeOf(mContext.getCacheDir()) / 1024) + " KB");
		}
	}

	/**
	 * Returns 0 for a null or missing path and a file's length for a file. For a directory it
	 * returns the recursive sum of its entries, and a failed listing counts as 0. A directory
	 * holding a 1000-byte file and a subdirectory with 500 bytes gives 1500.
	 */
	static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/**
	 * Works depth-first because File.delete removes only empty directories. Failed deletes are
	 * ignored and leave the entry in place, and a null or unlistable directory does nothing.
	 */
	private static void clear(File dir) {
		File[] children = dir != null ? dir.listFiles() : null;
		if (children == null) {
			return;
		}
		for (File child : children) {
			clear(child);
			child.delete();
		}
	}
}
