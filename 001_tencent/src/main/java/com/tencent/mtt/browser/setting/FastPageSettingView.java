/*
 * Builds a settings page with a switch row that turns a page-turn feature on or off and, below it,
 * a title, a hint and a row of three mutually exclusive mode buttons. setupViews assembles the
 * views and calls setupFastPageItems, which creates the buttons through createFastPageItem and
 * marks the stored mode through updateFastPageItem. A single onClick handler, keyed by view id (1
 * to 3 for the buttons, 4 for the switch row), repaints all three buttons, records the choice in
 * the inherited settings object and notifies setting listeners. The switch's change listener
 * persists the on/off state and shows or hides the button row and hint.
 */
package com.tencent.mtt.browser.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.utils.ImageUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.ui.ClearOptions;
import com.tencent.mtt.browser.setting.ui.SettingPageBase;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.widget.ImageTextButton;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBSwitchButton;
import com.tencent.mtt.x86.R;

public class FastPageSettingView extends SettingPageBase implements View.OnClickListener
{
	
	QBLinearLayout headerLayout;
	QBLinearLayout fastPageLayout;

	SwitchOptionItem toggleSwitch;
	QBFrameLayout fastPageFrame;
	QBTextView titleText;
	QBTextView hintText;

	/**
	 * Pixel size for the button labels, passed to setTextSizePx in createFastPageItem.
	 */
	int textSize = SkinStrings.getDimensionPixelSize(R.dimen.account_header_text_large); 
	/**
	 * Despite the name, this is passed to setImageTextSpacing in createFastPageItem, so it sets
	 * the gap between a button's image and its label.
	 */
	int buttonTextSize = SkinStrings.getDimensionPixelSize(R.dimen.menu_grid_label_top_margin); 
	/**
	 * checkedColor marks the selected mode button and uncheckedColor the other two; every button
	 * starts with uncheckedColor in createFastPageItem.
	 */
	int checkedColor = R.color.theme_common_color_b1;
	int uncheckedColor = R.color.theme_bookmark_item_text_disable;
	int spacing = 0;
	int rowHeight = SkinStrings.getDimensionPixelSize(R.dimen.setting_switch_pad_row_height);
	
    /**
     * Used by the divider drawn in fastPageFrame's dispatchDraw, which resets its color to
     * lineColor on every draw.
     */
    Paint linePaint = new Paint();
    int lineColor = SkinStrings.getColor(R.color.theme_common_color_item_line);
    /**
     * Horizontal insets for that divider, read in the constructor before setupViews, which already
     * uses lineStartMargin for the title margins.
     */
    int lineStartMargin;
    int lineEndMargin;
    /**
     * Assigned in setupFastPageItems; onClick ids 1, 2 and 3 map to left, right and volume.
     */
    ImageTextButton leftButton;
    ImageTextButton rightButton;
    ImageTextButton volumeButton;
    
	public FastPageSettingView(Context context,Bundle object)
	{
		super(context);
		lineStartMargin = SkinStrings.getDimensionPixelOffset(R.dimen.setting_tip_side_margin);
		lineEndMargin = SkinStrings.getDimensionPixelOffset(R.dimen.fast_page_divider_end_margin);
		setupViews();
	}
	
	private void setupViews()
	{
		headerLayout = createLayout(LinearLayout.HORIZONTAL);
		toggleSwitch = new SwitchOptionItem(getContext(), 102, new ClearOptions());

		// On each change the new state is counted, written both to the inherited settings object
		// and to the engine preferences that isFastPageEnabled reads, and the mode row and hint
		// are shown or hidden through showView/hideView with 200 passed along.
		toggleSwitch.setSwitchListener(true, new QBSwitchButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(View v, boolean checked)
			{
				if(checked)
					StatCollector.getInstance().collect(344);
				else
					StatCollector.getInstance().collect(345);
				
				settings.setFastPage(checked);
				BrowserEngine.getInstance().getSettingPreferences().setFastPage(checked);
				
				if(checked)
				{
					showView(fastPageLayout,200);
					showView(hintText,200);
				}
				else
				{
					hideView(fastPageLayout,200);
					hideView(hintText,200);
				}
				
				// setChanged precedes notifyChanged, the same pair that ends onClick.
				BrowserEngine.getInstance().getSettingNotifier().setChanged(true);
				BrowserEngine.getInstance().getSettingNotifier().notifyChanged();
			}
		});
		
