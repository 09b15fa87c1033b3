/*
 * List row for one offline download task, showing a title, a line with downloaded size, total size
 * and status text, and a progress button on the right. setData binds an OfflineFileInfo, draws it
 * with refreshView and registers downloadListener with OfflineTaskManager. The manager's polling
 * then calls updateProgress, finishTask or cancelTask, which change the bound item and redraw it.
 * Status 1 shows progress, status 2 hides the button, and status 3 shows the upload drawable and
 * highlights the error text. Button clicks go to the WeiyunTaskListener unless the task has status
 * 2, and edit mode and the expanded or collapsed modes also decide button visibility.
 */
package com.tencent.mtt.browser.file.weiyun.offline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.browser.file.FileItemView;
import com.tencent.mtt.browser.file.weiyun.WeiyunTaskListener;
import com.tencent.mtt.uifw2.base.ui.widget.QBSlotLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBProgressImageButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class OfflineTaskView extends FileItemView<OfflineFileInfo> implements View.OnClickListener {

	static final int horizontalPadding = SkinStrings.getDimensionPixelSize(R.dimen.filesystem_weiyun_total_padding); 
	private static final int titleTextSize = SkinStrings.getDimensionPixelSize(R.dimen.filesystem_weiyun_file_title_text_size);
	private static final int subTextSize = SkinStrings.getDimensionPixelSize(R.dimen.filesystem_weiyun_file_title_text_size_sub);
	private static final int titleRightMargin = SkinStrings.getDimensionPixelSize(R.dimen.filesystem_weiyun_file_title_margin_right);
	
	private WeiyunTaskListener actionHandler = null;
	protected QBTextView taskTitleView = null;
	protected QBTextView sizeView = null;
	QBProgressImageButton progressButton = null;
	private int subTextTopMargin = SkinStrings.getDimensionPixelSize(R.dimen.filesystem_weiyun_sub_text_margin_top);

	private String downloadingText;
	private String finishedText;
	private String errorText;
	/**
	 * Number of consecutive progress updates whose downloaded size equalled the previous one;
	 * reset to zero on any change.
	 */
	int sameProgressCount = 0;
	
	public OfflineTaskView(Context context) {
		super(context, 1);
		
	}

	public void setActionHandler(WeiyunTaskListener actionHandler) {
		this.actionHandler = actionHandler;
	}
	
	@Override
	protected void initResources() {
		super.initResources();
		downloadingText = SkinStrings.getString(R.string.weiyun_offline_status_downloading);
		finishedText = SkinStrings.getString(R.string.weiyun_offline_status_finished);
		// errorText is also used by refreshView to find the status part to highlight, so it must
		// match what getStatusText returns for status 3.
		errorText = SkinStrings.getString(R.string.weiyun_offline_status_error);
		thumbLeftMargin = SkinStrings.getDimensionPixelSize(R.dimen.filesystem_weiyun_icon_margin_left);
		thumbWidth = SkinStrings.getDimensionPixelSize(R.dimen.filesystem_weiyun_icon_width);
	}

	@Override
	public void createTitleView() {
		taskTitleView = new QBTextView(getContext());
		taskTitleView.setTypeface(null, android.graphics.Typeface.BOLD);
		taskTitleView.setTextSize(titleTextSize);
		taskTitleView.setTextColorNormalIds(titleColorId);
		// Long names wrap to two lines and are cut in the middle, keeping both the start and the
		// end of the name visible.
		taskTitleView.setMaxLines(2);
		taskTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tlp.rightMargin = titleRightMargin;
		taskTitleView.setLayoutParams(tlp);
		taskTitleView.setClickable(false);
		
		QBSlotLayout descContainer = new QBSlotLayout(getContext());
		descContainer.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		dlp.topMargin = subTextTopMargin;
		descContainer.setLayoutParams(dlp);

		sizeView = new QBTextView(getContext());
		sizeView.setTextSize(subTextSize);
		sizeView.setTextColorNormalIds(R.color.theme_common_color_a3);
		LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeView.setLayoutParams(lpt);
		// The size/status line takes slot 1 of its container, the two-line text block takes slot 2
		// of the row, and the progress button uses slot 4.
		descContainer.addSlotView(sizeView, 1);



		QBLinearLayout textLayout = new QBLinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams tll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tll.gravity = Gravity.CENTER_VERTICAL;
		textLayout.setLayoutParams(tll);
		textLayout.setClickable(false);

		textLayout.addView(taskTitleView);
		textLayout.addView(descContainer);
		addSlotView(textLayout, 2);
	}
	
	@Override
	public void createArrowView() {
		progressButton = new QBProgressImageButton(getContext());
		Drawable bg = SkinStrings.getDrawable(R.drawable.file_weiyun_btn_bg);
		int width = 0;
		int height = 0;
		if(bg != null) {
			width = bg.getIntrinsicWidth();
			height = bg.getIntrinsicHeight();
		}
		// The button takes the background drawable's intrinsic size, falling back to WRAP_CONTENT
		// when the drawable is missing or reports no positive size.
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(width <= 0 ? LinearLayout.LayoutParams.WRAP_CONTENT
				: width, height <= 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : height);
		plp.setMargins(thumbRightMargin, 0, SkinStrings.getDimensionPixelSize(R.dimen.filesystem_weiyun_icon_margin2), 0);
		plp.gravity=Gravity.CENTER_VERTICAL;

		progressButton.setLayoutParams(plp);
		progressButton.setUseMaskForNightMode(true);

		// Hidden until refreshView finds a status that needs it.
		progressButton.setVisibility(View.GONE);

		addSlotView(progressButton, 4);
		
		progressButton.setOnClickListener(this);
	}
	
	public void updateIcon()
	{
		int resourceId = R.drawable.filesystem_icon_default;
		if(fileItem != null)
		{
			resourceId = AppUtils.getFileIconResId(fileItem.fileName);
		}
		setIconResource(resourceId);
	}

	@Override
	public void setData(OfflineFileInfo fileItem) {
		super.setData(fileItem);
		refreshView();
		// Registered after the first draw; the manager keys it by task id and starts polling for
		// the item's type.
		OfflineTaskManager.instance.registerCallback(this.fileItem, downloadListener);
	}

	public void refreshView() {
		if (this.fileItem != null) {
			long downloaded = this.fileItem.downloadedSize;
			if (this.fileItem.status != 2) {
				// A non-positive size, such as the -1 written by cancelTask, skips the progress
				// update and avoids dividing by zero; otherwise 512 of 2048 bytes gives 25.
				if (this.fileItem.fileSize > 0) {
					progressButton.setProgress((int)(downloaded * 100 / this.fileItem.fileSize));
				}
				switch (this.fileItem.status) {
				case 1 :
					// The state is switched only when it differs, so repeated progress ticks do
					// not reset the button.
					if (progressButton.getState() != QBProgressImageButton.State.STATE_ONGING) {
						progressButton.setImageNormalIds(0);
						progressButton.setState(QBProgressImageButton.State.STATE_ONGING);
					}
					// In edit mode visibility is left alone; otherwise the button appears only
					// once some bytes have arrived.
					if (!inEditMode) {
						if (downloaded > 0) {
							progressButton.setVisibility(View.VISIBLE);
						} else {
							progressButton.setVisibility(View.GONE);
						}
					}
					break;
				case 3:
					progressButton.setImageNormalIds(R.drawable.file_weiyun_btn_upload);
					if (progressButton.getState() != QBProgressImageButton.State.STATE_NONE) {
						progressButton.setState(QBProgressImageButton.State.STATE_NONE);
					}
					if (!inEditMode) {
						progressButton.setVisibility(View.VISIBLE);
					}
					break;
				}
			} else {
				progressButton.setVisibility(View.GONE);
			}

			taskTitleView.setText(this.fileItem.fileName);

			String first = StringUtils
					.getFileSizeString(downloaded);
			StringBuilder sb = new StringBuilder();
			// Built as downloaded/total | status, using the cached status text.
			sb.append(first)
					.append('/')
					.append(StringUtils
							.getFileSizeString(this.fileItem.fileSize))
					.append(" | ")
					.append(getStatusText(this.fileItem.status));
			sizeView.setText(sb.toString());
			if (this.fileItem.status == 3) {
				// colour the status part of the line as an error
				sizeView.highlightText(errorText, R.color.weiyun_offline_item_error_text);
			}
		}
	}

	String getStatusText(int state)
	{
		switch(state)
		{
		case 1:
			return downloadingText;
		case 2:
			return finishedText;
		case 3:
			return errorText;
		default:
			// Any other status yields an empty status part.
			return "";
		}
	}
	
	@Override
	public void onClick(View v) {
		if (this.fileItem != null) {
			// Finished tasks (status 2) ignore clicks; other statuses are passed to the handler
			// when one is set.
			if (actionHandler != null && fileItem.status != 2) {
				actionHandler.onOfflineItemChanged(this.fileItem);
			}
		}
	}

	@Override
	public void setExpandedMode() {
		super.setExpandedMode();
		if (progressButton != null) {
			progressButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void setCollapsedMode() {
		super.setCollapsedMode();
		if (progressButton != null && fileItem != null && fileItem.status != 2) {
			long downloaded = this.fileItem.downloadedSize;
			// Uses the same conditions as refreshView: the button returns only for an ongoing task
			// with some progress or for a failed one.
			if ((fileItem.status == 1 && downloaded > 0) 
					|| fileItem.status == 3) {
				progressButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	OfflineTaskCallback downloadListener = new OfflineTaskCallback() {
		
		@Override
		public void updateProgress(String taskId, long total, long downloaded) {
			// Compared before the new value is stored, so the counter measures repeats against the
			// previous update.
			if (fileItem.downloadedSize == downloaded) {
				++sameProgressCount;
			} else {
				sameProgressCount = 0;
			}
			// Total and downloaded are stored, then updateProgressInfo is called on the item
			// before the redraw.
			fileItem.fileSize = total;
			fileItem.downloadedSize = downloaded;
			fileItem.updateProgressInfo();
			refreshView();
		}
		
		@Override
		public void finishTask(String taskId) {
			fileItem.status = 2;
			refreshView();
		}
		
		@Override
		public void cancelTask(String taskId) {
			fileItem.status = 3;
			// Sizes are set to -1, which the positive-size check in refreshView skips when
			// computing progress.
			fileItem.fileSize = -1;
			fileItem.downloadedSize = -1;
			refreshView();
		}
		
	};
}
