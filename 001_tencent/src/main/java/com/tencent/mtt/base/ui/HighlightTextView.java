package com.tencent.mtt.base.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

/**
 * A text in one colour and size in which one part can be shown in another colour.
 */
public class HighlightTextView extends QBTextView
{
	public HighlightTextView(Context context, int textColor, int textSize)
	{
		super(context);
		setTextColor(textColor);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * Shows text with the first occurrence of highlight in the colour of colorId.
	 */
	public void setHighlightText(String text, String highlight, int colorId)
	{
		SpannableString span = new SpannableString(text);
		int start = text.indexOf(highlight);
		if (start >= 0 && highlight.length() > 0)
			span.setSpan(new ForegroundColorSpan(SkinStrings.getColor(colorId)), start, start + highlight.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(span);
	}
}