		// The initial state comes from the stored mode in the engine preferences, not from the
		// switch's own default.
		toggleSwitch.setChecked(isFastPageEnabled());
		// Clicks on the whole row reach onClick as id 4, which toggles the switch.
		toggleSwitch.setOnClickListener(this);
		toggleSwitch.setId(4);
		toggleSwitch.setTitle(SkinStrings.getString(R.string.fast_page_switch_title));
		headerLayout.addView(toggleSwitch);
		addView(headerLayout);
		
		titleText = new QBTextView(getContext());
		titleText.setTextSize(SkinStrings.getDimension(R.dimen.account_header_text_large)); 
		titleText.setText(SkinStrings.getString(R.string.fast_page_mode_title));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(params);
		// The title is inset by lineStartMargin on both sides so its text lines up with the
		// divider's left end; the margins are set on the params object already attached to the
		// view.
		params.setMargins(lineStartMargin, SkinStrings.getDimensionPixelOffset(R.dimen.setting_tip_top_margin), lineStartMargin, 0);
		titleText.setGravity(Gravity.LEFT);
		titleText.setTextColor(SkinStrings.getColor(R.color.theme_common_color_tips_text));
		addView(titleText);


		hintText = new QBTextView(getContext());
		hintText.setGravity(Gravity.LEFT);
		hintText.setText(SkinStrings.getString(R.string.fast_page_hint));
		hintText.setTextSize(SkinStrings.getDimensionPixelOffset(R.dimen.account_header_text_large));
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(SkinStrings.getDimensionPixelOffset(R.dimen.fast_page_hint_side_margin), SkinStrings.getDimensionPixelOffset(R.dimen.fast_page_hint_top_margin), 0, 0);
		hintText.setLayoutParams(params);
		hintText.setTextColor(SkinStrings.getColor(R.color.theme_common_color_tips_text));
		addView(hintText);
		
		fastPageLayout = createLayout(LinearLayout.HORIZONTAL);
		setupFastPageItems();

		// INVISIBLE rather than GONE keeps the hint and button row measured, so the page does not
		// reflow when the switch later reveals them.
		if(!isFastPageEnabled())
		{
			hintText.setVisibility(View.INVISIBLE);
			fastPageLayout.setVisibility(View.INVISIBLE);
		}
		
