/*
 * Wraps a platform animator and passes duration, delay, interpolator, start and cancel through to
 * it. Listeners added here are wrapped so each callback receives this QBAnimator rather than the
 * platform animator, which lets owners read animId.
 */
package com.tencent.mtt.uifw2.base.ui.animation;

import android.animation.TimeInterpolator;

/** An animation of the kit built on a platform animator; its listeners are handed this object. */
public class QBAnimator {
    public interface Listener {
        void onAnimationStart(QBAnimator animator);

        void onAnimationEnd(QBAnimator animator);

        void onAnimationCancel(QBAnimator animator);

        void onAnimationRepeat(QBAnimator animator);
    }

    /** A tag the owner sets to tell its animations apart in the callbacks. */
    public int animId;
    /**
     * Set once at construction; every call below goes to this one animator.
     */
    final android.animation.Animator animator;

    protected QBAnimator(android.animation.Animator animator) {
        this.animator = animator;
    }

    /**
     * Returns this for chaining, unlike setStartDelay and setInterpolator.
     */
    public QBAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setStartDelay(long delay) {
        animator.setStartDelay(delay);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /**
     * Each call adds one more platform listener, so the same listener added twice is called twice
     * per event.
     */
    public void addListener(final Listener listener) {
        animator.addListener(new android.animation.Animator.AnimatorListener() {
            public void onAnimationStart(android.animation.Animator a) {
                listener.onAnimationStart(QBAnimator.this);
            }

            public void onAnimationEnd(android.animation.Animator a) {
                listener.onAnimationEnd(QBAnimator.this);
            }

            public void onAnimationCancel(android.animation.Animator a) {
                listener.onAnimationCancel(QBAnimator.this);
            }

            public void onAnimationRepeat(android.animation.Animator a) {
                listener.onAnimationRepeat(QBAnimator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }

    /**
     * When the animation is running, the platform animator reports onAnimationCancel and then
     * onAnimationEnd.
     */
    public void cancel() {
        animator.cancel();
    }
}
