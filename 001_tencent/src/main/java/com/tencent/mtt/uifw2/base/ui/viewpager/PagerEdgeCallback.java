package com.tencent.mtt.uifw2.base.ui.viewpager;

/** Told when the user swipes past the first page (backward) or the last one (forward). */
public interface PagerEdgeCallback {
    boolean onEdgeReached(boolean backward);
}