		addView(fastPageLayout);
	}
	
	private void setupFastPageItems()
	{
		// Anonymous frame that draws its children first and then a 1px divider across its top
		// edge, so the line is painted over any child that reaches y=0.
		fastPageFrame = new QBFrameLayout(getContext())
		{
			@Override
			public void dispatchDraw(Canvas canvas)
			{
				super.dispatchDraw(canvas);
				
				linePaint.setColor(lineColor);
				// Example: width 1080, no padding, lineStartMargin 32 and lineEndMargin 32 give a
				// rectangle from x=32 to x=1048 and from y=0 to y=1.
				canvas.drawRect(getPaddingLeft() + lineStartMargin, 0, getWidth()-getPaddingRight() - lineEndMargin, 1, linePaint);
			}
		};
		// Fixed height equal to a switch row; the buttons inside are vertically centered by their
		// gravity.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
				SkinStrings.getDimensionPixelSize(R.dimen.setting_switch_pad_row_height));

		fastPageFrame.setLayoutParams(lp);
		fastPageFrame.setBackgroundIds(0,R.color.theme_common_color_item_bg,0,0);
		fastPageLayout.addView(fastPageFrame);
		
		// With a non-default skin each icon is the normal bitmap tinted with the unchecked or
		// checked image color; with the default skin, selection swaps in a separate pressed bitmap
		// instead.
		if(!BrowserEngine.getInstance().getSkinManager().isDefaultSkinActive())
		{			
			leftButton = createFastPageItem(SkinStrings.getString(R.string.fast_page_mode_left),
					ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)),1);
			rightButton = createFastPageItem(SkinStrings.getString(R.string.fast_page_mode_right),
					ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)),2);
			volumeButton = createFastPageItem(SkinStrings.getString(R.string.fast_page_mode_volume),
					ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)), 3);

			// Stored mode 0, 1 or 2 selects left, right or volume, so a button's view id is mode +
			// 1; any other value, such as -1 when the feature is off, leaves all three unchecked.
			if(settings.getFastPageMode() == 0)
				updateFastPageItem(leftButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_checked_image_color)),checkedColor);
			else if(settings.getFastPageMode() == 1)
				updateFastPageItem(rightButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_checked_image_color)),checkedColor);
			else if(settings.getFastPageMode() == 2)
				updateFastPageItem(volumeButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_checked_image_color)),checkedColor);		
		}
		else
		{			
			leftButton = createFastPageItem(SkinStrings.getString(R.string.fast_page_mode_left),
					SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_normal),1);
			rightButton = createFastPageItem(SkinStrings.getString(R.string.fast_page_mode_right),
					SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_normal),2);
			volumeButton = createFastPageItem(SkinStrings.getString(R.string.fast_page_mode_volume),
					SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_normal),3);

			if(settings.getFastPageMode() == 0)
				updateFastPageItem(leftButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_pressed),checkedColor);
			else if(settings.getFastPageMode() == 1)
				updateFastPageItem(rightButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_pressed),checkedColor);
			else if(settings.getFastPageMode() == 2)
				updateFastPageItem(volumeButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_pressed),checkedColor);
		}
		
		if(volumeButton != null)
			volumeButton.setFocusable(true);
		if(leftButton != null)
			leftButton.setFocusable(true);
		if(rightButton != null)
			rightButton.setFocusable(true);
		
		// In a FrameLayout, position comes from each button's gravity, not from add order: volume
		// (id 3) sits at the left, left (id 1) in the center and right (id 2) at the right.
		fastPageFrame.addView(volumeButton);
		fastPageFrame.addView(leftButton);
		fastPageFrame.addView(rightButton);
	}
	
	private ImageTextButton createFastPageItem(String text,Bitmap imageRes, int id)
	{
		ImageTextButton button = new ImageTextButton(getContext(), 3);
		button.setId(id);
		button.setOnClickListener(this);
		button.setText(text);
		button.setTextColor(uncheckedColor);
		button.setTextSizePx(textSize);
		button.setImageTextSpacing(buttonTextSize);
		button.imageView.setImageBitmap(imageRes);
		button.imageView.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The id also picks placement. Gravity.CENTER sets both axes; OR-ing it with RIGHT or LEFT
		// keeps that horizontal edge (RIGHT | CENTER_HORIZONTAL equals RIGHT) while centering
		// vertically, and the side margin keeps the button off the edge.
		switch (id)
		{
		case 1:
			params.gravity = Gravity.CENTER;
			break;
		case 2:
			params.gravity = Gravity.RIGHT | Gravity.CENTER;
			params.rightMargin = SkinStrings.getDimensionPixelOffset(R.dimen.fast_page_button_side_margin);
			break;
		case 3:
			params.gravity = Gravity.LEFT | Gravity.CENTER;
			params.leftMargin = SkinStrings.getDimensionPixelOffset(R.dimen.fast_page_button_side_margin);
			break;
		}
		button.setLayoutParams(params);
		// Night mode dims the whole button to half opacity; updateFastPageItem repeats this, so
		// repainting a button keeps the dimming.
		ViewHelper.setAlpha(button,BrowserEngine.getInstance().getSkinManager().isNightMode() ? 0.5f: 1.0f);
		return button;
	}
	
	/**
	 * textColor is a color resource id, not a color value, because it goes to setTextColor.
	 */
	private void updateFastPageItem(ImageTextButton button,Bitmap imageRes, int textColor)
	{
		button.imageView.setImageBitmap(imageRes);
		button.setTextColor(textColor);
		ViewHelper.setAlpha(button,BrowserEngine.getInstance().getSkinManager().isNightMode() ? 0.5f: 1.0f);
	}

	@Override
	public void onClick(View v)
	{
		// Each button branch repaints all three buttons so exactly one shows as checked, then
		// saves the matching index (id minus one) with setFastPageFavorite.
		switch (v.getId())
		{
		case 1:
			StatCollector.getInstance().collect(347);
			if(!BrowserEngine.getInstance().getSkinManager().isDefaultSkinActive())
			{
				updateFastPageItem(leftButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_checked_image_color)),checkedColor);
				updateFastPageItem(rightButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)),uncheckedColor);
				updateFastPageItem(volumeButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)),uncheckedColor);
			}
			else
			{
				updateFastPageItem(leftButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_pressed),checkedColor);
				updateFastPageItem(rightButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_normal),uncheckedColor);
				updateFastPageItem(volumeButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_normal),uncheckedColor);
			}

			settings.setFastPageFavorite(0);
			break;
		case 2:
			StatCollector.getInstance().collect(348);
			if(!BrowserEngine.getInstance().getSkinManager().isDefaultSkinActive())
			{
				updateFastPageItem(leftButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)),uncheckedColor);
				updateFastPageItem(rightButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_checked_image_color)),checkedColor);
				updateFastPageItem(volumeButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)),uncheckedColor);
			}
			else
			{
				updateFastPageItem(leftButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_normal),uncheckedColor);
				updateFastPageItem(rightButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_pressed ),checkedColor);
				updateFastPageItem(volumeButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_normal),uncheckedColor);
			}

			settings.setFastPageFavorite(1);
			break;
		case 3:
			StatCollector.getInstance().collect(346);
			if(!BrowserEngine.getInstance().getSkinManager().isDefaultSkinActive())
			{
				updateFastPageItem(leftButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)),uncheckedColor);
				updateFastPageItem(rightButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_unchecked_image_color)),uncheckedColor);
				updateFastPageItem(volumeButton,ImageUtils.tintBitmap(SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_normal),SkinStrings.getColor(R.color.theme_bookmark_item_checked_image_color)),checkedColor);
			}
			else
			{
				updateFastPageItem(leftButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_left_fast_page_normal),uncheckedColor);
				updateFastPageItem(rightButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_right_fast_page_normal),uncheckedColor);
				updateFastPageItem(volumeButton,SkinStrings.getBitmap(R.drawable.theme_setting_item_volume_fast_page_pressed),checkedColor);
			}

			settings.setFastPageFavorite(2);
			// Only the volume choice sets this flag; choosing another mode later does not clear
			// it.
			settings.setVolumeTurnPageSetted(true);
			break;
		case 4:
			// Id 4 is the switch row set up in setupViews; clicking anywhere on it flips the
			// switch.
			toggleSwitch.toggle();
			break;
		}
		
		// Runs for every id, including ids not handled above, so listeners are notified even when
		// nothing changed in this method.
		invalidate();		
		BrowserEngine.getInstance().getSettingNotifier().setChanged(true);
		BrowserEngine.getInstance().getSettingNotifier().notifyChanged();
	}
	
	public static boolean isFastPageEnabled()
	{
		// Reads the engine's user settings, not the page's own reference. A mode of -1 means
		// disabled.
		return BrowserEngine.getInstance().getSettingPreferences().getFastPageMode() != -1;
	}

}
