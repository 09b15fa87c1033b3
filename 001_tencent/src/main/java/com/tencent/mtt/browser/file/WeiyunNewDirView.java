/*
 * Form for creating a directory through WeiyunDataManager. It has an input prefilled with a
 * default name, a title, and an OK button that is enabled only while the input is not empty.
 * Pressing OK shows a loading dialog, registers this view as a listener and asks the manager to
 * create the directory. onCreateResult then runs on the main thread, dismisses the dialog, and
 * either shows an error dialog or sends the host back. initLayout must run before the view is
 * used, and onDestroy hides the keyboard, dismisses the dialog and unregisters the listener.
 */
package com.tencent.mtt.browser.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.base.LabeledInputView;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.ui.dialog.LoadingDialog;
import com.tencent.mtt.browser.file.weiyun.WeiyunDataManager;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.StyledButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBStyledTextView;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.mtt.x86.R;

public class WeiyunNewDirView extends LinearLayout implements View.OnClickListener,FilePageInterface,WeiyunDataManager.Listener {
	/**
	 * Set only by attachPresenter.
	 */
	FileControllerHolder parentController;
	private Context context;
	private FilePageParam pageParam;
	private final int zeroMargin = 0;
	private final int itemHeight = SkinStrings.getDimensionPixelSize(R.dimen.conn_height);
	private final int itemMargin = SkinStrings.getDimensionPixelSize(R.dimen.dialog_button_iten_margin);
	LabeledInputView inputView; 
	StyledButton confirmButton;
	private QBLinearLayout contentLayout;
	private QBStyledTextView titleView;
	/**
	 * The loading dialog; it stays null when there was no current activity at the click, and then
	 * the result has nothing to dismiss.
	 */
	LoadingDialog dialog;

	public WeiyunNewDirView(Context context, FilePageParam pageParam) {
		super(context);
		this.context = context;
		this.pageParam = pageParam;
	}

	@Override
	public void attachPresenter(FileEventListener parent) {
		// Throws ClassCastException when the presenter is not a FileControllerHolder.
		parentController = (FileControllerHolder) parent;
	}

