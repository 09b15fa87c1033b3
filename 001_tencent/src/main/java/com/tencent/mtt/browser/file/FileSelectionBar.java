/*
 * Drives a bottom bar that shows one of several texts or a move button, according to a byte state
 * passed through applyState. Callers set the state through setState, setStateAndFlag,
 * setSelectionEnabled or startSizeCalculation, and applyState always records it. While edit mode
 * is on, applyState only saves the state and its pending flag and shows a loading indicator
 * instead. exitEditMode replays the saved state to bring the views up to date. Size results from
 * the background size query come back through a main-looper Handler before they reach applyState.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.uifw2.base.ui.widget.StatusBuilder;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectionBar extends QBRelativeLayout implements Handler.Callback, Cloneable {

	private QBImageTextView progressView = null;
	private QBTextView sizeTextView = null;
	private QBTextView actionButton = null;

	/**
	 * Last state passed to applyState, kept even in edit mode so that exitEditMode can replay it;
	 * isIdle treats 0 as idle.
	 */
	public byte state = 0;
	public boolean inEditMode = false;

	// 在编辑模式下，保存外部状态
	private byte pendingState = 0;

	/**
	 * Bound to the main looper, so handleMessage, and the applyState call it makes, run on the UI
	 * thread whatever thread posts the message.
	 */
	protected Handler uiHandler = new Handler(Looper.getMainLooper(), this);

	public FileSelectionBar(Context context) {
		super(context);

		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		sizeTextView = new QBTextView(context);
		sizeTextView.setTextSize(SkinStrings.getDimension(R.dimen.file_bar_text_size));
		sizeTextView.setTextColorNormalIds(R.color.theme_common_color_push_text_normal);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		sizeTextView.setLayoutParams(params);
		this.addView(sizeTextView);

		actionButton = new QBTextView(getContext());
		actionButton.setEnabled(false);
		actionButton.setTextSize(SkinStrings.getDimension(R.dimen.account_header_explain_size));

		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(SkinStrings.getDimensionPixelSize(R.dimen.file_action_panel_item_margin_horizontal), 0,
				SkinStrings.getDimensionPixelSize(R.dimen.file_action_panel_item_margin_horizontal), 0);
		actionButton.setVisibility(View.GONE);
		actionButton.setLayoutParams(params);
		this.addView(actionButton);

		// Created here but added to the bar only in enterEditMode and removed in exitEditMode.
		progressView = new QBImageTextView(getContext(), QBImageTextView.Layout.ImageLeftTextRight, false);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressView.setLayoutParams(params);
		progressView.setImageDrawable(SkinStrings.getDrawable(R.drawable.uifw_recycler_refresh_progress));
		progressView.setText(SkinStrings.getString(R.string.file_loading));
		progressView.setTextColorNormalIds(R.color.theme_common_color_a2);
	}

	/**
	 * Gathers the absolute paths of all storage dirs and lets StorageUtils total them. It then
	 * writes the free size at one decimal of precision, followed by "/" and the total unless
	 * hideTotal is set.
	 */
	private void updateStorageSize(boolean hideTotal) {
		sizeTextView.setVisibility(View.VISIBLE);

		List<File> list = StorageUtils.getStorageDirs();
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : list) {
			paths.add(f.getAbsolutePath());
		}
		StorageUtils.StorageSize size = StorageUtils.getStorageSize(paths);

		StringBuilder statInfo = new StringBuilder();
		statInfo.append(SkinStrings.getString(R.string.file_storage_free_size));
		statInfo.append(StringUtils.getSizeStringByPrecision(size.free, 1));
		if (!hideTotal) {
			statInfo.append("/");
			statInfo.append(SkinStrings.getString(R.string.file_storage_total_size));
			statInfo.append(StringUtils.getSizeStringByPrecision(size.total, 1));
		}
		sizeTextView.setText(statInfo.toString());
	}

	/**
	 * Also records pendingState, so a later replay from exitEditMode uses the same category. The
	 * text pairs free storage with the category title and the FileStore total for that category's
	 * file type.
	 */
	private void updateSelectionSize(byte pendingState) {
		sizeTextView.setVisibility(View.VISIBLE);

		this.pendingState = pendingState;
		String name = FileListUtils2.getCategoryTitle(this.pendingState);
		long pageSize = FileStore.getInstance().getTotalSize(FilePageParam.getFileType(this.pendingState));

		List<File> list = StorageUtils.getStorageDirs();
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : list) {
			paths.add(f.getAbsolutePath());
		}
		StorageUtils.StorageSize size = StorageUtils.getStorageSize(paths);

		StringBuilder statInfo = new StringBuilder();
		statInfo.append(SkinStrings.getString(R.string.file_storage_free_size));
		statInfo.append(StringUtils.getSizeStringByPrecision(size.free, 1));
		statInfo.append("/");
		statInfo.append(name);
		statInfo.append(StringUtils.getSizeStringByPrecision(pageSize, 1));
		sizeTextView.setText(statInfo.toString());
	}

	private void showText(String text) {
		sizeTextView.setVisibility(View.VISIBLE);
		sizeTextView.setText(text);
		sizeTextView.setTextColorNormalIds(R.color.theme_common_128_alpha);
	}

	/**
	 * With state 5 the button is only hidden. Otherwise it replaces the size text, and its colour
	 * depends on the hasFilesSelected flag, which counts as false when args is null, as in a
	 * replay from exitEditMode.
	 */
	private void updateActionButton(Bundle args) {
		if (!inEditMode) {
			if (state == 5) {
				actionButton.setVisibility(View.GONE);
			} else {
				sizeTextView.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);

				boolean hasFilesSelected = (args != null) && (args.getBoolean("hasFilesSelected"));
				if (hasFilesSelected) {
					actionButton.setTextColorIds(StatusBuilder.DEFAULT_ID, StatusBuilder.DEFAULT_ID,
							R.color.theme_color_functionwindow_bar_button_text_black_normal, 0xff);
				} else {
					actionButton.setTextColorIds(StatusBuilder.DEFAULT_ID, StatusBuilder.DEFAULT_ID,
							R.color.theme_color_functionwindow_bar_button_text_disable, 0xff);

				}
				actionButton.setText(SkinStrings.getString(R.string.file_move));

				this.requestLayout();
				this.invalidate();
			}
		}
	}

	public void setState(byte state) {
		applyState(state, (byte) 0, null);
	}

	/**
	 * Always uses state 3, so the given flag picks the category that updateSelectionSize shows.
	 */
	public void setStateAndFlag(byte pendingState) {
		applyState((byte) 3, pendingState, null);
	}

	/**
	 * The bar's own enabled state changes only outside edit mode, but state 4 is still recorded so
	 * the button shows the right colour after edit mode ends.
	 */
	public void setSelectionEnabled(boolean enabled) {
		if (!inEditMode) {
			this.setEnabled(enabled);
		}
		Bundle args = new Bundle();
		args.putBoolean("hasFilesSelected", enabled);
		applyState((byte) 4, (byte) 0, args);
	}

	/**
	 * Disables the bar first. A null or empty list goes straight to state 7 with no args, which
	 * clears the text through showText(null). Otherwise the size result arrives through the
	 * callback and is posted as message 7.
	 */
	public void startSizeCalculation(ArrayList<FSFileInfo> list) {
		setEnabled(false);

		if ((list == null) || (list.isEmpty())) {
			applyState((byte) 7, (byte) 0, null);
			return;
		}

		FileQueryManager.getInstance().calculateSize(list, new FileQueryManager.SizeCallback() {

			@Override
			public void onSizeResult(long totalSize, int totalCount) {
				String sizeText = StringUtils.getSizeStringByPrecision(totalSize, 1);
				sizeText = SkinStrings.getString(R.string.file_selected_folders_size) + " " + sizeText;
				// The callback does not touch views itself; the message hands the text to the
				// main-looper handler, which then applies state 7.
				uiHandler.obtainMessage(7, sizeText).sendToTarget();
			}
		});
	}

	/**
	 * In edit mode nothing is drawn and only the flag is saved; a plain setState also resets it to
	 * 0. Outside edit mode one case updates the views and the bar is re-laid out. Unlisted states
	 * change no text.
	 */
	protected void applyState(byte state, byte pendingState, Bundle args) {
		this.state = state;

		if (inEditMode) {
			this.pendingState = pendingState;
		} else {
			switch (state) {
				case 1:
					sizeTextView.setText(null);
					break;

				case 2:
					updateStorageSize(false);
					break;

				case 6:
					updateStorageSize(true);
					break;

				case 3:
					updateSelectionSize(pendingState);
					break;

				case 4:
					updateActionButton(args);
					break;

				case 5:
					showText(SkinStrings.getString(R.string.folder_shortcut));
					break;

				case 7:
					// A result with empty text leaves the current text as it is, while a null
					// bundle clears it.
					if (args != null) {
						String text = args.getString("selectedFilesSize");
						if (!TextUtils.isEmpty(text)) {
							showText(text);
						}
					} else {
						showText(null);
					}
					break;

				default:
					break;
			}
			this.requestLayout();
			this.invalidate();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 7:
				Bundle args = new Bundle();
				args.putString("selectedFilesSize", (String) msg.obj);
				applyState((byte) 7, (byte) 0, args);
				break;

			default:
				break;
		}
		// Returning false reports the message as not handled by this callback.
		return false;
	}

	/**
	 * The inEditMode guard keeps progressView from being added twice, since adding a view that
	 * already has a parent throws. Click handling is turned off on every call.
	 */
	public void enterEditMode() {
		this.setClickable(false);
		this.setLongClickable(false);
		if (!inEditMode) {
			inEditMode = true;
			this.addView(progressView);
			sizeTextView.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			this.requestLayout();
			this.invalidate();

			progressView.startLoading();
		}
	}

	public void exitEditMode() {
		if (inEditMode) {
			inEditMode = false;
			this.setClickable(true);
			this.setLongClickable(true);
			this.removeView(progressView);
		}
		// Runs even when edit mode was not on, replaying the last state with null args.
		applyState(state, pendingState, null);
	}

	/**
	 * Idle only when no edit mode is active and the last state was 0.
	 */
	public boolean isIdle() {
		return (!inEditMode && (state == 0));
	}

}
