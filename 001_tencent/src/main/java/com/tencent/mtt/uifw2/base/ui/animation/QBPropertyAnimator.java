package com.tencent.mtt.uifw2.base.ui.animation;

/** Animates a float property of an object through its setter ("maskY" calls setMaskY(float)). */
public class QBPropertyAnimator extends QBAnimator {

    QBPropertyAnimator(android.animation.ObjectAnimator animator) {
        super(animator);
    }

    public static QBPropertyAnimator ofFloat(Object target, String property, float... values) {
        return new QBPropertyAnimator(android.animation.ObjectAnimator.ofFloat(target, property, values));
    }

    /** Animates several properties of the target together ("scaleX" and "scaleY"). */
    public static QBPropertyAnimator ofPropertyValuesHolder(Object target, android.animation.PropertyValuesHolder... values) {
        return new QBPropertyAnimator(android.animation.ObjectAnimator.ofPropertyValuesHolder(target, values));
    }

    /** -1 repeats for ever. */
    public void setRepeatCount(int count) {
        ((android.animation.ValueAnimator) animator).setRepeatCount(count);
    }

    /** 1 restarts, 2 reverses. */
    public void setRepeatMode(int mode) {
        ((android.animation.ValueAnimator) animator).setRepeatMode(mode);
    }
}