	@Override
	public void initLayout() {
		this.setOrientation(LinearLayout.VERTICAL);
		inputView = new LabeledInputView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = itemMargin;
		inputView.setBackgroundIds(zeroMargin, R.color.theme_common_color_item_bg);		
		// The default text is set before the watcher is attached, so the watcher does not fire for
		// it. The watcher uses confirmButton, which exists only after createButtons at the end of
		// initLayout.
		inputView.setText(SkinStrings.getString(R.string.my_file_default_name));

		inputView.editText.addTextWatcher(new TextWatcher() {			
			// 方法参数说明
			// 参数1：用户输入框内本身已经有的字符串
			// 参数2：新输入的字符在总字符串中的开始位置索引
			// 参数3：将要被新输入的字符替换掉的字符个数，【获取删除的字符】
			// 参数4：将要添加的新字符的个数
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Checks the whole input text, not just the changed range, to decide whether OK is
				// enabled.
				if (TextUtils.isEmpty(inputView.getText())) {
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}
				confirmButton.invalidate();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});		
		this.addView(inputView,layoutParams);
		contentLayout = new QBLinearLayout(context);
		QBLinearLayout.LayoutParams params = new QBLinearLayout.LayoutParams(QBLinearLayout.LayoutParams.MATCH_PARENT,QBLinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(contentLayout);
		// Must run after inputView exists, because it reads the input to set the button's first
		// enabled state.
		createButtons();
	}

	private void createButtons() {
		titleView = new QBStyledTextView(context);
		LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tl.leftMargin = itemMargin;
		tl.topMargin =SkinStrings.getDimensionPixelSize(R.dimen.dialog_title_margin_top); 
		tl.gravity = Gravity.LEFT;
		titleView.setLayoutParams(tl);
		titleView.setText(SkinStrings.getString(R.string.weiyun_input_title));
		titleView.setTextColor(SkinStrings.getColor(R.color.theme_color_setting_detail_text));
		titleView.setTextSize(SkinStrings.getDimension(R.dimen.dialog_title_text_size));
		contentLayout.addView(titleView);
		
		int margintop = SkinStrings.getDimensionPixelSize(R.dimen.file_newdir_button_top_margin);
		StyledButton layout = new StyledButton(context,1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,itemHeight);		
		params.setMargins(zeroMargin,margintop, zeroMargin, zeroMargin);
		layout.setLayoutParams(params);
		layout.setTextSize(SkinStrings.getDimension(R.dimen.dialog_button_text_size));
		layout.setText(SkinStrings.getString(R.string.ok));
		// Id 0 is the only case onClick handles.
		layout.setId(0);		
		layout.setBackgroundColors(zeroMargin, R.color.theme_common_color_item_bg,zeroMargin,R.color.theme_common_color_item_pressed_bg);
		confirmButton = layout;
		confirmButton.setOnClickListener(this);
		if (TextUtils.isEmpty(inputView.getText())) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
		contentLayout.addView(layout);
	}

	/**
	 * Builds a message dialog with a single OK button; the listener, if there is one, handles that
	 * button.
	 */
	public ButtonDialog createDialog(String tip,
			View.OnClickListener btnClicklistener) {
		// 提示框
		DialogBuilder builder = new DialogBuilder();
		builder.setPositiveButton(SkinStrings.getString(R.string.ok), 1);
		builder.setMessage(tip);
		builder.setButtonListener(btnClicklistener);
		return builder.create();
	}

	@Override
	public FileEventListener getPresenter() {

		return parentController;
	}

	@Override
	public FilePageParam getPageParam() {
		return pageParam;
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onDestroy() {
		// Unregisters from WeiyunDataManager, with which startCreate registered this view.
		inputView.editText.hideInputMethod();
		if (dialog != null) {
			dialog.dismiss();
		}
		WeiyunDataManager.getInstance().removeListener(this);
	}

	@Override
	public void onPause() {

	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			inputView.requestInputFocus();
		}
	};

	@Override
	public void onCreateResult(final boolean success,final int errorCode) {
		// Posts to the main looper, so the dialogs and navigation run on the UI thread whichever
		// thread calls back.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Each failure shows a one-button dialog, with its message chosen by error code:
				// 23, 22, or any other value.
				if (!success) {					
					// Only error 22 gets a button listener, which moves focus back to the input.
					// Success goes back to the list below through parentController, so it must be
					// set by then.
					if (errorCode == 23) {
						createDialog(SkinStrings.getString(R.string.weiyun_newdir_fail0), null).show();
					} else if (errorCode == 22) {
						createDialog(SkinStrings.getString(R.string.weiyun_newdir_fail_exist), clickListener).show();
					} else {
						createDialog(SkinStrings.getString(R.string.weiyun_newdir_fail), null).show();
					}
				} else {
					// Leaves this page once the directory has been created.
					parentController.host.goBack();
				}
			}			
		});
				
		
	}

	@Override
	public void onSyncState(int state) {

	}

	@Override
	public void onStatus(boolean success, int errorCode) {

	}

	@Override
	public void onLoginChanged(boolean login) {

	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public EditableRecyclerView getFooterView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			// Without a current activity no loading dialog appears, but the directory is still
			// requested.
			QbActivityBase activity = FunctionWindowManager.getInstance().getCurrentActivity();
			if (activity != null) {
				dialog = new LoadingDialog(activity);
				dialog.setContent((Drawable) null, SkinStrings.getString(R.string.weiyun_loading));
				dialog.prepare();
				dialog.show();
			}
			startCreate();
			break;

		}

	}

	/**
	 * Sends the raw input text as the name. This view is added as a listener on every press and
	 * removed only in onDestroy.
	 */
	private void startCreate() {
		String name = inputView.getText();
		WeiyunDataManager.getInstance().addListener(this);
		WeiyunDataManager.getInstance().createDir(name);

	}

	@Override
	public boolean needsRefresh() {
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean visable) {

	}

	@Override
	public void rebuild() {
		// Discards the typed text and restores the default name, with new input and button views.
		removeAllViews();
		initLayout();		
	}

}
