package com.tencent.mtt.uifw2.base.ui.animation;

/** Interpolates float values linearly. */
public class FloatEvaluator extends android.animation.FloatEvaluator {
}
