package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * An image button that shows a task's progress as a ring round its image: a growing arc while the
 * task runs, the arc on a grey ring while it is paused, and the grey ring alone while it waits.
 */
public class QBProgressImageButton extends QBImageView {
    public enum State {
        STATE_NONE, STATE_ONGING, STATE_PAUSED, STATE_WAITING
    }

    private State state = State.STATE_NONE;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public QBProgressImageButton(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        setClickable(true);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        invalidate();
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == State.STATE_NONE) {
            return;
        }
        float stroke = 2 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        if (state != State.STATE_ONGING) {
            paint.setColor(SkinStrings.getColor(R.color.uifw_progress_ring_background));
            canvas.drawOval(bounds, paint);
        }
        if (state != State.STATE_WAITING) {
            paint.setColor(SkinStrings.getColor(R.color.uifw_progress_ring));
            canvas.drawArc(bounds, -90, progress * 3.6f, false, paint);
        }
    }
}
