/*
 * Draws a filled wave whose crest line lies maskY from the bottom edge, so maskY of minus the
 * height lifts it to the top; each setter redraws, and the listener hears of every resize that
 * leaves a non-zero size.
 */
package com.tencent.mtt.browser.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A view filled with a wave: the wave's crest line is moved by maskX/maskY and tilted by degree
 * (the properties WaveRippleAnimator animates). It is ready once it has a size.
 */
public class WavedView extends View {
    public interface ReadyListener {
        void onWaveReady(WavedView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ReadyListener readyListener;
    private float maskX;
    private float maskY;
    private float degree;

    public WavedView(Context context) {
        super(context);
        paint.setColor(0xFF3A8EE6);
    }

    public boolean isReady() {
        return getWidth() > 0 && getHeight() > 0;
    }

    public void setReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (readyListener != null && isReady()) {
            readyListener.onWaveReady(this);
        }
    }

    public void setMaskX(float maskX) {
        this.maskX = maskX;
        invalidate();
    }

    public void setMaskY(float maskY) {
        this.maskY = maskY;
        invalidate();
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float crest = h + maskY;
        // Peaks rise a twentieth of the height: a 400 px tall view gives 20 px.
        float amplitude = h / 20f;
        path.reset();
        path.moveTo(-w, crest);
        // Half-width segments, at least 1 px so a tiny width still advances, run from -w to 2w so
        // a shift by maskX or a tilt keeps the view covered; w = 200 gives seven, crest and trough
        // in turn as amplitude flips.
        for (int x = -w; x <= 2 * w; x += Math.max(1, w / 2)) {
            path.quadTo(x + w / 4f + maskX, crest - amplitude, x + w / 2f + maskX, crest);
            amplitude = -amplitude;
        }
        // Closing far below the bottom keeps the tilted fill past the lower edge.
        path.lineTo(2 * w, 2 * h);
        path.lineTo(-w, 2 * h);
        path.close();
        canvas.save();
        canvas.rotate(degree, w / 2f, crest);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
