/*
 * Chains calls on a view's platform property animator: animate takes the animator of
 * view.animate(), each property or timing call forwards to it and returns this, and start launches
 * what was queued. setListener adapts the kit's listener to the platform one.
 */
package com.tencent.mtt.uifw2.base.ui.animation.view;

import android.animation.TimeInterpolator;
import android.view.View;

import com.tencent.mtt.uifw2.base.ui.animation.Animator;

/** Animates a view's properties: ViewPropertyAnimator.animate(view).alpha(1f).setDuration(300).start(). */
public class ViewPropertyAnimator {
    private final android.view.ViewPropertyAnimator animator;

    private ViewPropertyAnimator(android.view.ViewPropertyAnimator animator) {
        this.animator = animator;
    }

    /**
     * The platform hands back the same animator each time for one view, so two wrappers of one
     * view share queued properties and settings.
     */
    public static ViewPropertyAnimator animate(View view) {
        return new ViewPropertyAnimator(view.animate());
    }

    /**
     * Targets are absolute: alpha(1f) on a view at 0.3 animates it from 0.3 to 1.
     */
    public ViewPropertyAnimator alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public ViewPropertyAnimator scaleX(float value) {
        animator.scaleX(value);
        return this;
    }

    public ViewPropertyAnimator scaleY(float value) {
        animator.scaleY(value);
        return this;
    }

    public ViewPropertyAnimator translationX(float value) {
        animator.translationX(value);
        return this;
    }

    public ViewPropertyAnimator translationY(float value) {
        animator.translationY(value);
        return this;
    }

    public ViewPropertyAnimator rotation(float value) {
        animator.rotation(value);
        return this;
    }

    public ViewPropertyAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewPropertyAnimator setStartDelay(long delay) {
        animator.setStartDelay(delay);
        return this;
    }

    public ViewPropertyAnimator setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public ViewPropertyAnimator withStartAction(Runnable action) {
        animator.withStartAction(action);
        return this;
    }

    /**
     * The platform runs this action only when the animation ends normally, not when it is
     * cancelled.
     */
    public ViewPropertyAnimator withEndAction(Runnable action) {
        animator.withEndAction(action);
        return this;
    }

    /** The listener's animator argument is null: a view's property animation is no Animator of the kit. */
    public ViewPropertyAnimator setListener(final Animator.AnimatorListener listener) {
        // A null listener is passed through as null, which clears the platform listener instead of
        // wrapping a listener that would fail on its first event.
        animator.setListener(listener == null ? null : new android.animation.Animator.AnimatorListener() {
            public void onAnimationStart(android.animation.Animator a) {
                listener.onAnimationStart(null);
            }

            public void onAnimationEnd(android.animation.Animator a) {
                listener.onAnimationEnd(null);
            }

            public void onAnimationCancel(android.animation.Animator a) {
                listener.onAnimationCancel(null);
            }

            public void onAnimationRepeat(android.animation.Animator a) {
                listener.onAnimationRepeat(null);
            }
        });
        return this;
    }

    /**
     * Starts the queued animations at once instead of waiting for the next frame.
     */
    public void start() {
        animator.start();
    }
}
