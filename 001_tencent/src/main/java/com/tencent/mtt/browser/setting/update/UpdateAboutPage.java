/*
 * Builds an update page with two parts: a header card showing the product icon, a version label,
 * an optional build date, an update button and a tip, and below it the release notes. createHeader
 * reads state inherited from the base page (isCoreUpdate, updateType, the download flags and the
 * task status) to choose the button's starting numeric state and content. onClick later switches
 * on that same state to start a download, install the package, or open a restart or core-update
 * dialog. createContent lays its container out below the header by the header's id. Both dialogs
 * restart the browser engine when the button with id 100 is clicked.
 */
package com.tencent.mtt.browser.setting.update;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.resource.ResourceUtils;
import com.tencent.mtt.base.ui.dialog.CommonDialog;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.base.utils.ApkUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.update.core.CoreUpdateTask;
import com.tencent.mtt.browser.update.core.CoreUpdater;
import com.tencent.mtt.uifw2.base.ui.widget.QBButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBView;

import java.util.regex.Pattern;

public class UpdateAboutPage extends UpdateBasePage {
	
	/**
	 * Places the header card in contentLayout, pinned to the top with the base page's margins.
	 * Inside it go a horizontal row holding the icon and a text column, then the state-driven
	 * update button, then a tip label.
	 */
	@Override
	protected void createHeader() {
		QBLinearLayout aboutUpdateHeaderContainer = new QBLinearLayout(getContext())
		{
			@Override
			public void switchSkin()
			{
				setBackgroundDrawable(ResourceUtils
						.getDrawable(com.tencent.mtt.x86.R.drawable.theme_item_bg_normal));
			}
			
		};
		aboutUpdateHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.setMargins(horizontalMargin, headerTopMargin, horizontalMargin, headerBottomMargin);
		aboutUpdateHeaderContainer.setBackgroundDrawable(ResourceUtils
				.getDrawable(com.tencent.mtt.x86.R.drawable.theme_item_bg_normal));
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// The id lets createContent put its container below this card with RelativeLayout.BELOW.
		aboutUpdateHeaderContainer.setId(headerId);
		contentLayout.addView(aboutUpdateHeaderContainer, rl);

		QBLinearLayout aboutUpdateMainContainer = new QBLinearLayout(getContext());
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ResourceUtils.getDimensionPixelSize(2131559727),
				ResourceUtils.getDimensionPixelSize(2131559726));
		lp2.topMargin = ResourceUtils.getDimensionPixelSize(2131559725);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;
		aboutUpdateMainContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		aboutUpdateMainContainer.setOrientation(LinearLayout.HORIZONTAL);
		aboutUpdateHeaderContainer.addView(aboutUpdateMainContainer, lp2);

