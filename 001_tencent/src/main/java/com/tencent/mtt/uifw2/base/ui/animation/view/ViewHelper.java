/*
 * Static pass-throughs that each forward one call unchanged to the given view, so callers can set
 * position, transform and alpha without touching the view directly.
 */
package com.tencent.mtt.uifw2.base.ui.animation.view;

import android.view.View;

/** Static setters for a view's transform and alpha. */
public class ViewHelper {
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void invalidate(View view) {
        view.invalidate();
    }

    /**
     * setX stores x minus the view's left as the translation: a left of 100 and an x of 150 give a
     * translationX of 50.
     */
    public static void setX(View view, float x) {
        view.setX(x);
    }

    public static void setY(View view, float y) {
        view.setY(y);
    }

    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    public static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static void setScaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void setScaleY(View view, float scale) {
        view.setScaleY(scale);
    }

    public static void setRotation(View view, float degrees) {
        view.setRotation(degrees);
    }

    /**
     * Runs the action on the next animation frame.
     */
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
