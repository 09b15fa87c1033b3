/*
 * Lays its children side by side, each exactly the pager's size, and scrolls itself horizontally
 * across them. A touch passes through onInterceptTouchEvent and onTouchEvent to startDrag, dragBy
 * and endDrag; endDrag picks a target page, settleTo animates there with a platform Scroller,
 * computeScroll steps it each frame, and onSettled reports the rest. currentPage changes as soon
 * as a settle starts, restingPage only when it ends, which is how onPageSwitched learns the
 * previous page. Every scroll-state change goes through setScrollState, which tells both listeners
 * only on an actual change.
 */
package com.tencent.mtt.uifw2.base.ui.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each, swiped left and right. It can draw a row of page
 * indicators, wrap from the last page to the first (loop), and tell listeners about scrolling,
 * page switches and swipes past either end.
 */
public class QBViewPager extends ViewGroup {
    /** The same listener under the pager's own name. */
    public interface OnPageChangeListener extends com.tencent.mtt.uifw2.base.ui.viewpager.OnPageChangeListener {
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Period of the auto-scroll runnable, in milliseconds.
     */
    private static final int AUTO_SCROLL_DELAY = 3000;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastX;
    private float downX;
    private float downY;
    private int currentPage;
    private int restingPage;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean loopEnabled;
    private boolean overScrollEnabled = true;
    private boolean autoScrollEnabled;
    private boolean readyReported;
    private com.tencent.mtt.uifw2.base.ui.viewpager.OnPageChangeListener pageChangeListener;
    private OnPageSwitchListener pageSwitchListener;
    private PagerScrollCallback scrollCallback;
    private PagerEdgeCallback edgeCallback;
    private boolean indicatorVisible;
    private Drawable indicatorSelected;
    private Drawable indicatorNormal;
    private int indicatorOffset;
    private int indicatorSpacing;

