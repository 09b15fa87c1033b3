/*
 * Card tile for one upload task, with an action button centred on the card and a state label along
 * the bottom. Every upload callback except progress calls scheduleRefresh, which posts
 * refreshViews through the view's queue instead of touching widgets on the calling thread.
 * refreshViews turns the task's uploadState (0 idle, 1 ongoing, 2 paused, 3 waiting, 4 error) into
 * the button icon, progress percent, animation state, visibility and label. Button clicks reach
 * the WeiyunTaskListener only for states other than 0 and 3. Until setTask supplies a task,
 * refreshes and clicks do nothing.
 */
package com.tencent.mtt.browser.file.weiyun;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.file.FileCardItemView;
import com.tencent.mtt.browser.file.FileListUtils2;
import com.tencent.mtt.uifw2.base.ui.widget.QBProgressImageButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

public class WeiyunUploadCardView extends FileCardItemView implements View.OnClickListener, FileTaskListener {
	
	QBProgressImageButton actionButton = null;
	QBTextView titleView = null;
	
	Paint paint = new Paint();
	
	private FileUploadInfo task;
	private WeiyunTaskListener clickListener = null;
	
	private int titleTextSize = SkinStrings.getDimensionPixelSize(R.dimen.file_title_text_subinfo_size);
	
	private String pausedText = SkinStrings.getString(R.string.weiyun_offline_task_state_paused_simple);
	private String errorText = SkinStrings.getString(R.string.weiyun_offline_task_state_err);
	private String waitingText = SkinStrings.getString(R.string.weiyun_offline_task_state_wait_simple);
	private String idleText = SkinStrings.getString(R.string.weiyun_offline_task_state_idle);
	private String ongoingText = SkinStrings.getString(R.string.weiyun_offline_task_state_ongoing);
	
	public WeiyunUploadCardView(Context context) {
		super(context);
		
		setSkinEnabled(true);
		
		actionButton = new QBProgressImageButton(getContext());
		
		int bgWidth = 0;
		int bgHeight = 0;
		Drawable bg = SkinStrings.getDrawable(R.drawable.file_weiyun_btn_bg);
		if (bg != null) {
			bgWidth = bg.getIntrinsicWidth();
			bgHeight = bg.getIntrinsicHeight();
		}
		// If the background drawable is missing or reports no intrinsic size, the button falls
		// back to WRAP_CONTENT; otherwise it is sized exactly to the background.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(bgWidth > 0 ? bgWidth : RelativeLayout.LayoutParams.WRAP_CONTENT,
				bgHeight > 0 ? bgHeight : RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		actionButton.setLayoutParams(layout);
		actionButton.setImageNormalIds(R.drawable.file_weiyun_btn_upload);
		actionButton.setUseMaskForNightMode(true);
		addView(actionButton);
		
		actionButton.setOnClickListener(this);
		
		titleView = new QBTextView(context);
		titleView.setTextSize(titleTextSize);
		titleView.setTextColorNormalIds(R.color.theme_common_color_a3);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.am_title_bottom_margin);
		titleView.setLayoutParams(lp);
		addView(titleView);
	}
	
	/**
	 * The icon is set at once, but the button and label are only updated when the posted refresh
	 * runs.
	 */
	public void setTask(FileUploadInfo task) {
		this.task = task;
		
		scheduleRefresh();
		super.setImage(FileListUtils2.getFileIcon(task));
	}
	
	public void setClickListener(WeiyunTaskListener listener)
	{
		clickListener = listener;
	}
	
	// override
	@Override
	public void onUploadStart(final FileUploadInfo info)
	{
		scheduleRefresh();
	}
	
	// override
	@Override
	public void onUploadProgress(final FileUploadInfo info)
	{
	}
	
	// override
	@Override
	public void onUploadFinish(final FileUploadInfo info)
	{
		scheduleRefresh();
	}
	
	// override
	@Override
	public void onUploadPause(final FileUploadInfo info)
	{
		scheduleRefresh();
	}
	
	// override
	@Override
	public void onUploadCancel(final FileUploadInfo info)
	{
		scheduleRefresh();
	}
	
	// override
	@Override
	public void onUploadError(final FileUploadInfo info, final String errorMsg)
	{
		scheduleRefresh();
	}
	
	/**
	 * Several callbacks arriving close together each queue their own refresh, and each one reads
	 * the task's state as it is when it runs.
	 */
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
		if (task != null)
		{
			long uploadSize = task.uploadSize + task.chunkSize;
			// 按钮状态的更新
			if (task.uploadState != 0)
			{
				int resId = 0;
				if (task.uploadState == 2 || task.uploadState == 4)						// 任务暂停了或者出错
					resId = R.drawable.file_weiyun_btn_upload;						// 上传显示在button上
				else if (task.uploadState == 1 || task.uploadState == 3)												// 等待或者进行中
					resId = R.drawable.file_weiyun_btn_pause;						///  暂停动画显示在button上
				// Paused and error show the upload icon; ongoing and waiting show the pause icon.
				// The progress set next is truncated to a whole percent, e.g. uploadSize 300 plus
				// chunkSize 50 of fileSize 1000 gives 35. It is skipped when fileSize is 0, which
				// avoids dividing by zero.
				actionButton.setImageNormalIds(resId);
				/// 设置button进度
				if (task.fileSize > 0)
					actionButton.setProgress((int)((uploadSize * 100)/task.fileSize));
				/// 更新button状态,防止无进度动画持续不停播放
				switch(task.uploadState)
				{
				case 0:				/// 待机
				case 4:				/// 出错
					// The state is only set when it differs, so repeated refreshes don't restart
					// the button's animation.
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
				
				// When viewMode is 2 the button's visibility is left untouched, so it keeps
				// whatever it had before.
				if (viewMode != 2)
				{
					actionButton.setVisibility(VISIBLE);
					actionButton.postInvalidate();
				}
			} else {
				// An idle task has no action, so the button is removed from the layout.
				actionButton.setVisibility(GONE);
			}
			
			String stateText = getStateText(task.uploadState);
			titleView.setText(stateText);	// 设置title
			
			// In state 4 the label text is errorText itself, so the highlight covers the whole
			// label.
			if (task.uploadState == 4)
				titleView.highlightText(errorText, R.color.weiyun_offline_item_error_text);			/// 出错,提示也要变红
		}
	}
	
	/**
	 * Any state outside 0 to 4 gives an empty string, which leaves the label blank.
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
		// Idle and waiting clicks are ignored; ongoing, paused and error clicks pass the task to
		// the listener.
		if (task != null && clickListener != null && task.uploadState != 0 && task.uploadState != 3)
			clickListener.onUploadItemChanged(task);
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
		
		// Restores the button according to the current state. Without a task, the button stays
		// hidden as setExpandedMode left it.
		if (task != null && actionButton != null)
		{
			if (task.uploadState != 0)
				actionButton.setVisibility(VISIBLE);
			else
				actionButton.setVisibility(GONE);
		}
	}
}
