package com.tencent.mtt.uifw2.base.ui.animation;

import java.util.ArrayList;
import java.util.List;

/** The base of the kit's animators: listeners told when an animation starts, repeats, ends or is cancelled. */
public abstract class Animator {
    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }

    final List<AnimatorListener> listeners = new ArrayList<AnimatorListener>();

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    public abstract void start();

    public abstract void end();
}
