/*
 * Lays out its children in one column with their margins, then moves them by the view's own scroll
 * position rather than by moving each child. A vertical move past the touch slop is intercepted
 * and becomes a drag, which shifts the offset by each finger delta, clamped to the content range.
 * scrollTo animates the offset with a ValueAnimator. Within this class, offset changes go through
 * setScrollOffset, which calls super.scrollTo and notifies the listener. contentHeight is rebuilt
 * on each layout, so clamping relies on a layout having run.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A vertical column that scrolls its children: they stack top to bottom with their margins
 * (child tops are content coordinates), and the scroll offset is the negated scroll position
 * (0 at the top, negative when scrolled down). A drag scrolls the column, within
 * [height - content height, 0]; scrollTo(offset, duration) scrolls there smoothly.
 * The listener hears each offset change, drag start (0, 1) and stop (0, 0), and the end of a
 * scroll.
 */
public class ScrollLayout extends ViewGroup implements SkinSwitchable {

    public interface OnScrollListener {
        void onScroll(int offset);

        void onScrollFinished();

        void onScrollStateChanged(int what, int status);
    }

    /**
     * onLayout sets it to the last child's bottom plus the bottom padding; a value from
     * setContentHeight lasts only until the next layout.
     */
    private int contentHeight = 0;
    private boolean dragging = false;
    /**
     * lastY is the previous touch y, used for per-move deltas; downY is the press y, used for the
     * slop test.
     */
    private float lastY;
    private float downY;
    private final int touchSlop;
    /**
     * Drag start and resetScrollState cancel it and set it to null.
     */
    private ValueAnimator animator = null;
    private OnScrollListener scrollListener = null;

    public ScrollLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public int getScrollOffset() {
        return -getScrollY();
    }

    /**
     * The offset is the negated scroll y: offset -300 means scrollY 300, with the content moved up
     * 300 px. Nothing is clamped here, and an unchanged offset sends no callback.
     */
    public void setScrollOffset(int offset) {
        if (offset != getScrollOffset()) {
            super.scrollTo(0, -offset);
            if (scrollListener != null) {
                scrollListener.onScroll(offset);
            }
        }
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int height) {
        contentHeight = height;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isFlinging() {
        return animator != null && animator.isRunning();
    }

    /** Stops any running scroll and puts the column at offset. */
    public void resetScrollState(int offset) {
        // ValueAnimator.cancel also runs onAnimationEnd, so a running scrollTo reports
        // onScrollFinished before the reset.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        dragging = false;
        setScrollOffset(offset);
    }

    /** Scrolls smoothly to offset over duration ms (the y argument). */
    @Override
    public void scrollTo(int offset, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Runs from the current offset to the clamped target, so a target past either end stops at
        // that edge.
        animator = ValueAnimator.ofInt(getScrollOffset(), clamp(offset));
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScrollOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (scrollListener != null) {
                    scrollListener.onScrollFinished();
                }
            }
        });
        animator.start();
    }

    /** Told true when a drag starts and false when it ends. */
    protected void notifyScrollState(boolean state) {
    }

    /**
     * Example: height 800 and content 2000 give min -1200, so -1500 becomes -1200 and 50 becomes
     * 0. Content shorter than the view gives min 0, so every offset clamps to 0.
     */
    private int clamp(int offset) {
        int min = Math.min(0, getHeight() - contentHeight);
        return Math.max(min, Math.min(0, offset));
    }

    @Override
    public void switchSkin() {
        SkinSwitchable.Children.switchSkin(this);
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(android.util.AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // onMeasure and onLayout cast every child's params to MarginLayoutParams, so only those
        // are accepted; the generate methods convert other params into them.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()
                    - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
            // Only an exact height (0 or more) is imposed; WRAP_CONTENT and MATCH_PARENT are
            // measured without a limit, so a child can be taller than the column.
            int childHeight = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, childHeight);
            total += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
        }
        // Under an unspecified height the column takes its content's height; otherwise it keeps
        // the given size and the rest is reached by scrolling.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = total;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            y += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + lp.bottomMargin;
        }
        // Example: top padding 10, one child with margins 5 and 5 and height 100, bottom padding
        // 10: y ends at 120 and contentHeight is 130.
        contentHeight = y + getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the press for the slop test and for the first drag delta; returning false
            // leaves the press to the children.
            downY = lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            // Past the slop, the rest of the gesture goes to onTouchEvent instead of the child.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only past the slop; any running scrollTo is cancelled first so the
                // two do not fight over the offset.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    dragging = true;
                    notifyScrollState(true);
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(0, 1);
                    }
                }
                if (dragging) {
                    // The finger delta adds to the offset: moving down 30 px raises it by 30
                    // toward 0, so the content follows the finger. The first drag delta is
                    // measured from the press, because lastY still holds the press y.
                    setScrollOffset(clamp(getScrollOffset() + (int) (ev.getY() - lastY)));
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag reports its end, so a tap sends no callbacks; onScrollFinished
                // follows at once because a drag starts no animation.
                if (dragging) {
                    dragging = false;
                    notifyScrollState(false);
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(0, 0);
                        scrollListener.onScrollFinished();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
