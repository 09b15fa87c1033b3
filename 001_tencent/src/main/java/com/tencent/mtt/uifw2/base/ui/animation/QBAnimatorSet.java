/*
 * Wraps a platform AnimatorSet so several of the kit's animators can run as one; playTogether
 * collects each item's platform animator and hands them all to the set.
 */
package com.tencent.mtt.uifw2.base.ui.animation;

import android.animation.AnimatorSet;

/** Plays several animations as one. */
public class QBAnimatorSet extends QBAnimator {

    public QBAnimatorSet() {
        super(new AnimatorSet());
    }

    public void playTogether(QBAnimator... items) {
        android.animation.Animator[] animators = new android.animation.Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            animators[i] = items[i].animator;
        }
        ((AnimatorSet) animator).playTogether(animators);
    }
}
