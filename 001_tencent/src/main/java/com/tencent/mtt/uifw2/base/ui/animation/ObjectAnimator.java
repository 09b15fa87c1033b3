/*
 * Builds a ValueAnimator over the given floats and, on each update, calls the target's public
 * set<Property>(float) with the current animated value.
 */
package com.tencent.mtt.uifw2.base.ui.animation;

import java.lang.reflect.Method;

/** Animates a float property of an object through its public setter (e.g. "alpha" calls setAlpha). */
public class ObjectAnimator {
    public static ValueAnimator ofFloat(final Object target, String property, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        try {
            // For property "alpha" the method looked up is setAlpha(float). Without such a method
            // the animator is still returned, with nothing attached to change the target.
            final Method setter = target.getClass().getMethod(
                    "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1), float.class);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator a) {
                    try {
                        setter.invoke(target, (Float) a.getAnimatedValue());
                    } catch (Exception e) {
                    }
                }
            });
        } catch (NoSuchMethodException e) {
        }
        return animator;
    }
}
