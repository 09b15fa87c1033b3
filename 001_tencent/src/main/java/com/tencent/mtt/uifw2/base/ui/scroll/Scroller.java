/*
 * Animates a scroll position for callers that poll it. startScroll records a start, a delta and a
 * duration, and each computeScrollOffset call moves currX and currY on by the clock, shaped by the
 * interpolator. fling hands the motion to a wrapped platform Scroller instead, and the flinging
 * flag picks which path computeScrollOffset takes.
 */
package com.tencent.mtt.uifw2.base.ui.scroll;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Works out scroll positions over time, like the platform Scroller, but its interpolator for
 * startScroll can be set at any time through the public field. Flings use the platform's physics.
 */
public class Scroller {
    /** Shapes startScroll's progress; null means a decelerating curve. */
    public Interpolator interpolator;

    /**
     * Carries fling physics only; startScroll stops it so an earlier fling cannot keep moving the
     * position.
     */
    private final android.widget.Scroller flinger;
    private boolean flinging;
    private boolean finished = true;
    private long startTime;
    private int duration;
    private int startX;
    private int startY;
    private int deltaX;
    private int deltaY;
    private int currX;
    private int currY;

    public Scroller(Context context) {
        flinger = new android.widget.Scroller(context);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        flinger.forceFinished(true);
        this.flinging = false;
        this.finished = false;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        // Clamped to at least 1 ms so the progress ratio never divides by zero; a zero duration
        // ends at start plus delta on the first computeScrollOffset call.
        this.duration = Math.max(1, duration);
        this.startX = currX = startX;
        this.startY = currY = startY;
        this.deltaX = dx;
        this.deltaY = dy;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        flinger.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        this.flinging = true;
        this.finished = false;
        currX = startX;
        currY = startY;
    }

    /** Moves the position on to now; false once the scroll has ended. */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        if (flinging) {
            // When the fling ends, this call still returns true with the final position, and only
            // the next call returns false.
            if (!flinger.computeScrollOffset()) {
                finished = true;
            }
            currX = flinger.getCurrX();
            currY = flinger.getCurrY();
            return true;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsed >= duration) {
            currX = startX + deltaX;
            currY = startY + deltaY;
            finished = true;
            return true;
        }
        // With the default curve f = 1 - (1 - t)^2: at t = 0.5, f is 0.75, so deltaX 400 from
        // startX 100 puts currX at 400.
        float t = elapsed / (float) duration;
        Interpolator shape = interpolator != null ? interpolator : new DecelerateInterpolator();
        float f = shape.getInterpolation(t);
        currX = startX + Math.round(f * deltaX);
        currY = startY + Math.round(f * deltaY);
        return true;
    }

    public int getCurrX() {
        return currX;
    }

    public int getCurrY() {
        return currY;
    }

    /**
     * Passing false only clears the flag; it does not restart the platform fling.
     */
    public void forceFinished(boolean finished) {
        this.finished = finished;
        if (finished) {
            flinger.forceFinished(true);
        }
    }
}
