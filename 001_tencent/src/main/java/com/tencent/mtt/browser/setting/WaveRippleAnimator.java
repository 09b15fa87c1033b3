/*
 * Drives the wave effect of a WavedView by animating its maskY, maskX and degree properties.
 * startWave builds the animation as a Runnable and either runs it at once or, if the view is not
 * ready, registers itself and runs it from onWaveReady. Only one animator set is tracked: building
 * a new wave cancels the running one, and the end or cancel callback clears the field. The three
 * durations are read only when the Runnable runs, so setter calls made before then still take
 * effect.
 */
package com.tencent.mtt.browser.setting;

import android.view.animation.LinearInterpolator;

import com.tencent.mtt.uifw2.base.ui.animation.QBAnimator;
import com.tencent.mtt.uifw2.base.ui.animation.QBAnimatorSet;
import com.tencent.mtt.uifw2.base.ui.animation.QBPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;

public class WaveRippleAnimator implements WavedView.ReadyListener {
    /**
     * Only the latest request is kept; a newer startWave replaces one that is still waiting for
     * the view to be ready.
     */
    Runnable pendingAnimation;
    QBAnimatorSet animatorSet;
    long expandDuration = 1024;
    long collapseDuration = 256;
    long slideDuration = 512;

    public void setExpandDuration(long duration) {
        this.expandDuration = duration;
    }

    public void setCollapseDuration(long duration) {
        this.collapseDuration = duration;
    }

    public void setSlideDuration(long duration) {
        this.slideDuration = duration;
    }

    public void startWave(final WavedView view, final float offset, final boolean showOffsetAni) {
        this.pendingAnimation = this.createWaveAnimation(view, offset, showOffsetAni);
        if (!view.isReady()) {
            view.setReadyListener(this);
        } else {
            this.pendingAnimation.run();
        }
    }

    private Runnable createWaveAnimation(final WavedView view,
                                         final float offset, final boolean showOffsetAni) {
        return new Runnable() {
            @Override
            public void run() {
                QBPropertyAnimator maskYAnim;
                // A positive offset raises the mask: offset 0.5 on a 200 px view goes from 0 to
                // -100 over expandDuration. A zero or negative offset brings it back: -0.25 goes
                // from -50 to 0 over collapseDuration. The product is truncated to int before use.
                if (offset > 0.0f) {
                    maskYAnim = QBPropertyAnimator
                            .ofFloat(view, "maskY", 0.0f, (int) (-offset * view.getHeight()));
                    maskYAnim.setDuration(WaveRippleAnimator.this.expandDuration);
                } else {
                    maskYAnim = QBPropertyAnimator
                            .ofFloat(view, "maskY", (int) (offset * view.getHeight()), 0.0f);
                    maskYAnim.setDuration(WaveRippleAnimator.this.collapseDuration);
                }
                maskYAnim.setStartDelay(0L);
                // Any running set is stopped before a new one takes the field.
                WaveRippleAnimator.this.cancelWave();
                WaveRippleAnimator.this.animatorSet = new QBAnimatorSet();
                QBPropertyAnimator maskXAnim;
                if (showOffsetAni) {
                    // The mask sways from a quarter of the width on one side to a quarter on the
                    // other, so 400 px gives 100 to -100, with a 2 to -2 degree tilt in step. Both
                    // wait expandDuration, so the sway starts only after a full rise, even when
                    // maskY itself used collapseDuration.
                    maskXAnim = QBPropertyAnimator
                            .ofFloat(view, "maskX", (float) (view.getWidth() >> 2),
                                    (float) ((-view.getWidth()) >> 2));
                    maskXAnim.setRepeatCount(-1);
                    maskXAnim.setRepeatMode(2);
                    maskXAnim.setDuration(WaveRippleAnimator.this.slideDuration);
                    maskXAnim.setStartDelay(WaveRippleAnimator.this.expandDuration);
                    QBPropertyAnimator degreeAnim = QBPropertyAnimator.ofFloat(view, "degree", 2.0f, -2.0f);
                    degreeAnim.setRepeatCount(-1);
                    degreeAnim.setRepeatMode(2);
                    degreeAnim.setDuration(WaveRippleAnimator.this.slideDuration);
                    degreeAnim.setStartDelay(WaveRippleAnimator.this.expandDuration);
                    WaveRippleAnimator.this.animatorSet.playTogether(maskYAnim, maskXAnim, degreeAnim);
                } else {
                    WaveRippleAnimator.this.animatorSet.playTogether(new QBAnimator[] {maskYAnim});
                }
                // The linear interpolator applies to every animation in the set.
                WaveRippleAnimator.this.animatorSet.setInterpolator(new LinearInterpolator());
                WaveRippleAnimator.this.animatorSet.addListener(new QBAnimator.Listener() {
                    @Override
                    public void onAnimationStart(QBAnimator animator) {
                    }

                    @Override
                    public void onAnimationEnd(QBAnimator animator) {
                        // Clearing the field on end or cancel makes a later cancelWave do nothing.
                        ViewHelper.invalidate(view);
                        WaveRippleAnimator.this.animatorSet = null;
                    }

                    @Override
                    public void onAnimationCancel(QBAnimator animator) {
                        WaveRippleAnimator.this.animatorSet = null;
                    }

                    @Override
                    public void onAnimationRepeat(QBAnimator animator) {
                    }
                });
                WaveRippleAnimator.this.animatorSet.start();
            }
        };
    }

    public void cancelWave() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    @Override
    public void onWaveReady(WavedView view) {
        if (this.pendingAnimation != null) {
            this.pendingAnimation.run();
        }
    }

}
