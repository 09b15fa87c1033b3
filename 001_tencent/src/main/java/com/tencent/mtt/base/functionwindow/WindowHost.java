package com.tencent.mtt.base.functionwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.PageItem.PageState;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of one function window over the main activity: a title bar, the page views of its
 * stacks (one shown at a time, the last index), and a bottom bar. Back goes to the window's
 * ActivityHost.
 */
public class WindowHost extends LinearLayout
{
    public static int contentWidth = 0;

    ActivityHost rootController;
    private List<PageStack> stacks = new ArrayList<PageStack>();
    private FrameLayout pageLayer;
    private FrameLayout bottomLayer;
    private TextView leftButton;
    private TextView titleView;
    private TextView centerButton;
    private TextView menuButton;
    private TextView rightButton;
    private TextView infoButton;
    private LinearLayout titleBar;
    private View customTitle;
    private PageState shownState;
    private boolean cancelable = true;
    private boolean touchable = true;
    private int lastIndex = 0;
    /** The move of the push under way, which the stacks hear when its slide ends. */
    private Runnable pushEnd;

    public WindowHost(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        int barHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new TextView(context);
        leftButton.setPadding(barHeight / 4, 0, barHeight / 4, 0);
        leftButton.setGravity(Gravity.CENTER);
        titleBar.addView(leftButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        centerButton = addBarButton(titleBar, barHeight);
        menuButton = addBarButton(titleBar, barHeight);
        rightButton = addBarButton(titleBar, barHeight);
        infoButton = addBarButton(titleBar, barHeight);
        addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        pageLayer = new FrameLayout(context);
        addView(pageLayer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bottomLayer = new FrameLayout(context);
        addView(bottomLayer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public int getStackCount()
    {
        return stacks.size();
    }

    /**
     * The host position of the page shown; 0 while the host has no page.
     */
    public int getLastIndex()
    {
        return lastIndex;
    }

    public void attachStack(PageStack stack)
    {
        stacks.add(stack);
    }

    /**
     * A window whose last stack leaves closes.
     */
    public void detachStack(PageStack stack)
    {
        stacks.remove(stack);
        if (stacks.isEmpty() && rootController != null)
            rootController.finish();
    }

    /**
     * A page added while a stack is attached is a push: the host moves forward to it and slides
     * it in; the stacks hear the move when the slide ends (300 ms, or at once when another move
     * or a key comes first), and the host is busy until then: a list the pushed page loads
     * meanwhile is applied when the move is heard.
     */
    public void addPageView(View view, ViewGroup.LayoutParams params)
    {
        endPush();
        pageLayer.addView(view, params);
        if (!stacks.isEmpty()) {
            final int from = lastIndex;
            final int to = lastIndex = pageLayer.getChildCount() - 1;
            pushEnd = new Runnable() {
                public void run() {
                    pushEnd = null;
                    for (PageStack stack : new ArrayList<PageStack>(stacks))
                        stack.onNavigated(from, to, 2);
                }
            };
            postDelayed(pushEnd, 300);
        }
        showLast();
    }

    private void endPush()
    {
        if (pushEnd != null) {
            removeCallbacks(pushEnd);
            pushEnd.run();
        }
    }

    public void popPageView()
    {
        endPush();
        if (pageLayer.getChildCount() > 0)
            pageLayer.removeViewAt(pageLayer.getChildCount() - 1);
        lastIndex = Math.max(0, pageLayer.getChildCount() - 1);
        showLast();
    }

    public void removePageView(int index)
    {
        endPush();
        if (index >= 0 && index < pageLayer.getChildCount())
            pageLayer.removeViewAt(index);
        lastIndex = Math.max(0, pageLayer.getChildCount() - 1);
        showLast();
    }

    /**
     * Back by one page: the stacks hear the move (a stack going below its root detaches), then
     * the page left is removed.
     */
    void navigateBack()
    {
        endPush();
        int from = lastIndex;
        for (PageStack stack : new ArrayList<PageStack>(stacks))
            stack.onNavigated(from, from - 1, 0);
        if (stacks.isEmpty())
            return;
        if (from < pageLayer.getChildCount())
            pageLayer.removeViewAt(from);
        lastIndex = Math.max(0, pageLayer.getChildCount() - 1);
        showLast();
    }

    /**
     * Shows the page at the last index with the state of the top stack's top page.
     */
    private void showLast()
    {
        for (int i = 0; i < pageLayer.getChildCount(); i++)
            pageLayer.getChildAt(i).setVisibility(i == lastIndex ? View.VISIBLE : View.GONE);
        if (!stacks.isEmpty())
            stacks.get(stacks.size() - 1).showTop();
    }

    public void applyState(PageState state)
    {
        if (state == null)
            return;
        shownState = state;
        titleView.setText(state.title);
        // a page's own title view stands in the title's place
        if (customTitle != state.titleView) {
            if (customTitle != null)
                titleBar.removeView(customTitle);
            customTitle = state.titleView;
            if (customTitle != null) {
                if (customTitle.getParent() != null)
                    ((ViewGroup) customTitle.getParent()).removeView(customTitle);
                titleBar.addView(customTitle, 2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        titleView.setVisibility(customTitle != null ? View.GONE : View.VISIBLE);
        titleBar.setBackgroundColor(state.backgroundColor);
        final PageState shown = state;
        leftButton.setText(state.leftText != null ? state.leftText : "<");
        leftButton.setEnabled(state.leftFlag);
        leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (shown.leftListener != null) {
                    v.setId(shown.leftId);
                    shown.leftListener.onClick(v);
                } else if (rootController != null) {
                    rootController.handleBack(0);
                }
            }
        });
        applyBarButton(centerButton, state.centerText, state.centerFlag, state.centerId, state.centerListener);
        // a menu without a text of its own (the menu icon) reads "Menu"
        applyBarButton(menuButton, state.menuText == null && state.menuListener != null
                ? getContext().getString(com.tencent.mtt.x86.R.string.window_menu) : state.menuText, state.menuFlag, state.menuId, state.menuListener);
        applyBarButton(rightButton, state.rightText, state.rightFlag, state.rightId, state.rightListener);
        applyBarButton(infoButton, state.infoVisible ? state.infoText : null, true, 0, state.onInfoTextClickListener);
        applyPageConfig(state);
    }

    private TextView addBarButton(LinearLayout titleBar, int barHeight)
    {
        TextView button = new TextView(getContext());
        button.setPadding(barHeight / 4, 0, barHeight / 4, 0);
        button.setGravity(Gravity.CENTER);
        titleBar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    /** A bar button shows while its state gives it a text; a click reaches the state's listener with the button's id. */
    private static void applyBarButton(TextView button, String text, boolean enabled, int id, OnClickListener listener)
    {
        button.setVisibility(text != null ? View.VISIBLE : View.GONE);
        button.setText(text);
        button.setEnabled(enabled);
        button.setId(id);
        button.setOnClickListener(listener);
    }

    public void updateState(PageState state)
    {
        if (state != null && state == shownState)
            applyState(state);
    }

    public void loadState(final PageState state, boolean loadLater)
    {
        if (loadLater) {
            post(new Runnable() {
                public void run() {
                    applyState(state);
                }
            });
        } else {
            applyState(state);
        }
    }

    /**
     * The bottom bar of the page shown, when it asks for one; a click on it reaches the extra listener.
     */
    public void applyPageConfig(PageState state)
    {
        if (state == null || state != shownState)
            return;
        bottomLayer.removeAllViews();
        if (state.bottomBar != null && state.barVisible) {
            if (state.bottomBar.getParent() != null)
                ((ViewGroup) state.bottomBar.getParent()).removeView(state.bottomBar);
            bottomLayer.addView(state.bottomBar);
            if (state.extraListener != null)
                state.bottomBar.setOnClickListener(state.extraListener);
        }
    }

    public void setStateTitle(PageState state, String title)
    {
        state.title = title;
        if (state == shownState)
            titleView.setText(title);
    }

    public void animateIn(boolean animated, int duration)
    {
        setVisibility(View.VISIBLE);
        requestFocus();
    }

    /**
     * Leaves the page shown, as Back does: from the root page the window closes. The stacks hear
     * the move once the caller's turn ends, where an animation would end.
     */
    public void animateOut(boolean animated, int duration)
    {
        post(new Runnable() {
            public void run() {
                navigateBack();
            }
        });
    }

    public void onResume()
    {
        if (rootController != null && rootController.callback != null)
            rootController.callback.onStart(false);
    }

    public void onPause()
    {
        if (rootController != null && rootController.callback != null)
            rootController.callback.onStop(false);
    }

    public void setHidden(boolean hidden)
    {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
    }

    public boolean isCancelable()
    {
        return cancelable;
    }

    public void setTouchable(boolean touchable)
    {
        this.touchable = touchable;
    }

    public boolean isBusy()
    {
        return pushEnd != null;
    }

    public boolean dispatchOverScroll(int left, int top, int right, int bottom, int scrollX, int scrollY, int maxTopOverscroll, int maxBottomOverscroll, boolean clampedY)
    {
        return false;
    }

    /** Touches are held back while untouchable or while a push slides in. */
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return !touchable || isBusy() || super.onInterceptTouchEvent(ev);
    }

    /** A key ends the slide of a push at once. */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        endPush();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && rootController != null)
                rootController.handleBack(1);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** A closed window's slide ends unheard. */
    protected void onDetachedFromWindow()
    {
        removeCallbacks(pushEnd);
        pushEnd = null;
        super.onDetachedFromWindow();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w;
    }
}
