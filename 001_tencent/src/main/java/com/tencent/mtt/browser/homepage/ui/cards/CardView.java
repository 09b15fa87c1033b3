/*
 * A frame holding one centred, indeterminate spinner that is hidden when built; start shows it and
 * stop hides it again.
 */
package com.tencent.mtt.browser.homepage.ui.cards;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading placeholder: a spinner shown from start() until stop().
 */
public class CardView extends FrameLayout {
    private final ProgressBar progress;

    public CardView(Context context, boolean small) {
        super(context);
        progress = new ProgressBar(context);
        addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden from the start, so nothing spins before start() is called.
        progress.setVisibility(GONE);
    }

    public void start() {
        progress.setVisibility(VISIBLE);
    }

    public void stop() {
        progress.setVisibility(GONE);
    }
}
