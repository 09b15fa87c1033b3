package com.tencent.mtt.base.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;

/**
 * A one-line tip whose link part is drawn underlined in the link colour; the whole tip takes the
 * click.
 */
public class LinkTipView extends TextView {

    public LinkTipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** A tip drawn in the colour, at the text size in pixels. */
    public LinkTipView(Context context, int color, int textSize) {
        this(context);
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /** Shows text with its part link underlined in the colour of colorId. */
    public void setLinkText(String text, String link, int colorId) {
        SpannableString span = new SpannableString(text);
        int start = link != null ? text.indexOf(link) : -1;
        if (start >= 0) {
            int end = start + link.length();
            span.setSpan(new ForegroundColorSpan(SkinStrings.getColor(colorId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(span);
    }
}
