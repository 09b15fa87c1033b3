/*
 * Shows a full-screen update-offer page built from an UpgradeRsp carried in a Bundle, and runs the
 * download of the offered file through the shared download task manager. The constructor reads the
 * bundle before building views because all layout code reads the fields readBundle fills. The
 * update button's state is a pair of numbers: a status it shows and an action that onClick
 * dispatches on. That pair is first chosen from the task found under getTaskKey(), then changed by
 * clicks and by messages that the task-delete listener registered in startDownload posts to
 * UpdateHandler. A task-length callback reports mismatched lengths through reportHijack.
 */
package com.tencent.mtt.browser.setting.update;

import MTT.UpgradeRsp;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.dialog.core.BaseDialog;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.FileTypeUtils;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.DownloadTaskManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.update.core.HijackUrlManager;
import com.tencent.mtt.browser.update.core.UpdateStateManager;
import com.tencent.mtt.browser.update.core.UpdateTextHelper;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBView;
import com.tencent.mtt.x86.R;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateSettingView extends QBFrameLayout implements View.OnClickListener
{
	/*参见UpgradeRsp的updateType */
	protected int updateType = -1;
	
	/**
	 * These fields are copied from the UpgradeRsp in readBundle and stay null when it is absent;
	 * updateDescription may then be replaced by the parsed text.
	 */
	protected String oldVersion;
	protected String updateDescription;
	protected String newVersion;
	protected String productName;
	protected String taskUrl;
	protected String fileSize;
	protected String fileUrl;
	protected UpgradeRsp upgradeRsp;
	/**
	 * Filled as a side effect of isDownloaded(), even when the file turns out to be missing;
	 * onClick's action 1001 builds the local path from them right after calling isDownloaded
	 * again.
	 */
	protected String downloadDir;
	protected String fileName;
	
	/**
	 * hideDialog dismisses this when it is non-null.
	 */
	protected BaseDialog dialog;
	
	/**
	 * The dimension and drawable fields are resolved once, when the object is built; skin changes
	 * do not re-read them.
	 */
	protected final int bottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.update_about_bottom_margin);

	protected final int labelBottomMargin = SkinStrings.getDimensionPixelOffset(R.dimen.update_label_bottom_margin);
	protected final int labelLeftMargin = SkinStrings.getDimensionPixelOffset(R.dimen.update_label_left_margin);
	protected final int titleTopMargin = SkinStrings.getDimensionPixelOffset(R.dimen.update_description_top_margin);
	/**
	 * Shared drawable: initDescription and the divider's switchSkin both set its alpha and use it
	 * as the divider background.
	 */
	protected Drawable dividerDrawable = SkinStrings.getDrawable(R.drawable.setting_update_version_comment_line);

	
	protected final int sideMargin = SkinStrings.getDimensionPixelOffset(R.dimen.update_about_side_margin);
	protected final int topMargin = SkinStrings.getDimensionPixelSize(R.dimen.update_about_top_margin);
	
	protected int layoutHeight = SkinStrings.getDimensionPixelSize(R.dimen.update_about_layout_height);
	protected int textSize = SkinStrings.getDimensionPixelSize(R.dimen.update_text_size);
	
	protected UpdateButton updateButton;
	
	/**
	 * Created in the constructor with no Looper argument, so it is bound to the looper of the
	 * thread that builds the view.
	 */
	UpdateHandler handler = null;
	QBRelativeLayout rootLayout;
	/**
	 * Set as the id of the top card in initAboutLayout so initDescription can place its container
	 * BELOW it.
	 */
	int layoutId = 1;
	int typeTwo = 2;
	int typeThree = 3;
	/**
	 * Read from the bundle only when an UpgradeRsp is present; otherwise it stays false.
	 */
	boolean loadLocalX5 = false;
	
	/**
	 * readBundle must run before initViews, since the layout reads updateType, the versions, the
	 * description and the task URLs.
	 */
	public UpdateSettingView(Bundle bundle)
	{
		super(BrowserEngine.getInstance().getContext());
		setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		handler = new UpdateHandler();
		readBundle(bundle);
		initViews();
	}
	/**
	 * removeAllViews makes a repeat call rebuild the page instead of stacking a second copy;
	 * initAboutLayout also creates updateButton and sets its first state.
	 */
	protected void initViews()
	{
		removeAllViews();
		rootLayout = new QBRelativeLayout(getContext());
		rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		addView(rootLayout, new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initAboutLayout();
		initDescription();	
		addCopyright();
	}

	/**
	 * Pinned to the bottom centre of rootLayout; its switchSkin re-applies the text color before
	 * calling super.
	 */
	void addCopyright()
	{
		QBTextView copyright = new QBTextView(getContext())
		{
			@Override
			public void switchSkin()
			{
				setTextColor(SkinStrings.getColor(R.color.setting_browser_update_copyright_text));		
				super.switchSkin();
			}
		};
		copyright.setPadding(0, 0, 0, SkinStrings.getDimensionPixelSize(R.dimen.update_copyright_bottom_padding));
		copyright.setTextColor(SkinStrings.getColor(R.color.setting_browser_update_copyright_text));
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		copyright.setText(SkinStrings.getString(R.string.update_copyright));
		copyright.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.update_copyright_text_size));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		copyright.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.addView(copyright, lp);
	}
	protected void initAboutLayout()
	{
		// Top card of fixed height layoutHeight: a row holding the icon and the name and version
		// labels, with the update button under it.
		QBLinearLayout layout = new QBLinearLayout(getContext())
		{
		};
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
		relativeLayoutParams.setMargins(sideMargin, topMargin, sideMargin, bottomMargin);
		layout.setBackgroundColor(SkinStrings.getColor(R.color.theme_common_color_bg));
		
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layout.setId(layoutId);
		rootLayout.addView(layout,relativeLayoutParams);

		QBLinearLayout iconLayout = new QBLinearLayout(getContext());
		LinearLayout.LayoutParams iconLayoutLp = new LinearLayout.LayoutParams(
        SkinStrings.getDimensionPixelSize(R.dimen.update_icon_box_width), 
        SkinStrings.getDimensionPixelSize(R.dimen.update_icon_box_height));
		iconLayoutLp.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.update_icon_box_top_margin);
		iconLayoutLp.gravity = Gravity.CENTER_HORIZONTAL;		
		
		
		iconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		iconLayout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(iconLayout, iconLayoutLp);

		// switchSkin asks getIconBitmap again and re-applies scale type and alpha, so a skin
		// change reloads the icon for the current updateType.
		QBImageView iconImageView = new QBImageView(getContext()){
	        @Override
	        public void switchSkin(){
	        	setImageBitmap(getIconBitmap());
	        	setScaleType(ImageView.ScaleType.CENTER);
	        	this.setAlpha(SkinStrings.getAlpha(R.color.theme_common_128_alpha));
	            super.switchSkin();
	        }
	    };
		iconImageView.setUseMaskForNightMode(true);
		LinearLayout.LayoutParams iconImageViewLp = new LinearLayout.LayoutParams(
        SkinStrings.getDimensionPixelSize(R.dimen.update_icon_width),
        SkinStrings.getDimensionPixelSize(R.dimen.update_icon_height)
        );
		iconImageView.setImageBitmap(getIconBitmap());
		iconImageView.setScaleType(ImageView.ScaleType.CENTER);

		iconLayout.addView(iconImageView,iconImageViewLp);
				
		QBLinearLayout labelLayout = new QBLinearLayout(getContext());
		labelLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams labels = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
       	labels.leftMargin = SkinStrings.getDimensionPixelSize(R.dimen.update_labels_left_margin);
		
		//productname
		String temp = StringUtils.getWrapString(this.productName,this.textSize,SkinStrings.getDimensionPixelSize(R.dimen.update_product_name_width));
		// The product name is first wrapped by StringUtils.getWrapString to fit the product-name
		// width at textSize.
		QBTextView nameLabel = createLabel(temp,R.color.setting_browser_update_dialog_about_label_text,this.textSize);

		labelLayout.addView(nameLabel);
		iconLayout.addView(labelLayout,labels);
		//oldversion
		if(this.updateType == 3 || this.updateType == 5)
		{
			// Taken for updateType 3 or 5: the row shows the struck-through old version and the
			// file size instead of a plain old-version label.
			labelLayout.addView(createVersionRow());
		}
		else
		{
		    // Any other updateType, including -1, gets a single label made of the prefix and
		    // oldVersion.
		    String oldVer = SkinStrings.getString(R.string.update_current_version_prefix) + this.oldVersion;
			QBTextView oldLabel = this.createLabel(oldVer,R.color.setting_browser_update_dialog_about_label_text,SkinStrings.getDimensionPixelSize(R.dimen.update_version_text_size));
			labelLayout.addView(oldLabel);
		}
		//newversion
		QBTextView newLabel = this.createLabel(SkinStrings.getString(R.string.update_new_version_prefix) + this.newVersion,
									R.color.setting_browser_update_dialog_about_label_text,
									SkinStrings.getDimensionPixelSize(R.dimen.update_version_text_size));
		labelLayout.addView(newLabel);
		// The button must exist before the checks below, because isDownloading writes progress and
		// the task id onto it.
		updateButton = new UpdateButton();
		updateButton.setUpdateView(this);
		updateButton.setText(SkinStrings.getString(R.string.update_button_text));
		updateButton.setUpdateType(updateType);
		//update按钮状态
		if(this.isDownloaded())
		{
			// A finished task whose file exists on disk gives action 1001 and status 102; clicking
			// then opens or installs that file.
			updateButton.action = 1001;
			updateButton.setStatus(102);
		}
		else if(isDownloading())
		{
			// For a task still under 100 percent, action 1003 is used, and onClick has no case for
			// it, so clicks are ignored. Registering the button as an observer lets it receive
			// progress from the download manager.
			updateButton.action = 1003;
			updateButton.setStatus(101);
			BrowserEngine.getInstance().getDownloadTaskManager().registerObserver(updateButton);
		}
		else
		{
			// Otherwise the stored status decides: 5 maps to status 103 and action 1004, 6 or 11
			// map to status 104 and action 1005, and anything else, including 1006 and 1007, maps
			// to status 100 and action 1000. Both 1004 and 1005 call startDownload when clicked.
			switch (getTaskStatus()) {
			case 5:
		    	updateButton.setStatus(103);
		    	updateButton.action = 1004;
		    	break;
		    case 6:
		    case 11:
		    	updateButton.setStatus(104);
		    	updateButton.action = 1005;
		    	break;
		    default:
		    		updateButton.setStatus(100);
		    		updateButton.action = 1000;
		    		break;
			}
		}
		updateButton.setOnClickListener(this);
		updateButton.setTaskKey(getTaskKey());
		updateButton.setTextSize(textSize);
		LinearLayout.LayoutParams updateBtnLay = new LinearLayout.LayoutParams(
				SkinStrings.getDimensionPixelSize(R.dimen.update_button_width),
				SkinStrings.getDimensionPixelSize(R.dimen.update_button_height));
		updateBtnLay.topMargin = SkinStrings.getDimensionPixelSize(R.dimen.update_button_top_margin); 
		updateBtnLay.bottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.update_button_bottom_margin);
		updateBtnLay.gravity = Gravity.CENTER_HORIZONTAL;
		
		layout.addView(updateButton,updateBtnLay);

	}
	/**
	 * Builds a horizontal row: the prefix label, sized to its measured width, then the formatted
	 * old version with a strike-through, then the formatted file size in the patch-size color and
	 * a larger text size.
	 */
	protected QBLinearLayout createVersionRow()
	{
		QBLinearLayout layout = new QBLinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		lp.bottomMargin = SkinStrings.getDimensionPixelSize(R.dimen.update_version_row_bottom_margin);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		StringUtils.getStringHeight(SkinStrings.getDimensionPixelSize(R.dimen.update_version_text_size));
		layout.setLayoutParams(lp);
		String versionLabel = SkinStrings.getString(R.string.update_current_version_prefix);
		int labelWidth = StringUtils.getStringWidth(versionLabel, SkinStrings.getDimensionPixelSize(R.dimen.update_version_text_size));
		//版本号
		QBTextView versionLabelText = new QBTextView(getContext());
		// The width is measured for the prefix text at the version text size, so the label keeps
		// the prefix on one line.
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
		versionLabelText.setTextColor(SkinStrings.getColor(R.color.theme_dialog_text_normal));
		versionLabelText.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.update_version_text_size));
		versionLabelText.setText(SkinStrings.getString(R.string.update_current_version_prefix));
		//加大行距
		versionLabelText.setLineSpacing(SkinStrings.getDimensionPixelOffset(R.dimen.update_line_spacing), 1.0f);
		layout.addView(versionLabelText, plp);		
		String actueSize = UpdateTextHelper.formatText(this.oldVersion);
		StringUtils.getStringWidth(actueSize, SkinStrings.getDimensionPixelSize(R.dimen.update_version_text_size));
		QBTextView actualText = new QBTextView(getContext());
		LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		actualText.setTextColor(SkinStrings.getColor(R.color.theme_dialog_text_normal));
		actualText.setGravity(Gravity.LEFT);
		actualText.setText(actueSize);	
		//加大行距
		actualText.setLineSpacing(SkinStrings.getDimensionPixelOffset(R.dimen.update_line_spacing), 1.0f);
		actualText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// This margin is 5 raw pixels and the size label's margin is 20 raw pixels; neither is
		// taken from a dimension resource.
		alp.leftMargin = 5;
		layout.addView(actualText, alp);
		
		String fSize = UpdateTextHelper.formatText(this.fileSize);
		// The same dimension is used for measuring here and for the text size at 286, so the fixed
		// width fits the size string.
		int labelWidth2 = StringUtils.getStringWidth(fSize, SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_large));
		//补丁字样
		QBTextView sizeLabelText = new QBTextView(getContext());
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(labelWidth2, LayoutParams.WRAP_CONTENT);
		slp.leftMargin = 20;
		sizeLabelText.setTextColor(SkinStrings.getColor(R.color.qqmarket_list_item_app_size_patch));
		sizeLabelText.setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_large));
		sizeLabelText.setText(fSize);
		//加大行距
		sizeLabelText.setLineSpacing(SkinStrings.getDimensionPixelOffset(R.dimen.update_line_spacing), 1.0f);
		layout.addView(sizeLabelText, slp);
		

		return layout;
		
		
	}
	//获取icon资源
	protected Bitmap getIconBitmap()
	{

	    // updateTypes 2, 4 and 5 get a separate drawable; every other value, including -1, gets
	    // the default dialog icon.
	    if(updateType == 2 || updateType == 4 || updateType == 5)
	    {
	    	return SkinStrings.getBitmap(R.drawable.core_update_x5_unavailable);
	    }
        return SkinStrings.getBitmap(R.drawable.setting_update_dialog_icon);
	}
	protected QBTextView createLabel(String text,final int colorRes,int textSize)
	{
		// colorRes is final so switchSkin can re-apply it. Here the color is set after
		// super.switchSkin, the reverse of the other overrides in this class.
		QBTextView label = new QBTextView(getContext())
		{
			public void switchSkin()
			{
				super.switchSkin();
				setTextColor(SkinStrings.getColor(colorRes));
			};
		};
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label.setText(text);
		label.setTextSize(textSize);		
		label.setTextColor(SkinStrings.getColor(colorRes));
		label.setGravity(Gravity.LEFT);
		// LinearLayout params are attached here so callers such as initDescription can fetch them
		// with getLayoutParams and cast them.
		label.setLayoutParams(lp);
		return label;
	}
	//描述部分
	protected void initDescription()
	{
		// Lower section, placed below the card with id layoutId: a title, a divider line and the
		// description text.
		QBLinearLayout container = new QBLinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		relativeLayoutParams.addRule(RelativeLayout.BELOW, layoutId);
		rootLayout.addView(container,relativeLayoutParams);
		
		QBTextView titleText = createLabel(SkinStrings.getString(R.string.update_description_title),R.color.setting_browser_update_dialog_about_label_text,this.textSize);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleText.getLayoutParams();
		params.setMargins(labelLeftMargin, 0, 0, labelBottomMargin);
		container.addView(titleText, params);
        
		QBView lineView = new QBView(getContext())
		{
			public void switchSkin()
			{
				dividerDrawable.setAlpha(SkinStrings.getAlpha(R.color.setting_browser_update_dialog_line_alpha));
				setBackgroundDrawable(dividerDrawable);
				super.switchSkin();
			};
		};
		// The divider's height is the drawable's intrinsic height, and its side margins come from
		// dimension resources.
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerDrawable.getIntrinsicHeight());
		dividerDrawable.setAlpha(SkinStrings.getAlpha(R.color.setting_browser_update_dialog_line_alpha));
		lineLayoutParams.leftMargin = SkinStrings.getDimensionPixelOffset(R.dimen.update_divider_left_margin);
		lineLayoutParams.rightMargin = SkinStrings.getDimensionPixelOffset(R.dimen.update_divider_right_margin);
		lineView.setBackgroundDrawable(dividerDrawable);
		
		container.addView(lineView, lineLayoutParams);
		QBTextView descriptionTextLabel = new QBTextView(getContext())
		{
			public void switchSkin()
			{
				setTextColor(SkinStrings.getColor(R.color.setting_browser_update_dialog_title_text));
				super.switchSkin();
			};
		};
		
		LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionTextLabel.setTextColor(SkinStrings.getColor(R.color.setting_browser_update_dialog_title_text));
		descriptionParams.setMargins(labelLeftMargin, titleTopMargin, labelLeftMargin, 0);
		descriptionTextLabel.setTextSize(this.textSize);		
		// Every "\n" is replaced by "\r\n": "a\nb" becomes "a\r\nb", and a text that already holds
		// "\r\n" gets "\r\r\n", because its "\n" matches too.
		Pattern regex =  Pattern.compile("\n");
		Matcher matcher = regex.matcher(this.updateDescription);
		descriptionTextLabel.setText(matcher.replaceAll("\r\n"));
		//加大行距
		descriptionTextLabel.setLineSpacing(SkinStrings.getDimensionPixelOffset(R.dimen.update_line_spacing), 1.0f);
		container.addView(descriptionTextLabel, descriptionParams);
		
	}
	
	protected void hideDialog()
	{
		//关闭对话框
		if (this.dialog != null)
		{
		    this.dialog.dismissDialog();
		}
	}
	/**
	 * Turns message codes into button states. 100 gives status 102 and action 1001, and 101 gives
	 * 103 and 1004. Code 102 resets to 100 and 1000, re-enables the button and calls onUpdateDone.
	 * Code 103 sets status 110 with action 1000 and re-enables the button but skips onUpdateDone.
	 * Within this class only 102 and 103 are posted, both from the delete listener.
	 */
	private class UpdateHandler extends Handler
	{
		
	    @Override
	    public void handleMessage(Message msg){
	        if(msg.what == 100){
	            updateButton.setStatus(102);
	            updateButton.action = 1001;
	        }else if(msg.what == 101){
	            updateButton.action = 1004;
	            updateButton.setStatus(103);
	        }else if(msg.what == 102){
	            updateButton.action = 1000;
	            updateButton.setStatus(100);
	            updateButton.invalidate();
	            updateButton.setEnabled(true);
	            onUpdateDone();
	        }else if(msg.what == 103){
	            updateButton.action = 1000;
	            updateButton.setStatus(110);
	            updateButton.invalidate();
	            updateButton.setEnabled(true);
	        }
	    }
	}
	/**
	 * Does nothing for a null bundle or a bundle with no UpgradeRsp, so every field keeps its
	 * default.
	 */
	protected void readBundle(Bundle bundle)
	{
		if (bundle != null)
		{
			upgradeRsp = (UpgradeRsp)bundle.getSerializable("upgradeRsp");
			if (upgradeRsp != null)
			{
				loadLocalX5 = bundle.getBoolean("loadLoaclX5");
				
		       	updateType = upgradeRsp.updateType;
		       	oldVersion = upgradeRsp.oldVersion;
		        updateDescription = upgradeRsp.description;
		        newVersion = upgradeRsp.newVersion;
		        productName = upgradeRsp.productName;
		        taskUrl = upgradeRsp.taskUrl;
		        fileSize = upgradeRsp.fileSize;
		        fileUrl = upgradeRsp.fileUrl;
				// When parseDescription returns null, the raw description from the response is
				// kept.
				UpdateTextHelper.Result result = UpdateTextHelper.parseDescription(updateDescription,upgradeRsp.updateType,upgradeRsp.fileSize,upgradeRsp.oldVersion,false);
				if (result != null)
				{
					updateDescription = result.text;
				}
				
				
			}
		}
	}
	
	/**
	 * An empty URL does nothing. An existing task found under getTaskKey() is resumed. Otherwise a
	 * new request is queued for strUrl, a delete listener and a length listener are registered,
	 * and the button is registered as an observer.
	 */
	protected void startDownload(String strUrl)
	{
	    if (!StringUtils.isEmpty(strUrl))
	    {
	    	DownloadTaskManager dm = BrowserEngine.getInstance().getDownloadTaskManager();
	        DownloadTask task = DownloadProviderHelper.getTaskByUrl(getTaskKey());
	        if(task != null) {
	            dm.resumeTask(task, false, true);
	            updateButton.setStatus(101);
	            hideDialog();
	            updateButton.setTaskId(task.getTaskId());
	        }else {
	        	DownloadRequest request = new DownloadRequest();
	            request.url = strUrl;
	            request.showDialog = false;
	            request.taskType = 3;
	            // Folder choice: types 2, 4 and 5 use the core update dir. Type 3 uses the app
	            // update dir, ORs bit 0x800 into the flags and sends the current page URL as
	            // referer. Other types leave fileFolderPath at the request's default.
	            if(updateType == 2 || updateType == 4 || updateType == 5){
	                request.fileFolderPath = AppUtils.getCoreUpdateDir().toString();
	            }
	            
	            if (updateType == 3)
				{
					request.flag = request.flag | 0x800;
					request.fileFolderPath = AppUtils.getAppUpdateDir().toString();
					request.referer=BrowserEngine.getInstance().getWindowManager().getCurrentUrl();
				}
	            task = dm.addRequest(request);
	            
	            // A null task from addRequest returns early, so no listener, task id or observer
	            // registration happens for this call.
	            if (task == null) return;
	            
	            BrowserEngine.getInstance().getDownloadRecorder().record(strUrl, null, task.getFileName(), 1, null, false);
	            
	            task.setNeedNotify(true, false);
	            //设置icon
	            if (updateType == 2 || updateType == 4)
	            {
		        	task.setIcon(SkinStrings.getBitmap(R.drawable.application_icon));
			    }
	            
	            // Type 3 tasks get ext flag bit 1 and an annotation joining extraInfo, fileUrl,
	            // extraFlag and taskUrl with commas, for example "e,f,x,t".
	            if(updateType == 3)
	            {
	            	task.setExtFlag(task.getExtFlag() | 1L, true);
	            	task.setIcon(SkinStrings.getBitmap(R.drawable.application_icon));
		        	if(upgradeRsp != null)
		        	{
		        		task.setAnnotationExt(upgradeRsp.extraInfo + "," + upgradeRsp.fileUrl + "," + upgradeRsp.extraFlag + "," + upgradeRsp.taskUrl, true);
		        	}
		    	}
	
	    		
	    		// One listener is added for each new task; notified makes the delete callback act
	    		// once. updateType is read when the callback runs, not when it is registered, so a
	    		// later change in onClick affects which message is posted. Posting through handler
	    		// moves the button change onto the handler's thread.
	    		dm.registerDeleteListener(new DownloadTaskManager.TaskDeleteListener()
	    		{
	    			boolean notified = false;
	    			@Override
	    			public void notifyTaskDeleted(DownloadRequest task)
    				{
	    			
	    				
	    				if (task != null 
	    					&& !TextUtils.isEmpty(task.url) 
	    					&& task.url.equals(strUrl)
	    					&& !notified)
						{
	    					notified = true;
		    				 if (updateType == 4)
					    	    {
		    					 
					    	    	handler.sendEmptyMessage(103);
					    	    }
			    			 else if(updateType == 3)
			    			 {
					    		 handler.sendEmptyMessage(102);
					
					    		 UpdateStateManager.getInstance().setTaskDeleted(true);
			    			 }
					    	 else
					    	 {
					    		 handler.sendEmptyMessage(102);
					    	 }
						}
	    			}
	    			@Override
					public void notifyTaskLength(DownloadTask task,long length,long max)
	    			{
	    				if (task != null)
	    				{
	    					if (task.getTaskUrl().equals(upgradeRsp.taskUrl))
	    					{
	    						if ((length != max)&& (length != 0))
	    						{
	    			    			reportHijack(upgradeRsp.taskUrl, upgradeRsp.newTaskUrl,length,max);
	    			    			BrowserEngine.getInstance().getDownloadTaskManager().deleteTask(task.getTaskId(), true);
	    			    			HijackUrlManager.getInstance().addHijackedUrl(upgradeRsp.newTaskUrl);
	    						}
	    					}
	    			    		
	    			    	// For updateType 3 the fileUrl pair is also reported when the update's own task's
	    			    	// sizes differ, but the task is not removed by this branch.
	    			    	if (upgradeRsp.updateType == 3 && TextUtils.equals(task.getTaskUrl(), upgradeRsp.fileUrl))
	    			    	{
	    			    		if ((length != max)&& (length != 0))
	    			    		{
	    			    			reportHijack(upgradeRsp.fileUrl, upgradeRsp.newFileUrl,length,max);
	    			    		}
	    			    	}
	    					
	    				}
	    			}

	    			});
	            // Lets the button follow the new task by its id.
	            updateButton.setTaskId(task.getTaskId());
	        }
	
	    	//更新BTN中的listener
	    	BrowserEngine.getInstance().getDownloadTaskManager().registerObserver(updateButton);
	    }
	}
	/**
	 * Sizes are turned into strings by concatenation, so 1200 becomes "1200", and all four values
	 * are sent under one event key.
	 */
	void reportHijack(String oldUrl,String newUrl,long oldSize,long newSize)
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("OriginalUrl", oldUrl);
        hashMap.put("NewUrl", newUrl);
        hashMap.put("OriginalFileSize", oldSize+"");
        hashMap.put("NewFileSize", newSize+"");
        com.tencent.mtt.external.beacon.BeaconReporter.getInstance().report("MTT_STAT_DOWNLOAD_HIJACK_INFO",hashMap);
	}
	/**
	 * Types 3 and 5 key tasks by fileUrl and all others by taskUrl; the result may be null or
	 * empty, which callers check with StringUtils.isEmpty.
	 */
	protected String getTaskKey()
	{
		String taskKey = taskUrl;
		if(updateType == 3 || updateType == 5)
		{
		    taskKey = this.fileUrl;
		}
		return taskKey;
	}
	/**
	 * True only when a finished task exists for the key, its folder and file name are non-empty,
	 * and that file exists on disk.
	 */
	protected boolean isDownloaded()
	{
		DownloadTask task;
		String taskKey = getTaskKey();
		if(!StringUtils.isEmpty(taskKey))
		{
			DownloadTaskManager dm = BrowserEngine.getInstance().getDownloadTaskManager();
	        task =dm.getFinishedTaskByUrl(taskKey);
	        if(task != null)
	        {
	        	downloadDir = task.getFileFolderPath();
	        	fileName = task.getFileName();
	            if(!StringUtils.isEmpty(downloadDir) && !StringUtils.isEmpty(fileName))
	            {
	            	if (new File(downloadDir,fileName).exists())
	            	{
	            		return true;
	            	}
	            }
	        }
		}

		
		return false;
	}
	
	/**
	 * A task counts as downloading when its total size is non-zero, its status is not 6 and its
	 * progress is under 100. The progress is pushed to the button even when the method returns
	 * false; at 100 percent it returns false and the caller falls through to getTaskStatus.
	 */
	protected boolean isDownloading()
	{
		String taskKey = getTaskKey();
		if(!StringUtils.isEmpty(taskKey))
		{
			DownloadTaskManager dm = BrowserEngine.getInstance().getDownloadTaskManager();
			DownloadTask task = dm.findLatestTaskByUrl(taskKey);
			if(task != null && task.getTotalSize() != 0 && task.getStatus() != 6)
			{
				int progress = task.getProgress();
				updateButton.setProgress(progress);
				if(progress < 100)
				{
					updateButton.setTaskId(task.getTaskId());
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns 1006 by default and for an empty key. The provider task's own status is returned
	 * when it is 5, 6 or 11. It returns 1007 when neither the provider nor the manager has any
	 * task for the key.
	 */
	public int getTaskStatus() {
        int status = 1006;
        String key = getTaskKey();
        if(!StringUtils.isEmpty(key)) {
            DownloadTaskManager dtm = BrowserEngine.getInstance().getDownloadTaskManager();
            DownloadTask task = DownloadProviderHelper.getTaskByUrl(key);
            if(task != null && (task.getStatus() == 6 || task.getStatus() == 5
                	|| task.getStatus() == 11)) {
            	status = task.getStatus();
            }else if(task == null && dtm.findLatestTaskByUrl(key) == null) {
            	status = 1007;
            }
        }
        return 	status;
    }
	//下载任务被删除后回调，子类可覆盖
	public void onUpdateDone()
	{
		
	}
	/**
	 * The cast assumes v is an UpdateButton, and updateButton is the only view that this class
	 * gives this listener.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			switch (((UpdateButton)v).action){
			case 1000:
				// The button shows status 101 but the action stays 1000.
				startDownload(getTaskKey());				
				updateButton.setStatus(101);
				hideDialog();
				break;
			case 1001:
				// isDownloaded is checked again to refresh downloadDir and fileName and to catch a
				// file deleted since the view was built. If the file is gone, the button goes back
				// to 100 and 1000.
				if(isDownloaded()){
					if(updateType == 5){
						com.tencent.mtt.browser.update.core.UpdateInstaller.getInstance().installFromFile(downloadDir + File.separator + fileName);
					}
					else{
						FileTypeUtils.openFile(downloadDir, fileName,  3);
					}
				}else {
					updateButton.setStatus(100);
					updateButton.action = 1000;
				}
				break;
            // Resumes or restarts through startDownload; the status is not changed here.
            case 1004:
            case 1005:
                startDownload(getTaskKey());
            	break;
            case 1008:
                // Setting updateType to 1 makes getTaskKey use taskUrl and gives the request no
                // special folder, and the delete listener reads this new value later too.
                updateType = 1;
                startDownload(getTaskKey());
                updateButton.setStatus(101);
                hideDialog();
                break;
            case 1009:
                // Clears the update flag before the app exits.
                com.tencent.mtt.browser.update.core.UpdateInstaller.getInstance().setUpdateFlag(false);
                BrowserEngine.getInstance().exitApp();
                break;
            default:
                break;
			}
		}
	}
}
