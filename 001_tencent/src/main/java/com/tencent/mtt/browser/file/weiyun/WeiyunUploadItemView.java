/*
 * List row for one upload task. It fills the parent row's title slot with a two-line file name
 * above a "done/total | state" info line, and its arrow slot with a progress action button. The
 * task is kept in the parent's fileItem and cast back to FileUploadInfo at each read. Upload
 * callbacks post refreshViews through scheduleRefresh, and refreshViews rebuilds the button, title
 * and info text from uploadState and the sizes. Clicks are forwarded for states other than 0 and
 * 3. Edit mode hides the button, and collapsing shows it again unless the task is idle.
 */
package com.tencent.mtt.browser.file.weiyun;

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
import com.tencent.mtt.uifw2.base.ui.widget.QBContentLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBProgressImageButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class WeiyunUploadItemView extends FileItemView implements View.OnClickListener, FileTaskListener {
	
	/**
	 * These static sizes are read once, when the class loads, and every row shares them.
	 */
	private static final int titleTextSize = SkinStrings.getDimensionPixelSize(R.dimen.filemanger_title_normal_text_size);
	private static final int subTextSize = SkinStrings.getDimensionPixelSize(R.dimen.file_title_text_subinfo_size);
	private static final int titleRightMargin = SkinStrings.getDimensionPixelSize(R.dimen.file_list_item_text_row_margin);

	private long startTime = 0;			/// 上传开始时间
	private long lastRefreshTime = -1;
	private int itemState = 0;
	
	private WeiyunTaskListener clickListener = null;
	
	protected QBTextView uploadTitleView = null;				/// 注意,特意新建了一个和父类FileItemView不太一样的titleView(参数不太一样)
	
	protected QBTextView infoView = null;
	QBProgressImageButton actionButton = null;
	private int infoTopMargin = SkinStrings.getDimensionPixelSize(R.dimen.file_list_item_text_subinfo_margin);
	
	private String ongoingText = SkinStrings.getString(R.string.weiyun_offline_task_state_ongoing);
	private String pausedText = SkinStrings.getString(R.string.weiyun_offline_task_state_paused);
	private String errorText = SkinStrings.getString(R.string.weiyun_offline_task_state_err);
	private String waitingText = SkinStrings.getString(R.string.weiyun_offline_task_state_wait);
	private String idleText = SkinStrings.getString(R.string.weiyun_offline_task_state_idle);
	
	// override
	@Override
	public void setData(Object data) {
		// Any object passed in must be a FileUploadInfo, or the cast throws ClassCastException.
		setTask((FileUploadInfo)data);
	}
	
	public WeiyunUploadItemView(Context context) {
		super(context, 1);
	}
	
	public void setClickListener(WeiyunTaskListener listener)
	{
		clickListener = listener;
	}
	
	/**
	 * override
	 */
	@Override
	protected void initResources() {
		super.initResources();
		
		// These are assigned after super.initResources, so they override any thumb margin and
		// width the parent set.
		thumbLeftMargin = SkinStrings.getDimensionPixelSize(R.dimen.filemanager_item_thumb_left_margin);
		thumbWidth = SkinStrings.getDimensionPixelSize(R.dimen.filemanager_item_thumb_width);		// 微云列表的缩略图和普通列表的不太一样
	}
	
	// override
	@Override
	public void createTitleView()				/// 注意,特意新建了一个和父类FileItemView不太一样的titleView(参数不太一样)
	{
		// Uses its own uploadTitleView instead of the parent's title. It shows up to two lines,
		// ellipsized in the middle, with infoView below it.
		uploadTitleView = new QBTextView(getContext());
		uploadTitleView.setSkinEnabled(true);
		uploadTitleView.setTextSize(titleTextSize);
		uploadTitleView.setTextColorNormalIds(titleColorId);
		uploadTitleView.setMaxLines(2);
		uploadTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		
		LinearLayout.LayoutParams lplp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lplp.rightMargin = titleRightMargin;			// 右侧空出一下空间
		uploadTitleView.setLayoutParams(lplp);
		uploadTitleView.setClickable(false);
		
		// textArea holds infoView in content slot 1; its top margin, infoTopMargin, spaces the
		// info line below the title.
		QBContentLayout textArea = new QBContentLayout(getContext());
		textArea.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams textAreaLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textAreaLp.topMargin = infoTopMargin;
		textArea.setLayoutParams(textAreaLp);
		
		infoView = new QBTextView(getContext());
		infoView.setTextSize(subTextSize);
		infoView.setTextColorNormalIds(R.color.theme_common_color_a3);		/// 比「titleview」颜色低一级的颜色,灰色
		LinearLayout.LayoutParams layoutLpNew = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		infoView.setLayoutParams(layoutLpNew);
		
		textArea.addContent(infoView, 1);			// 副标题在底部
		
		// The vertical stack of title and info line goes into row slot 2 and is centred
		// vertically.
		QBLinearLayout titleLayout = new QBLinearLayout(getContext());
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutLp.gravity = Gravity.CENTER_VERTICAL;
		titleLayout.setLayoutParams(layoutLp);
		titleLayout.setClickable(false);									// 关闭点击框,这样,只有在事件触发区域内点在title上才能响应
		
		titleLayout.addView(uploadTitleView);
		titleLayout.addView(textArea);
		
		addSlotView(titleLayout, 2);
	}
	
	// override
	@Override
	public void createArrowView()
	{
		/// 增加一个button
		actionButton = new QBProgressImageButton(getContext());
		
		int bgWidth = 0;
		int bgHeight = 0;
		Drawable bg = SkinStrings.getDrawable(R.drawable.file_weiyun_btn_bg);
		if (bg != null) {
			bgWidth = bg.getIntrinsicWidth();
			bgHeight = bg.getIntrinsicHeight();
		}
		// If the background drawable is missing or reports no intrinsic size, the button falls
		// back to WRAP_CONTENT; otherwise it matches the background.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( bgWidth > 0 ? bgWidth : LinearLayout.LayoutParams.WRAP_CONTENT, bgHeight > 0 ? bgHeight : LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(thumbRightMargin, 0, SkinStrings.getDimensionPixelSize(R.dimen.standard_right_icon_size_offset), 0);
		lp.gravity = Gravity.CENTER_VERTICAL;
		
		actionButton.setLayoutParams(lp);
		actionButton.setImageNormalIds(R.drawable.file_weiyun_btn_upload);
		actionButton.setUseMaskForNightMode(true);
		// Slot 4 holds the button; clicks on it go to onClick.
		addSlotView(actionButton, 4);
		
		actionButton.setOnClickListener(this);
	}
	
	public void updateIcon()
	{
		// With no task, the default icon is used; otherwise AppUtils picks the icon from the
		// upload's fileName.
		int iconId = fileItem == null ? R.drawable.filesystem_icon_default :
		AppUtils.getFileIconResId(((FileUploadInfo)fileItem).fileName);
		setIconResource(iconId);
	}
	
	public void setTask(FileUploadInfo task) {
		// This calls the parent's setData, not this class's override, which would call setTask
		// again and recurse without end. Unlike scheduleRefresh, the refresh here runs at once on
		// the calling thread.
		super.setData(task);

		refreshViews();
	}
	
	@Override
	public void onUploadStart(final FileUploadInfo info)
	{
		scheduleRefresh();
	}
	
	@Override
	public void onUploadProgress(final FileUploadInfo info)
	{
		// Progress updates only refresh when the current time is more than 1000 ms past
		// lastRefreshTime.
		if (System.currentTimeMillis() - lastRefreshTime > 1000)
		{
			scheduleRefresh();
		}
	}
	
	@Override
	public void onUploadFinish(final FileUploadInfo info)
	{
		scheduleRefresh();
	}
	
	@Override
	public void onUploadPause(final FileUploadInfo info)
	{
		scheduleRefresh();
	}
	
	@Override
	public void onUploadCancel(final FileUploadInfo info)
	{
		scheduleRefresh();
	}
	
	@Override
	public void onUploadError(final FileUploadInfo info, final String errorMsg)
	{
		scheduleRefresh();
	}
	
	public void scheduleRefresh()
	{
		post(new Runnable() {
			
			@Override
			public void run() {
				refreshViews();
			}
		});
	}
	
	public void refreshViews()
	{
		if (fileItem != null)
		{
			// The displayed amount is uploadSize plus chunkSize; it feeds both the button progress
			// and the info line.
			long uploadSize = ((FileUploadInfo)fileItem).uploadSize + ((FileUploadInfo)fileItem).chunkSize;
			// 按钮状态的更新
			if (((FileUploadInfo)fileItem).uploadState != 0)
			{
				int resId = 0;
				if (((FileUploadInfo)fileItem).uploadState == 2 || ((FileUploadInfo)fileItem).uploadState == 4)						// 任务暂停了或者出错
					resId = R.drawable.file_weiyun_btn_upload;						// 上传显示在button上
				else if (((FileUploadInfo)fileItem).uploadState == 1 || ((FileUploadInfo)fileItem).uploadState == 3)												// 等待或者进行中
					resId = R.drawable.file_weiyun_btn_pause;						///  暂停动画显示在button上
				// Paused and error show the upload icon; ongoing and waiting show the pause icon.
				// Progress truncates to a whole percent, e.g. 300 plus 50 of 1000 gives 35. It is
				// skipped when fileSize is 0, which avoids dividing by zero.
				actionButton.setImageNormalIds(resId);
				/// 设置button进度
				if (((FileUploadInfo)fileItem).fileSize > 0)
					actionButton.setProgress((int)((uploadSize * 100)/((FileUploadInfo)fileItem).fileSize));
				/// 更新button状态,防止无进度动画持续不停播放
				switch(((FileUploadInfo)fileItem).uploadState)
				{
				case 0:				/// 待机
				case 4:				/// 出错
					if (actionButton.getState() != QBProgressImageButton.State.STATE_NONE)
						actionButton.setState(QBProgressImageButton.State.STATE_NONE);
					break;
				case 1:				/// 进行中
				{
					if (actionButton.getState() != QBProgressImageButton.State.STATE_ONGING)
						actionButton.setState(QBProgressImageButton.State.STATE_ONGING);
				}
				break;
				case 2:				/// 暂停
				{
					if (actionButton.getState() != QBProgressImageButton.State.STATE_PAUSED)
						actionButton.setState(QBProgressImageButton.State.STATE_PAUSED);
				}
				break;
				case 3:				/// 等待
				{
					if (actionButton.getState() != QBProgressImageButton.State.STATE_WAITING)
						actionButton.setState(QBProgressImageButton.State.STATE_WAITING);
				}
				break;
				default:
					break;
				}
				
				// In edit mode the button's visibility is left alone, so a refresh does not undo
				// the hiding done by setExpandedMode.
				if (!inEditMode)
				{
					actionButton.setVisibility(VISIBLE);
					actionButton.postInvalidate();
				}
			} else {
				actionButton.setVisibility(GONE);
			}
			
			// 上面lable和右边button
			uploadTitleView.setText(((FileUploadInfo)fileItem).fileName);	// 设置title

			// 下面的详情:
			String downloadSize = StringUtils.getFileSizeString(uploadSize);	// 得到当前下载大小
			// Builds "<done>/<total> | <state>", with both sizes formatted by
			// StringUtils.getFileSizeString.
			StringBuilder sb = new StringBuilder();
			sb.append(downloadSize).append('/').append(StringUtils.getFileSizeString(((FileUploadInfo)fileItem).fileSize))
			.append(" | ").append(getStateText(((FileUploadInfo)fileItem).uploadState));
			infoView.setText(sb.toString());		// 设置副标题:   xx/xx M | 状态
			
			// Only in state 4 is the errorText part of the info line highlighted; the rest of the
			// line keeps the grey colour.
			if (((FileUploadInfo)fileItem).uploadState == 4)
				infoView.highlightText(errorText, R.color.weiyun_offline_item_error_text);			/// 出错,提示也要变红
		}
	}
	
	/**
	 * Any state outside 0 to 4 gives an empty string, so the info line ends with " | ".
	 */
	private String getStateText(int state) {
		String resp = "";
		
		switch (state)
		{
		case 0:
			resp = idleText;
			break;
		case 1:
			resp = ongoingText;
			break;
		case 2:
			resp = pausedText;
			break;
		case 3:
			resp = waitingText;
			break;
		case 4: 
			resp = errorText;
			break;
		}
		
		return resp;
	}

	// override
	@Override
	public void onClick(View v) {
		// Idle and waiting clicks are ignored; ongoing, paused and error tasks are passed to the
		// listener.
		if (fileItem != null && clickListener != null && ((FileUploadInfo)fileItem).uploadState != 0 && ((FileUploadInfo)fileItem).uploadState != 3)
			clickListener.onUploadItemChanged((FileUploadInfo)fileItem);
	}
	
	// override			另,特殊处理,编辑模式下,button需要偏移,这里button由于变化太快,所以直接隐藏掉
	@Override
	public void setExpandedMode()											/// 进入编辑模式
	{
		super.setExpandedMode();
		
		if (actionButton != null)
			actionButton.setVisibility(GONE);			/// 直接隐藏
	}
	
	// override
	@Override
	public void setCollapsedMode()
	{
		super.setCollapsedMode();
		
		// Shows the button again when leaving edit mode, except for idle tasks. Without a task,
		// the button stays hidden.
		if (fileItem != null && actionButton != null)
		{
			if (((FileUploadInfo)fileItem).uploadState != 0)
				actionButton.setVisibility(VISIBLE);
			else
				actionButton.setVisibility(GONE);
		}
	}
}
