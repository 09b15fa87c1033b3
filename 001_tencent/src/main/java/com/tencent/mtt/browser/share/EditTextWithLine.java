/*
 * Draws ruled lines under the text of a multi-line share input box. Both constructors call
 * initView, which sets the input options, text colour, font size and line spacing, and builds a
 * dashed 1 px stroke paint. On each draw, drawUnderlines paints a rule under every text line and
 * adds filler rules until eight are shown, and only then does the superclass draw the text.
 * setDrawLines turns the rules on or off. A drawable is used for the rules only on SDK 11 or newer
 * and only when lineDrawable is non-null; otherwise the dashed Paint is used.
 */
package com.tencent.mtt.browser.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.base.MttCtrlEditTextViewBaseNew;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.window.BrowserWindow;
import com.tencent.mtt.x86.R;

public class EditTextWithLine extends MttCtrlEditTextViewBaseNew {
	
	/**
	 * When false, draw skips the rules entirely; both constructors set it to true.
	 */
	private boolean drawLines;
	private BitmapDrawable lineDrawable;
	private Paint linePaint;
	private final int lineSpacing = 8;
	/**
	 * Set only in initView, on SDK 11 and newer, and even then the drawable branch also needs
	 * lineDrawable to be non-null.
	 */
	private boolean useDrawable = false;
	/**
	 * Reused as the output of getLineBounds on every draw, so no Rect is created per frame.
	 */
	private Rect clipRect;
	private int viewWidth;
	private int paddingLeft;

	public EditTextWithLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawLines = true;
		initView();
	}

	public EditTextWithLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		drawLines = true;
		initView();
	}
	
	private void initView() {
		// Single-line mode is switched on here and off again below, so the view ends up
		// multi-line; input type 1 and IME option 6 are applied between the two calls.
		setSingleLineMode(true);
		setInputType(1);
		setTextGravity(Gravity.LEFT | Gravity.TOP);
		setImeOptions(6);
		setClearButtonEnabled(false);
		setScrollEnabled(false);
		setSingleLineMode(false);
		
		Resources res = getResources();
		
		setTextColor(res.getColor(R.color.share_input_text));
		setFontSize(res.getDimensionPixelSize(R.dimen.share_input_font_size), 1);
		setLineSpacing(0, res.getDimensionPixelSize(R.dimen.share_input_line_spacing));
		
		if (ActivityUtils.getSdkVersion() >= 11) {
			useDrawable = true;
		}
		
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(SkinStrings.getColor(R.color.share_text_underline));
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(1);
		
		// The dash pattern draws 8 px, leaves a 4 px gap, and repeats, starting at phase 1.
		DashPathEffect effect = new DashPathEffect(new float[]{8,4,8,4}, 1);
		linePaint.setPathEffect(effect);
		clipRect = new Rect();
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (drawLines) {
			drawUnderlines(canvas);
		}
		// The rules are painted first, so the text drawn by super.draw lands on top of them.
		super.draw(canvas);
	}
	
	public void setDrawLines(boolean lineState) {
		drawLines = lineState;
	}
	
	// Underlines every text line, and fills up to 8 lines below the text.
	private void drawUnderlines(Canvas canvas) {
		viewWidth = getWidth();
		paddingLeft = getPaddingLeft();
	    int count = getLineCount();
	    Rect r = clipRect; 
	    // base is the baseline of the first line; filler rules below the text are placed whole
	    // line heights away from it.
	    int base = getLineBounds(0, r);
	    int baseline;
	    if (useDrawable && lineDrawable != null){
		    for (int i = 0; i < count; i++) {
		        baseline = getLineBounds(i, r);
		        // Each rule sits 7 px below the baseline of its line.
		        baseline += 7;
		        lineDrawable.setBounds(paddingLeft, baseline, viewWidth - paddingLeft, baseline + 1);
		        lineDrawable.draw(canvas);
		    }
		    // Example: with 3 text lines, filler rules for i = 3 to 7 go at base + lineHeight * i
		    // + 7, giving eight rules in total; at 8 or more lines no fillers are drawn.
		    if (count < 8) {
		    	for (int i = count; i < 8; i++) {
		    		baseline = base + getLineHeight() * i + 7;
		    		lineDrawable.setBounds(paddingLeft, baseline, viewWidth - paddingLeft, baseline + 1);
			        lineDrawable.draw(canvas);
		    	}
		    }
	    } else {
	    	for (int i = 0; i < count; i++) {
		        baseline = getLineBounds(i, r);
		        baseline += 7;
		        canvas.drawLine(paddingLeft, baseline, viewWidth - paddingLeft, baseline, linePaint);
		    }
		    if (count < 8) {
		    	for (int i = count; i < 8; i++) {
		    		baseline = base + getLineHeight() * i + 7;
		    		canvas.drawLine(paddingLeft, baseline, viewWidth - paddingLeft, baseline, linePaint);
		    	}
		    }
	    }
	}

	@Override
	protected boolean onButtonClick(View v) {
		boolean res = true;
		// Id 65541 reloads the current window's WebView and consumes the click; any other id, or a
		// null WebView, goes to the superclass handler.
		if (v.getId() == 65541) {
			BrowserWindow browserWindow = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
			if (browserWindow.getWebView() != null) {
				browserWindow.getWebView().reload();
				return res;
			}
		}
		res = super.onButtonClick(v);
		return res;
	}

}
