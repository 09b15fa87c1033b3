/*
 * Shows a single transient message, or a caller-supplied anchor view, in its own window above the
 * current activity. All state lives in static fields, so every instance drives the same text view,
 * layout parameters, anchor and timing; constructing a new instance rebuilds the shared layout
 * parameters and detaches what was shown before. show posts to a main-thread handler, showNow
 * wraps the view in a FrameLayout added through the activity's WindowManager and schedules a timed
 * dismiss, and dismissNow fades the view out before removing the frame.
 */
package com.tencent.mtt.base.ui.notification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.widget.BackgroundTextView;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

public class FloatingToast 
{
	/**
	 * Created once by setUp and reused by every later toast; its text and click listener are reset
	 * each time.
	 */
	static BackgroundTextView toastView = null;
	static WindowManager.LayoutParams layoutParams = null;
	static View anchorView = null;
	/**
	 * -1 means no automatic dismiss; 0 and 1 select 2000 and 4000 ms in showNow, larger values are
	 * milliseconds. setDuration ignores negatives, so the last value set carries over to later
	 * toasts.
	 */
	static int duration = -1;
	static boolean clickable = false;
	static boolean showing = false;

	final int paddingHorizontal = SkinStrings.getDimensionPixelSize(R.dimen.toast_padding_left);
	final int paddingVertical = SkinStrings.getDimensionPixelSize(R.dimen.toast_padding_top);

	/**
	 * 构建一个默认的FloatingToast
	 */
	public FloatingToast()
	{
		setUp();
		setPosition(Gravity.BOTTOM, 0,
			com.tencent.mtt.browser.layout.LayoutMetrics.getBottomOffset() + SkinStrings.getDimensionPixelSize(R.dimen.theme_float_toast_margin));
	}
	
	/**
	 * 构建一个以anchorView为starterView的FloatingToast
	 * @param anchorView 需要显示的View
	 */
	public FloatingToast(View anchorView)
	{
		initLayoutParams();
		
		// Both views are detached so the anchor can go into a fresh frame in showNow; while
		// anchorView is set, showNow and dismissNow use it instead of the text view.
		detachView(FloatingToast.anchorView);
		detachView(toastView);
		
		FloatingToast.anchorView = anchorView;
	}
	
