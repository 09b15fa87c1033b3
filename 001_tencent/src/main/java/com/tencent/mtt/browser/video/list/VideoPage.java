/*
 * Abstract base for pages hosted by a VideoMenuController: each subclass supplies its type and
 * attaches its content, while navigation, back handling, title and button state are delegated to
 * the host. buildContentView wraps the subclass's listView in a full-size root layout and pushes
 * the page title to the host. getState runs the onPrepare hook before returning the page request
 * object.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mtt.base.functionwindow.PageItem;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.widget.QBRelativeLayout;

public abstract class VideoPage {
    protected EditableRecyclerView listView;
    protected String title = null;
    protected Context context = null;
    protected int selectedIndex = 0;

    protected VideoMenuController host;
    protected PageItem.PageRequest state = new PageItem.PageRequest();
    protected boolean needsRefresh = false;
    protected QBRelativeLayout rootLayout;
    public EditableAdapter adapter;

    public VideoPage(Context context, VideoMenuController host) {
        this.host = host;
        this.context = context;
    }

    public abstract int getType();

    public PageItem.PageRequest getState() {
        // onPrepare runs first so a subclass can fill in the request object; the same state
        // instance is returned on every call.
        onPrepare();
        return this.state;
    }

    protected void onPrepare() {

    }

    protected void onVisibilityChanged(boolean visible) {

    }

    public void navigateTo(VideoPage nextPage) {
        // Hands navigation to the host: the next page is added as a host listener before the host
        // is paused.
        this.host.addListener(nextPage);
        this.host.onPause();
    }

    public void onResize(int newWidth, int newHeight) {
    }

    public boolean canGoBack() {
        return host.isShowing();
    }

    public void goBack() {
        host.hide();
    }

    public void onReturn() {
        host.showPage(state.state);
    }

    public void onDestroy() {
    }

    protected View buildContentView() {
        // The root layout is created once and reused, and -1 is MATCH_PARENT, so the root and the
        // list both fill the available space; listView has to be set by the subclass before this
        // runs, because ViewGroup.addView rejects a null child.
        if (this.rootLayout == null) {
            this.rootLayout = new QBRelativeLayout(context);
        }
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        RelativeLayout.LayoutParams pvParams = new RelativeLayout.LayoutParams(-1, -1);
        this.rootLayout.addView(listView, pvParams);
        host.setTitle(title);
        return this.rootLayout;
    }

    public abstract void attachContent(View contentView);

    public void markNeedsRefresh() {
        this.needsRefresh = true;
    }

    public void onPageSelected(VideoItemData data) {
        VideoManager.getInstance().play(data.info);
    }

    public PageItem.PageState getLeftButton() {
        return host.getCurrentPage();
    }

    public PageItem.PageState getRightButton() {
        return host.getPreviousPage();
    }

    public void setButtons(PageItem.PageState curPageItem, PageItem.PageState preItem) {
        host.showPageWithBack(curPageItem, preItem);
    }
}
