/*
 * Wraps one platform value animator: setup calls are forwarded to it, and a single platform
 * listener added in the constructor relays start, end, cancel and repeat to the kit's listeners
 * with this wrapper as the source. Update listeners are adapted one by one the same way, so
 * callers only ever see the wrapper.
 */
package com.tencent.mtt.uifw2.base.ui.animation;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;

/** Runs a value from start to end over time and reports each step; built on the platform animator. */
public class ValueAnimator extends Animator {
    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimator animator);
    }

    /**
     * Created with the wrapper and never replaced, so every forwarded call and every relayed event
     * concern the same platform animator.
     */
    private final android.animation.ValueAnimator animator = new android.animation.ValueAnimator();

    public ValueAnimator() {
        animator.addListener(new android.animation.Animator.AnimatorListener() {
            public void onAnimationStart(android.animation.Animator a) {
                // Iterating over a copy lets a listener add or remove listeners during the
                // callback without breaking the loop; the other three callbacks do the same.
                for (AnimatorListener l : new java.util.ArrayList<AnimatorListener>(listeners)) {
                    l.onAnimationStart(ValueAnimator.this);
                }
            }

            public void onAnimationEnd(android.animation.Animator a) {
                for (AnimatorListener l : new java.util.ArrayList<AnimatorListener>(listeners)) {
                    l.onAnimationEnd(ValueAnimator.this);
                }
            }

            public void onAnimationCancel(android.animation.Animator a) {
                for (AnimatorListener l : new java.util.ArrayList<AnimatorListener>(listeners)) {
                    l.onAnimationCancel(ValueAnimator.this);
                }
            }

            public void onAnimationRepeat(android.animation.Animator a) {
                for (AnimatorListener l : new java.util.ArrayList<AnimatorListener>(listeners)) {
                    l.onAnimationRepeat(ValueAnimator.this);
                }
            }
        });
    }

    /**
     * Values are set after construction, so the relay listener is already attached; ofFloat(0f,
     * 1f) runs the value from 0 to 1.
     */
    public static ValueAnimator ofFloat(float... values) {
        ValueAnimator a = new ValueAnimator();
        a.animator.setFloatValues(values);
        return a;
    }

    public void setEvaluator(TypeEvaluator evaluator) {
        animator.setEvaluator(evaluator);
    }

    /** 1 restarts each repeat, 2 reverses it. */
    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    /** -1 repeats until stopped. */
    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /**
     * Returns this so the duration can be chained after ofFloat.
     */
    public ValueAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setStartDelay(long delay) {
        animator.setStartDelay(delay);
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(android.animation.ValueAnimator a) {
                listener.onAnimationUpdate(ValueAnimator.this);
            }
        });
    }

    /**
     * For an animator made by ofFloat this is a Float.
     */
    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void end() {
        animator.end();
    }
}
