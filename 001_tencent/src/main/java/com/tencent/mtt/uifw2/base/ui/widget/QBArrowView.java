/*
 * Draws a right-pointing chevron at the right padding edge, centred vertically, and an optional
 * label that ends just before it, both with one shared paint. Each setter stores its value and
 * invalidates, so onDraw repaints with it.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tencent.mtt.base.drawablecache.SkinStrings;

/** A right-pointing arrow with an optional label before it, drawn in one colour. */
public class QBArrowView extends QBStateImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int arrowSize = 12;
    private String text;

    public QBArrowView(Context context, int mode) {
        super(context, mode);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setTextSize(28);
    }

    public void setArrowSize(int size) {
        arrowSize = size;
        invalidate();
    }

    public void setArrowColorId(int colorId) {
        paint.setColor(SkinStrings.getColor(colorId));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        Path arrow = new Path();
        // With the default size 12 the arms start 6 px left of the tip, 6 px above and below the
        // centre line, and meet at the tip.
        arrow.moveTo(right - arrowSize / 2f, cy - arrowSize / 2f);
        arrow.lineTo(right, cy);
        arrow.lineTo(right - arrowSize / 2f, cy + arrowSize / 2f);
        canvas.drawPath(arrow, paint);
        if (text != null) {
            // The paint switches to FILL for the text and back to STROKE, so the next chevron is
            // drawn as lines again; the label ends arrowSize left of the tip, half a size clear of
            // the chevron.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, right - arrowSize - paint.measureText(text), cy + paint.getTextSize() / 3, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
    }
}