    /**
     * Reposts itself while auto-scroll stays on; a turn that finds the pager dragging or settling,
     * or with fewer than two pages, skips the move but still reposts.
     */
    private final Runnable autoScroll = new Runnable() {
        public void run() {
            int count = getChildCount();
            if (autoScrollEnabled && count > 1 && scrollState == SCROLL_STATE_IDLE) {
                int next = currentPage + 1;
                if (next >= count) {
                    // On the last page without loop, next stays currentPage; setCurrentPage still
                    // runs and reports a switch to the same page.
                    next = loopEnabled ? 0 : currentPage;
                }
                setCurrentPage(next);
            }
            if (autoScrollEnabled) {
                postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    };

    public QBViewPager(Context context) {
        this(context, null);
    }

    public QBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // Four times the platform minimum, so only a clearly quick swipe counts as a fling; slower
        // releases are judged by distance in endDrag.
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp and 8 dp in pixels, e.g. 48 and 24 at density 3.
        indicatorOffset = (int) (16 * density);
        indicatorSpacing = (int) (8 * density);
        setWillNotDraw(false);
    }

    public void addPage(View page) {
        addView(page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Scrolls to the page; out-of-range pages are ignored. */
    public void setCurrentPage(int page) {
        // With no children this rejects every page.
        if (page < 0 || page >= getChildCount()) {
            return;
        }
        settleTo(page);
    }

    public void setOnPageChangeListener(com.tencent.mtt.uifw2.base.ui.viewpager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnPageSwitchListener(OnPageSwitchListener listener) {
        this.pageSwitchListener = listener;
    }

    public void setScrollCallback(PagerScrollCallback callback) {
        this.scrollCallback = callback;
    }

    void setEdgeCallback(PagerEdgeCallback callback) {
        this.edgeCallback = callback;
    }

    /** With loop on, swiping past the last page goes to the first one and back past the first to the last. */
    public void setLoopEnabled(boolean enabled) {
        this.loopEnabled = enabled;
    }

    /** With over-scroll on, the first and last pages can be dragged a third of a page beyond the end. */
    public void setOverScrollEnabled(boolean enabled) {
        this.overScrollEnabled = enabled;
    }

    void setAutoScrollEnabled(boolean enabled) {
        this.autoScrollEnabled = enabled;
        removeCallbacks(autoScroll);
        if (enabled) {
            postDelayed(autoScroll, AUTO_SCROLL_DELAY);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
        invalidate();
    }

    public void setIndicatorSelectedDrawable(Drawable drawable) {
        this.indicatorSelected = drawable;
        invalidate();
    }

    public void setIndicatorNormalDrawable(Drawable drawable) {
        this.indicatorNormal = drawable;
        invalidate();
    }

    /** The indicators' distance from the bottom edge, in pixels. */
    public void setIndicatorOffset(int offset) {
        this.indicatorOffset = offset;
        invalidate();
    }

    void setIndicatorSpacing(int spacing) {
        this.indicatorSpacing = spacing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans x from i*width to (i+1)*width, so scrollX = page*width shows that page.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Only when no settle is running, so a relayout mid-animation does not jump ahead of the
        // scroller.
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
        // onPageReady fires at most once, on the first layout that has pages and a nonzero width.
        if (!readyReported && getChildCount() > 0 && width > 0) {
            readyReported = true;
            if (pageSwitchListener != null) {
                pageSwitchListener.onPageReady(currentPage);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // A touch that lands while a page is settling stops it where it is and becomes a
                // drag, so the user can catch the page.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    startDrag();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Only a horizontal move past the touch slop that outweighs the vertical one is
                // taken, so vertical gestures stay with the children.
                if (dx > touchSlop && dx > dy) {
                    lastX = ev.getX();
                    startDrag();
                    return true;
                }
                return false;
            default:
                // Keeps the rest of the gesture once a drag has started.
                return scrollState == SCROLL_STATE_DRAGGING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    // Moves within the slop do nothing, so a tap does not nudge the page.
                    if (Math.abs(ev.getX() - downX) <= touchSlop) {
                        return true;
                    }
                    startDrag();
                }
                // lastX minus the new x: moving the finger left scrolls right, toward later pages.
                dragBy(lastX - ev.getX());
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second; totalDx is positive when the finger has moved
                // left since the down.
                velocityTracker.computeCurrentVelocity(1000);
                endDrag(velocityTracker.getXVelocity(), downX - ev.getX());
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // No velocity and no distance, so a cancelled drag settles back on the current
                // page.
                endDrag(0, 0);
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return true;
    }

    private void startDrag() {
        if (getParent() != null) {
            // Stops parent views from taking the gesture once the pager has claimed it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
        if (scrollCallback != null) {
            scrollCallback.onScrollStart(currentPage, getScrollX());
        }
    }

    private void dragBy(float dx) {
        int width = getWidth();
        int max = (getChildCount() - 1) * width;
        // With over-scroll the scroll may pass either end by a third of a page: for width 900 and
        // 3 pages, x stays within -300..2100.
        int slack = overScrollEnabled ? width / 3 : 0;
        int x = (int) (getScrollX() + dx);
        x = Math.max(-slack, Math.min(max + slack, x));
        scrollTo(x, 0);
    }

    /**
     * Picks the page to settle on: a fling or a drag over half a page moves one page. Past either
     * end, the edge callback is told, and with loop on the pager wraps round.
     */
    private void endDrag(float velocity, float totalDx) {
        int width = getWidth();
        int count = getChildCount();
        if (width == 0 || scrollState != SCROLL_STATE_DRAGGING) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        int target = currentPage;
        // A fast fling decides alone, its sign giving the direction; otherwise the drag must
        // exceed half a page. Width 1080 and a slow release after 600 px of leftward movement
        // gives totalDx 600 > 540, so the next page.
        boolean forward = velocity < -minFlingVelocity || (Math.abs(velocity) <= minFlingVelocity && totalDx > width / 2);
        boolean backward = velocity > minFlingVelocity || (Math.abs(velocity) <= minFlingVelocity && totalDx < -width / 2);
        if (forward) {
            target++;
        } else if (backward) {
            target--;
        }
        // Past either end the edge callback is told which end (backward for -1); with loop on,
        // (target + count) % count wraps -1 to count-1 and count to 0, otherwise the pager returns
        // to currentPage.
        if (target < 0 || target >= count) {
            if (edgeCallback != null) {
                edgeCallback.onEdgeReached(target < 0);
            }
            target = loopEnabled ? (target + count) % count : currentPage;
        }
        settleTo(target);
    }

    private void settleTo(int page) {
        int width = getWidth();
        int from = currentPage;
        // Set before the animation, so getCurrentPage and the indicators already show the target
        // while settling.
        currentPage = page;
        if (pageSwitchListener != null) {
            pageSwitchListener.onPageSwitchStarted(from, page);
        }
        if (from != page && pageChangeListener != null) {
            pageChangeListener.onPageSelected(page);
        }
        int dx = page * width - getScrollX();
        // Nothing to animate, or no width yet: settle at once so onPageSwitched still fires.
        if (dx == 0 || width == 0) {
            scroller.abortAnimation();
            if (width == 0) {
                scrollTo(0, 0);
            }
            onSettled();
            return;
        }
        // A drag already reported onScrollStart in startDrag, so only a settle that follows no
        // drag reports one here.
        if (scrollState != SCROLL_STATE_DRAGGING && scrollCallback != null) {
            scrollCallback.onScrollStart(from, getScrollX());
        }
        setScrollState(SCROLL_STATE_SETTLING);
        // Duration grows with distance, capped at 600 ms: one page (dx = width) takes 500 ms, half
        // a page 350 ms, and a loop jump back over two pages would take 800 so gets 600.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, 200 + Math.abs(dx) * 300 / width));
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scrollState == SCROLL_STATE_SETTLING) {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidateOnAnimation();
            } else {
                // Snaps to the exact end in case the last frame stopped short of it.
                scrollTo(scroller.getFinalX(), 0);
                onSettled();
            }
        }
    }

    private void onSettled() {
        // restingPage holds the page last settled on, so old is the previous rest, or the same
        // page when a drag springs back.
        int old = restingPage;
        restingPage = currentPage;
        setScrollState(SCROLL_STATE_IDLE);
        if (scrollCallback != null) {
            scrollCallback.onScrollEnd(currentPage, getScrollX());
        }
        if (pageSwitchListener != null) {
            pageSwitchListener.onPageSwitched(currentPage, old);
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        if (scrollCallback != null) {
            scrollCallback.onScrollStateChanged(state);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (pageChangeListener != null && width > 0) {
            // Floor keeps position the page at the left edge even during over-scroll: l = 1350
            // with width 900 gives position 1, 450 px, offset 0.5; l = -150 gives position -1, 750
            // px.
            int position = (int) Math.floor(l / (float) width);
            int pixels = l - position * width;
            pageChangeListener.onPageScrolled(position, pixels / (float) width, pixels);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (!indicatorVisible || count == 0 || indicatorSelected == null || indicatorNormal == null) {
            return;
        }
        // Every slot takes the larger of the two drawables so selected and normal indicators line
        // up.
        int w = Math.max(indicatorSelected.getIntrinsicWidth(), indicatorNormal.getIntrinsicWidth());
        int h = Math.max(indicatorSelected.getIntrinsicHeight(), indicatorNormal.getIntrinsicHeight());
        int total = count * w + (count - 1) * indicatorSpacing;
        // The canvas is shifted by the scroll, so adding getScrollX keeps the row centred on
        // screen: 3 slots of 20 px with 8 px spacing total 76, starting 502 px in on a 1080 px
        // pager.
        int x = getScrollX() + (getWidth() - total) / 2;
        int y = getHeight() - indicatorOffset - h;
        for (int i = 0; i < count; i++) {
            Drawable d = i == currentPage ? indicatorSelected : indicatorNormal;
            d.setBounds(x, y, x + w, y + h);
            d.draw(canvas);
            x += w + indicatorSpacing;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer after reattaching, since onDetachedFromWindow removed it.
        if (autoScrollEnabled) {
            removeCallbacks(autoScroll);
            postDelayed(autoScroll, AUTO_SCROLL_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
