package com.tencent.mtt.base.functionwindow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One page of a PageStack: a container view in the WindowHost, the content views shown in it,
 * and the page's title-bar state (state) plus its base state (the state the page returns to).
 */
public class PageItem
{
    /**
     * What a push asks for: the new page's state, the state under it, and whether to animate.
     */
    public static class PageRequest
    {
        public PageState state;
        public PageState prevState;
        public boolean noAnimation = false;
    }

    /**
     * The title bar and bottom bar of a page, as the WindowHost shows them.
     */
    public static class PageState
    {
        public String title;
        /** Whether the title bar shows the title (WindowHost always shows it). */
        public boolean titleVisible = true;
        public boolean barVisible = false;
        public View bottomBar;
        public View pageView;
        public boolean iconHidden = true;
        public int toolsHidden;

        public int leftType;
        public String leftText;
        public int leftId;
        public View.OnClickListener leftListener;
        public boolean leftFlag = true;

        public int centerType;
        public String centerText;
        public int centerId;
        public View.OnClickListener centerListener;
        public boolean centerFlag = true;

        public int rightType;
        public String rightText;
        public int rightId;
        public View.OnClickListener rightListener;
        public boolean rightFlag = true;

        public int menuType;
        public String menuText;
        public int menuId;
        public View.OnClickListener menuListener;
        public boolean menuFlag = true;
        public View.OnClickListener extraListener;

        /** The controller the page belongs to, and whether the bar shows its back button. */
        public PageCallback callback;
        public boolean backEnabled = true;
        /** Styles of the left button and of its background in an edit bar. */
        public int primaryType;
        public int secondaryType;
        /** Whether the page's action (e.g. delete the selection) can be used. */
        public boolean actionEnabled = true;
        /** Whether the page may be left without its own buttons, and the style of its bar (101). */
        public boolean cancelable = true;
        public int mode;

        /** A view of the page's own shown in the title's place, the bar's colour (0 none), and the page's id. */
        public View titleView;
        public int backgroundColor;
        public int pageId;

        public boolean infoVisible = false;
        public String infoText;
        public int infoStyle;
        public View.OnClickListener onInfoTextClickListener;
    }

    private FrameLayout container;
    private View content;
    private PageState state;
    private PageState baseState;
    /** The page's own state, as pushed or replaced (setStates); hide() returns to it. */
    private PageState ownState;

    public PageItem(Context context, PageRequest request)
    {
        container = new FrameLayout(context);
        state = ownState = request.state != null ? request.state : new PageState();
        baseState = request.prevState;
    }

    public View getContainerView()
    {
        return container;
    }

    public View getContentView()
    {
        return content;
    }

    public PageState getState()
    {
        return state;
    }

    /**
     * A state shown over the page's own (e.g. an edit bar, PageStack.replaceAtIndex) until hide().
     * null keeps the state the page holds.
     */
    public void setState(PageState state)
    {
        if (state != null)
            this.state = state;
    }

    /**
     * The page's own state; as with setState, a null keeps the state the page holds. A state's
     * page view is shown in the page (as PageStack.showView shows it).
     */
    public void setStates(PageState state, PageState baseState)
    {
        if (state != null)
            this.state = ownState = state;
        if (state != null && state.pageView != null)
            setViewShown(state.pageView, true);
        if (baseState != null)
            this.baseState = baseState;
    }

    public PageState getBaseState()
    {
        return baseState;
    }

    public PageState getPageConfig()
    {
        return state;
    }

    /**
     * The view is put into the page's container on first use; shown or not, it becomes the
     * page's content view.
     */
    /**
     * Puts a content view in the page and shows it. With overlay false (PageStack.hideView, the
     * way the pages set their content) the page's other views are hidden behind it; with overlay
     * true (showView) they stay as they are.
     */
    public void setViewShown(View view, boolean overlay)
    {
        if (view == null)
            return;
        if (view.getParent() == null)
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (!overlay)
            for (int i = 0; i < container.getChildCount(); i++)
                if (container.getChildAt(i) != view)
                    container.getChildAt(i).setVisibility(View.GONE);
        content = view;
        view.setVisibility(View.VISIBLE);
    }

    /** Drops the state shown over the page (PageStack.hidePage): the page shows its own again. */
    public void hide()
    {
        state = ownState;
    }
}