		QBImageView updateDialogProductIcon = new QBImageView(getContext())
		{
			@Override
			public void switchSkin() {
				setImageBitmap(UpdateAboutPage.this.getIconBitmap());
				setScaleType(ImageView.ScaleType.FIT_XY);
				setAlpha(ResourceUtils.getInteger(com.tencent.mtt.x86.R.color.theme_common_128_alpha));
				super.switchSkin();
			}

		};
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				ResourceUtils.getDimensionPixelSize(2131559733),
				ResourceUtils.getDimensionPixelSize(2131559732));
		// Sets the bitmap directly as well, so the icon is filled at construction. The night-mode
		// mask is enabled here.
		updateDialogProductIcon.setImageBitmap(getIconBitmap());
		updateDialogProductIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		updateDialogProductIcon.setUseMaskForNightMode(true);
		aboutUpdateMainContainer.addView(updateDialogProductIcon, lp3);

		ResourceUtils.getDimensionPixelSize(2131559724);

		QBLinearLayout textContainer = new QBLinearLayout(getContext());
		textContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp5.gravity = Gravity.CENTER;
		lp5.leftMargin = ResourceUtils.getDimensionPixelSize(2131559735);
		aboutUpdateMainContainer.addView(textContainer, lp5);

		// The version text is wrapped by StringUtils.getWrapString to a pixel width read from
		// resources at the current textSize. The label's own layout params are reused when it is
		// added.
		QBTextView productVersionTv = createLabel(
				StringUtils.getWrapString(versionText, textSize,
						ResourceUtils.getDimensionPixelSize(2131559734)),
				com.tencent.mtt.x86.R.color.setting_browser_update_dialog_about_label_text, textSize);
		LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) productVersionTv
				.getLayoutParams();
		// Core updates get an extra top margin above the version label.
		if (isCoreUpdate) {
			lp6.topMargin = ResourceUtils.getDimensionPixelSize(2131559736);
		}
		textContainer.addView(productVersionTv, lp6);
		
		// Only updateType 3 adds the extra version row under the label.
		if (updateType == 3) {
			textContainer.addView(createVersionRow());
		}
		
		// For non-core updates, a build-date label is added: a resource string followed by
		// buildDate.
		if (isCoreUpdate == false) {
			lp6 = (LinearLayout.LayoutParams) productVersionTv
					.getLayoutParams();
			lp6.topMargin = ResourceUtils.getDimensionPixelSize(2131560024);
			QBTextView productBuildDateTv = createLabel(
			        ResourceUtils.getString(2131494317) + buildDate,
			        com.tencent.mtt.x86.R.color.setting_browser_update_dialog_about_label_text, ResourceUtils.getDimensionPixelSize(2131558694));
			
			textContainer.addView(productBuildDateTv);
		}

		updateButton = new UpdateButton();
		updateButton.setOwner(this);
		updateButton.setText(ResourceUtils.getString(2131494310));
		updateButton.setUpdateType(updateType);
		updateButton.setUpdateInfo(updateInfo);
		// Initial button content and state follow the current update/download progress
		if (isCoreUpdate){
		    // For a core update, the loader state picks the state. 1009 makes onClick open the
		    // core-update dialog. 1010 makes it open the restart dialog.
		    if(ResourceLoader.getInstance().isLoaded() == false) {
		        updateButton.state = 1009;
		        updateButton.setContent(108);
		    } else {
		        updateButton.state = 1010;
		        updateButton.setContent(109);
		    }
		} else if (isDownloaded()) {
			updateButton.state = 1001;
			updateButton.setContent(102);
		} else if (isDownloading()) {
			// State 1003 has no case in onClick, so clicks do nothing while a download runs.
			// Instead, the button is registered as a task observer with the download manager.
			updateButton.state = 1003;
			updateButton.setContent(101);
			BrowserEngine.getInstance().getDownloadManager().addTaskObserver(updateButton);
		} else {
			
			// With no local download, the task status code decides. 6 or 11 gives 1005, and 5
			// gives 1004; onClick handles both by calling startDownload again. Any other code,
			// including 1006, gives 1000, a fresh start.
			int state = getTaskStatus();
			switch (state) {
				case 6:
				case 11:
					updateButton.setContent(104);
					updateButton.state = 1005;
					break;

				case 5:
					if (isCoreUpdate) {
						updateButton.setContent(downloadProgress);
						updateButton.setContent(106);
					} else {
						updateButton.setContent(103);
					}
					updateButton.state = 1004;
					break;
				case 1006:

				default:
					updateButton.setContent(110);
					updateButton.state = 1000;
					break;
			}
		}
		updateButton.setOnClickListener(this);
		// The button carries the same task key that onClick passes to startDownload.
		updateButton.setTaskKey(getTaskKey());
		updateButton.setTextSize(textSize);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				ResourceUtils.getDimensionPixelSize(2131559729),
				ResourceUtils.getDimensionPixelSize(2131559728));
		lp4.topMargin = ResourceUtils.getDimensionPixelSize(2131559730);
		lp4.bottomMargin = ResourceUtils.getDimensionPixelSize(2131559731);
		lp4.gravity = Gravity.CENTER_HORIZONTAL;
		aboutUpdateHeaderContainer.addView(updateButton, lp4);

		// The tip uses the link text color. Its bottom margin is half the button's bottom-margin
		// dimension, by integer division: 21 px gives 10.
		QBTextView bottomTip = createLabel(ResourceUtils.getString(2131494345), 
				com.tencent.mtt.x86.R.color.setting_browser_update_dialog_about_label_text,
				ResourceUtils.getDimensionPixelSize(2131558696));
		bottomTip.setTextColor(ResourceUtils.getColor(com.tencent.mtt.x86.R.color.share_ctrl_link_text));
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) bottomTip
				.getLayoutParams();
		lp1.gravity = Gravity.CENTER_HORIZONTAL;
		lp1.bottomMargin = ResourceUtils.getDimensionPixelSize(2131559731) / 2;

		aboutUpdateHeaderContainer.addView(bottomTip);
	}

	/**
	 * new Handler() binds to the looper of the thread that constructs the page. showUpdateDialog
	 * posts its dialog work to it.
	 */
	Handler mainHandler = new Handler();

	public UpdateAboutPage(Bundle data) {
		super(data);
	}

	/**
	 * Fills the area below the header. Non-core updates get a title and a divider. Every page gets
	 * the description text.
	 */
	@Override
	protected void createContent() {
		QBLinearLayout updateMainHeaderContainer = new QBLinearLayout(getContext());
		updateMainHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.BELOW, headerId);
		contentLayout.addView(updateMainHeaderContainer, rl);

		if (isCoreUpdate == false) {
		QBTextView titleTv = createLabel(ResourceUtils.getString(2131494319), com.tencent.mtt.x86.R.color.setting_browser_update_dialog_about_label_text, textSize);
		LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
		lp4.setMargins(contentHorizontalMargin, 0, 0, titleBottomMargin);
		updateMainHeaderContainer.addView(titleTv, lp4);

		QBView divider = new QBView(getContext())
		{
			@Override
			public void switchSkin() {
				// Changes the alpha of the dividerDrawable shared with the page, then sets that
				// same instance as the background.
				UpdateAboutPage.this.dividerDrawable.setAlpha(ResourceUtils.getInteger(com.tencent.mtt.x86.R.color.setting_browser_update_dialog_line_alpha));
				this.setBackgroundDrawable(UpdateAboutPage.this.dividerDrawable);
				super.switchSkin();
			}

		};
		// The divider is exactly as tall as the drawable's intrinsic height.
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dividerDrawable.getIntrinsicHeight());

		dividerDrawable.setAlpha(ResourceUtils.getInteger(com.tencent.mtt.x86.R.color.setting_browser_update_dialog_line_alpha));
		lp6.leftMargin = ResourceUtils.getDimensionPixelOffset(2131559736);
		lp6.rightMargin = ResourceUtils.getDimensionPixelOffset(2131559737);
		divider.setBackgroundDrawable(dividerDrawable);
		updateMainHeaderContainer.addView(divider, lp6);
		}
		QBTextView descTv = new QBTextView(getContext())
		{
			@Override
			public void switchSkin()
			{
				setTextColor(ResourceUtils
						.getColor(com.tencent.mtt.x86.R.color.setting_browser_update_dialog_title_text));
				super.switchSkin();
			}
		};
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		descTv.setTextColor(ResourceUtils.getColor(com.tencent.mtt.x86.R.color.setting_browser_update_dialog_title_text));
		lp5.setMargins(contentHorizontalMargin, titleTopMargin, contentHorizontalMargin,
				0);

		descTv.setTextSize(textSize);

		// updateDescription must not be null here, because Pattern.matcher throws
		// NullPointerException on null input.
		String strDesc = updateDescription;

		// Each "\n" becomes "\r\n", so "a\nb" turns into "a\r\nb".
		strDesc = Pattern.compile("\n").matcher(strDesc).replaceAll("\r\n");
		descTv.setText(strDesc);
		
		// Adds a fixed number of extra pixels between lines, with a multiplier of 1.0.
		descTv.setLineSpacing(ResourceUtils.getDimensionPixelOffset(2131559711), 1.0f);
		updateMainHeaderContainer.addView(descTv, lp5);
	}

	/**
	 * Core updates and updateType 4 share the core icon. All other cases use the default update
	 * icon.
	 */
	@Override
	protected Bitmap getIconBitmap() {
	    if(isCoreUpdate) {
            return ResourceUtils.getBitmap(com.tencent.mtt.x86.R.drawable.core_update_x5_available);
        }
	    if (updateType == 4) {
	        return ResourceUtils.getBitmap(com.tencent.mtt.x86.R.drawable.core_update_x5_available);
	    }
	    return ResourceUtils.getBitmap(com.tencent.mtt.x86.R.drawable.setting_update_dialog_icon);
	}
	
	/**
	 * Offers two buttons. Id 100 sets the smart boot flag to true and restarts the engine before
	 * dismissing. Id 101 only dismisses.
	 */
	protected void showRestartDialog() {
		final DialogBuilder builder = new DialogBuilder();
		builder.setPositiveText(ResourceUtils.getString(2131494354));
		builder.setNegativeText(ResourceUtils.getString(2131492957));
		final CommonDialog dialog = builder.create();
		dialog.setMessage(
				ResourceUtils.getString(2131494341));
		dialog.setButtonStyles(2, 0);
		dialog.setOnButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case 100:
					BootSettings.getInstance().setSmart(true);
					BrowserEngine.getInstance().restart();
					dialog.dismiss();
					break;
				case 101:
					dialog.dismiss();
					break;
				}
			}
		});

		dialog.show();
	}

	/**
	 * The view is cast to UpdateButton, so this listener must only be attached to UpdateButton
	 * instances. States with no case here, such as 1003, ignore the click.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			UpdateButton btn = (UpdateButton) v;
			switch (btn.state)
			{
			case 1009:
				showUpdateDialog();
				break;
			case 1000:
				// Starts the download, shows content 101 (the same content the downloading setup
				// uses) and hides the dialog.
				startDownload(getTaskKey());
				updateButton.setContent(101);
				hideDialog();
				break;

			case 1004:
			case 1005:
				startDownload(getTaskKey());
				break;

			case 1001:
				// The file is checked again at click time. If it is gone, the button resets to
				// 1000, so the next click downloads again.
				if(isDownloaded()){
               ApkUtils.installApk(downloadDir, fileName, 3);
				} else {
				    updateButton.setContent(100);
	                updateButton.state = 1000;
				}
				break;

			case 1010:
			    showRestartDialog();
			    break;
			}
		}
	}
	
	/**
	 * Before building the dialog, sets the boot flags: smart off, X5 on. The dialog is then built
	 * on mainHandler. The Runnable keeps the dialog in a field, and creates its CoreUpdater when
	 * the Runnable itself is created.
	 */
	private void showUpdateDialog() {
	    BootSettings.getInstance().setSmart(false);
        BootSettings.getInstance().setX5(true);
        mainHandler.post(new Runnable()
        {
            
            CommonDialog dialog = null;
            CoreUpdater updater = new CoreUpdater();
            @Override
            public void run()
            {
                String title = ResourceUtils.getString(2131494339);
                String content = ResourceUtils.getString(2131494355);
                String btnTxt = ResourceUtils.getString(2131494935);
                // onComplete reads the dialog field when it runs, not when the callback is
                // created. There it relabels the positive button, gives it style 1 and enables it.
                dialog = updater.createDialog(title, content, btnTxt, null, false, new CoreUpdateTask.Callback()
                    {

                        @Override
                        public void onComplete()
                        {
                            QBButton dialogPositiveButton = dialog.getPositiveButton();
                            if (dialogPositiveButton != null)
                            {
                                dialogPositiveButton.setText(ResourceUtils.getString(2131494934));
                                dialog.setButtonStyle(1, dialogPositiveButton);
                                dialogPositiveButton.setEnabled(true);
                            }
                        }
                    });
                // With auto-dismiss off, button clicks leave the dialog open. The positive button
                // stays disabled with style 3 until onComplete runs.
                dialog.setAutoDismiss(false);
                QBButton dialogPositiveButton = dialog.getPositiveButton();
                if (dialogPositiveButton != null)
                {
                    dialog.setButtonStyle(3, dialogPositiveButton);
                    dialogPositiveButton.setEnabled(false);
                }

                dialog.setOnButtonClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Only id 100 acts: it restarts the engine and dismisses. Other buttons
                        // fall to default and the dialog stays open.
                        switch (v.getId())
                        {
                        case 100:
                            BrowserEngine.getInstance().restart();
                            dialog.dismiss();
                            break;
                        default:
                            break;
                        }
                    }
                });
                dialog.show();

                // The updater starts only after the dialog is assigned, configured and shown. So
                // the field is set before onComplete can read it.
                updater.start();
            }
        });
	}
}