	private static void detachView(View view) {
		if (view != null && view.getParent() != null) {
			ViewGroup parent = (ViewGroup)view.getParent();
			parent.removeView(view);
			// A parent whose own parent is not a ViewGroup is the root of its window, which is the
			// frame showNow added, so that window is removed as well; failures are ignored.
			if (parent.getParent() != null && !(parent.getParent() instanceof ViewGroup)) {
				try {
					WindowManager wm = (WindowManager)(FunctionWindowManager.getInstance().getCurrentActivity()).getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(parent);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 显示指定字符串的FloatingToast
	 * @param textpart1 字符串1(前半部分，颜色为a5)
	 * @param textpart2 字符串2(后半部分，颜色为b1)
	 * @param duration 显示时长(0为短，1为长，大于1为毫秒数)
	 */
	public FloatingToast(String textpart1, String textpart2, int duration) {
		this();
		setDuration(duration);
		setTextParts(textpart1, textpart2);
	}
	
	void setUp()
	{
		initLayoutParams();
		
		if (toastView == null) {
			toastView = new BackgroundTextView(MttApplication.sContext);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			toastView.setLayoutParams(params);
			toastView.setBackgroundDrawableIds(R.drawable.theme_notification_toast_bkg_normal, 0, 0);
			toastView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			toastView.setTextSize(SkinStrings.getDimension(R.dimen.menu_grid_label_size));
		}
		detachView(anchorView); //in case someone all setUp after set anchor
		anchorView = null;
		toastView.setText(null);
		clickable = false;
		toastView.setOnClickListener(null);
	}
	
	public void setText(String text)
	{
		setTextParts(text, "");
	}
	
	public void setTextRes(int stringRes)
	{
		setTextParts(SkinStrings.getString(stringRes), "");
	}
	
	void setTextParts(String textpart1, String textpart2)
	{
		// Example: parts "Saved，" and "View" give "Saved，View"; the first 6 characters get color
		// a5 and characters 6 to 10 get b1, with part1 measured after trimming.
		String totalText = (textpart1 + textpart2).trim();
		SpannableStringBuilder total = new SpannableStringBuilder(totalText);
		int part1 = (textpart1 == null ? 0 : textpart1.trim().length());
		int total_len = (totalText == null ? 0 : totalText.length());
		total.setSpan(new ForegroundColorSpan(SkinStrings.getColor(R.color.theme_common_color_a5)), 0, part1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (!TextUtils.isEmpty(textpart2)) {
			total.setSpan(new ForegroundColorSpan(SkinStrings.getColor(R.color.theme_common_color_b1)), part1, total_len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if (toastView != null) {
			toastView.setText(total);
		}
	}
	
	private void initLayoutParams()
	{
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.windowAnimations = R.style.datepicker_window_animation;
		
		int buildSDK = ActivityUtils.getSdkVersion();
        // Without app-window toast support, or below SDK 16, the window gets its own Binder token
        // and a numeric type chosen by whether the SDK is at least 22; otherwise it is an ordinary
        // application window.
        if (!ActivityUtils.isAppWindowToastSupported() || buildSDK < 16)
        {
            layoutParams.token = new Binder();
            if (buildSDK >= 22) {
                layoutParams.type = 2002;
            } else {
                layoutParams.type = 3001;
            }
        }
		else
		{
		    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		}
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// These flags let touches outside the toast reach the windows behind it and keep it from
		// taking input focus.
		layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.TRANSPARENT;
	}
	
	public void setPosition(int gravity, int x, int y)
	{
		setGravity(gravity);
		setX(x);
		setY(y);
	}
	
	void setGravity(int gravity)
	{
		if (layoutParams != null) {
			layoutParams.gravity = gravity;
		}
	}
	
	public void setOnClickListener(View.OnClickListener clickListener)
	{
		if (toastView != null) {
			clickable = true;
			toastView.setOnClickListener(clickListener);
		}
	}
	

	static public void setDuration(int num)
	{
		if (num > 1)
		{
			//自定义
			duration = num;
		}
		else if (num == 0)
		{
			duration = 0;		//短
		}
		else if (num == 1)
		{
			duration = 1;		//长
		}
	}
	
	void setY(int y)
	{
		if (layoutParams != null) {
			layoutParams.y = y;
		}
	}
	
	void setX(int x)
	{
		if (layoutParams != null) {
			layoutParams.x = x;
		}
	}
	
	static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showNow();
				break;
			case 1:
				if (msg.obj != null) {
					dismissNow((WindowManager)msg.obj);
				} else {
					dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void show()
	{
		// Removing a pending dismiss keeps the timer of an earlier toast from hiding this one
		// early.
		handler.removeMessages(1);
		handler.sendEmptyMessage(0);
	}
	
	static public void showNow()
	{
		if (toastView != null || anchorView != null)
		{
			View view = toastView;
			if (anchorView != null) {
				view = anchorView;
			}
			WindowManager wm = null;
			try
			{
				wm = (WindowManager)(FunctionWindowManager.getInstance().getCurrentActivity()).getSystemService(Context.WINDOW_SERVICE);
				// Touches reach the view only after setOnClickListener was called; otherwise the
				// window passes them through.
				if (clickable) {
					layoutParams.flags &= ~(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				} else {
					layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				}
				// A view that still has a parent is already in a shown frame, so only that
				// window's parameters are updated instead of adding a second window.
				if (view.getParent() != null)
				{
					wm.updateViewLayout((ViewGroup)view.getParent(), layoutParams);
				}
				else
				{
					FrameLayout frame = new FrameLayout(MttApplication.sContext);
					frame.addView(view);
					wm.addView(frame, layoutParams);
				}
				
				ViewHelper.setAlpha(view, 0.0f);
				ViewPropertyAnimator.animate(view).alpha(1.0f)
				.setDuration(200)
				.start();
			}
			catch(Exception e)
			{
			    
			}
			
			showing = true;
			if (duration > -1)
			{
				int showTime = duration;
				if (showTime == 0)
				{
					showTime = 2000; //短时间
				}
				else if (showTime == 1)
				{
					showTime = 4000; //长时间
				}
				Message message = handler.obtainMessage(1);
				// The WindowManager used to add the view travels with the message so the delayed
				// dismiss removes the frame through the same manager; if the lookup threw it is
				// null and the handler falls back to dismiss.
				message.obj = wm;
				handler.sendMessageDelayed(message, showTime);
			}
		}
	}
	
	static public void dismiss()
	{
		dismissNow(null);
	}
	
	static public void dismissNow(final WindowManager wm)
	{
		if (toastView != null || anchorView != null)
		{
			// Fades the view out over 200 ms and only then removes it from the frame and the frame
			// from the window; anchorView is cleared only if that removal succeeds.
			final View view = anchorView != null ? anchorView : toastView;
			try
			{
				if (view.getParent() != null)
				{
					ViewPropertyAnimator.animate(view).alpha(0.0f)
					.withEndAction(new Runnable() {
						@Override
						public void run() 
						{
							try 
							{
								ViewGroup parent = (ViewGroup)view.getParent();
								parent.removeView(view);
								if (wm != null) {
									wm.removeView(parent);
								} else {
									WindowManager mWindowManager = (WindowManager)(FunctionWindowManager.getInstance().getCurrentActivity()).getSystemService(Context.WINDOW_SERVICE);
									mWindowManager.removeView(parent);
								}
								anchorView = null;
							}
							catch (Exception e)
							{
								
							}
						}
					})
					.setDuration(200)
					.start();
				}
			}
			catch(Exception e)
			{
			    
			}
			showing = false;
		}
	}
	
	/**
	 * Reflects the last show or dismiss call, not whether the window is still on screen during the
	 * fade.
	 */
	static public boolean isShowing()
	{
		return showing;
	}
}
