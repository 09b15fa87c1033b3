/*
 * Keeps an ordered list of pages for one stack inside a shared WindowHost, and mirrors host
 * navigation into index bookkeeping. Each page's container view is added to the host. The page
 * with index i sits at host position offset + i, and lastPosition tracks the host position of
 * topIndex. The constructor picks visibility and offset from how many stacks the host already has,
 * adds a blank first page, and then sets initializing so that the next updatePage finishes setup.
 * Push methods append pages, while replace and update methods change an existing page's state and
 * pass it to the host only while the stack is visible.
 */
package com.tencent.mtt.base.functionwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.PageItem.PageRequest;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;

import java.util.ArrayList;
import java.util.List;

public class PageStack
{
    private WindowHost host = null;
    private Context context = null;
    /**
     * Only a visible stack sends states to the host, refreshes its container or reports page
     * changes.
     */
    boolean visible = false;
    private List<PageItem> pages = new ArrayList<PageItem>();
    PageContainer container;
    /**
     * Set at the end of the constructor. While it is set, pushPage overwrites the last page
     * instead of adding one. The first updatePage clears it.
     */
    private boolean initializing = false;
    private Bundle savedState = null;
    private ActivityHost activityHost;
    
    
    /**
     * Receives back presses, finishing, and a forward navigation that starts at this stack's first
     * host position.
     */
    public static interface StackListener
    {
        public void onBackPressed();
        public void onFinish();
        public void onReturnToRoot();
    }
    
    private StackListener stackListener ;
    public void setStackListener(StackListener l) { stackListener = l;}

    void refreshContainer() {
        if(this.container != null) {
            if(visible) {
                this.container.refresh();
            }
        }
    }
    
    /**
     * Always returns false after detaching the stack from the host.
     */
    boolean popSelf() {
        host.detachStack(this);
        return false;
    }
    
    /**
     * Host position of this stack's page 0. It stays fixed after construction.
     */
    private int offset = 0;
    private int topIndex = -1;
    private int lastPosition = -1;
    /**
     * Number of stacks the host had when this one was built. updatePage uses it to choose how
     * setup completes.
     */
    private int initialCount = -1;
    
    // direction 2: moved forward, 0: moved back
    void onNavigated(final int currentIndex, int sourceIndex, int direction) {
        // lastPosition - topIndex equals offset while the indexes are in step. Example: offset 3,
        // sourceIndex 3, direction 2 counts as a return to the root: the listener is told, the
        // stack becomes visible and no index moves.
        if(((lastPosition-topIndex) == sourceIndex) && direction == 2) {
            if(stackListener!=null) {
                stackListener.onReturnToRoot();
            }
            //mark this stack as visible
            visible = true;
            return;
        }
        
        if(direction == 2) {

            // Both indexes advance together. If topIndex runs past the last page, navigation has
            // left this stack. A visible stack then turns invisible and topIndex is clamped, while
            // lastPosition keeps counting. Example: 2 pages, topIndex 1 becomes 2, so topIndex is
            // set back to 1.
            lastPosition++;
            topIndex++;
            
            if(topIndex > pages.size()-1) {
                if(visible) {
                    //mark invisible
                    visible = false;
                    //correct indexes
                    topIndex = pages.size()-1;
                }
            }
            else {
                if(changeListener!=null && visible) {
                    changeListener.onPageChanged(topIndex-1, pages.get(topIndex-1), topIndex, pages.get(topIndex));
                }
            }
        }
        else if(direction == 0) {
            lastPosition--;
            // Going below page 0 detaches the whole stack. Otherwise the listener is told, and
            // then the last list entry is dropped. Its view is not removed from the host here.
            topIndex--;
            
            if(topIndex < 0) {
                host.detachStack(this);
                visible = false;
            }
            else {
                // The size check keeps the get of the page being left within range.
                if(changeListener!=null && visible && pages.size() > topIndex+1) {
                    changeListener.onPageChanged(topIndex+1, pages.get(topIndex+1), topIndex, pages.get(topIndex));
                }
                if(pages.size() > 0) {
                    pages.remove(pages.size()-1);
                }
            }            
        }
    }

    public void showTop() {
        if(pages != null && pages.size() > 0) {
            PageItem item = pages.get(pages.size()-1);
            showState(item.getState());
        }
    }
    
    public void showState(PageState state) {
        if(visible) {
            host.applyState(state);
        }
    }
    
    private int addItem(PageItem item) {
        int result = -1;
        // A page whose container already has a parent is not added and gives -1.
        if(item != null && item.getContainerView().getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            pages.add(item);
            host.addPageView(item.getContainerView(), params);
            result = pages.size() - 1;
        }
        return result;
    }
    
    public int pushBlank() {
        return pushState(new PageState());
    }
    
    public int pushState(PageState state) {
        return pushStateWith(state, null);
    }
    
    public int pushStateWith(PageState state, PageState prevState) {
        return pushPage(state, prevState, true);
    }
    
    public int pushRequest(PageRequest r) {
        return pushPage(r.state, r.prevState, !r.noAnimation);
    }
    
    public void pushHidden(PageRequest r) {
        if(r != null) {
            replaceWithFlag(r.state, r.prevState, false);
        }
    }
    
    public int pushPage(PageState state, PageState prevState, boolean animation) {
        PageRequest request = new PageRequest();
        request.prevState = prevState;
        request.state = state;
        request.noAnimation = !animation;
        PageItem item = new PageItem(context, request);
        if(!initializing) {
            int result = addItem(item);
            // Without animation the new page immediately takes prevState. A result of -1 is
            // ignored by replaceAtIndex's range check.
            if(animation == false) {
                replaceAtIndex(prevState, result);
            }
            return result;
        }
        else {
            // While initializing, the blank page made by the constructor takes the state instead
            // of a second page being added.
            replaceLast(state);
            return 0;
        }
  
    }
    
    public void replaceLast(PageState state) {
        if(pages != null) {
            // On an empty list the index is -1, and updatePage does nothing because it first
            // checks for at least one page.
            replacePageAt(state, pages.size()-1);
        }
    }
     
    public void replacePage(PageState state, int index, boolean notifyLayout) {
        updatePage(state, null, index, false, notifyLayout);
    }
    
    public void replacePageAt(PageState state, int index) {
        updatePage(state, null, index, false, true);
    }
    
    public void replaceWith(PageState state, PageState baseState) {
        replaceWithFlag(state, baseState, false);
    }
    
    public void replaceWithFlag(PageState state, PageState baseState, boolean loadLater) {
        if(pages != null) {
            updatePage(state, baseState, pages.size()-1, loadLater, true);
        }
    }
    
    public void replaceAt(PageState state, PageState baseState, int index) {
        updatePage(state, baseState, index, false, true);
    }
    /**
     * index must lie within the list, because ArrayList.get throws for anything else. The state is
     * read back from the page after setStates, and that read-back value is what gets shown and
     * loaded.
     */
    public void updatePage(PageState state, PageState baseState, int index, boolean loadLater, boolean notifyLayout) {
        if(pages != null && pages.size() > 0) {
            PageItem top = pages.get(index);
            top.setStates(state, baseState);
            state = top.getState();
            if(initializing) {
                // Completes setup once. The first stack of a host reports readiness to the root
                // controller, while any later stack animates in with duration 20.
                initializing = false;
                if(this.initialCount == 0) {
                    host.rootController.onStackReady();
                }
                else if(initialCount > 0){
                    this.animateIn(true, 20);
                }
            }
            
            // initializing was cleared just above, so here only notifyLayout decides whether the
            // state is shown.
            if(initializing || notifyLayout) {
                this.showState(state);
            }
            
            // Loading is limited to a visible stack, in the same way showState limits display.
            if(notifyLayout && visible) {
                host.loadState(state, loadLater);
            }
        }
        
    }

    
    public void enterDefault()
    {
        animateIn(true, 0);
    }
    
    public void animateIn(boolean animated, int duration) {
        host.animateIn(animated, duration);
    }
    
    public void exitDefault()
    {
        animateOut(true, 0);
    }
    
    public void animateOut(boolean animated, int duration) {
        host.animateOut(animated, duration);
    }
    
    public void popPage() {
        // Only a visible stack pops. The list entry and the host's top view are removed together,
        // then the indexes are rebuilt.
        if(pages != null && pages.size() > 0 && visible) {
            pages.remove(pages.size()-1);
            host.popPageView();
            updateIndices();
            
        }
    }
    
    public void updateIndices() {
        topIndex = pages.size()-1;
        // Restores the rule lastPosition = topIndex + offset that onNavigated relies on.
        lastPosition = topIndex + offset;        
    }
    public int getCurrentIndex() {
        return topIndex;
    }
    
    /**
     * An index past the end is ignored. The page's view sits at host position offset plus its
     * index; updateIndices then rebuilds topIndex and lastPosition from the shorter list.
     */
    public void removePage(int index) {
        if(pages != null && pages.size() > index) {
            pages.remove(index);
            topIndex = pages.size()-1;
            
            
            host.removePageView(offset+index);
            updateIndices();
        }
    }
    
    public void notifyResume() {
        host.onResume();
    }
    
    public void notifyPause() {
        host.onPause();
    }
    
    public View getTopView() {
        
        // An empty list gives index -1, for which getViewAt returns null.
        return getViewAt(pages.size()-1);
    }
    
    public View getViewAt(int index) {
        if(index < 0) {
            return null;
        }
        
        PageItem top = pages.get(index);
        return top.getContentView();
        
    }
    
    public void showView(View content) {
        if(pages != null) {
            showViewAt(content, pages.size()-1);
        }
    }
    
    public void showViewAt(View content, int index) {
        if(pages != null && pages.size() > 0 && pages.size() > index) {
            PageItem top = pages.get(index);
            if(top != null) {
                top.setViewShown(content, true);
            }
        }
    }
    
    public void hideViewAt(View content, int index) {
        if(pages != null && pages.size() > 0 && pages.size() > index) {
            PageItem top = pages.get(index);
            if(top != null) {
                top.setViewShown(content, false);
            }
        }
    }
    
    public  void hideView(View content) {
        if(pages != null) {
            hideViewAt(content, pages.size()-1);
        }
    }
    
    public void setHostEnabled(boolean enabled) {
        host.setEnabled(enabled);
    }
    
    public void setHostHidden(boolean hidden) {
        host.setHidden(hidden);
    }
    
    public void replaceAtIndex(PageState state, int index) {

        // An index outside the list is ignored. The page's own state after setState, not the
        // argument, is sent to the host and shown.
        if(pages != null && index < pages.size() && index>=0) {
            PageItem page = pages.get(index);
            if(page != null) {
                page.setState(state);

                state = page.getState();
                host.updateState(state);

                this.showState(state);
                host.applyPageConfig(page.getPageConfig());
            }
        }
    }
    
    public void reloadCurrent() {
        // Reapplies the page at topIndex with a null state. What that produces is decided by
        // PageItem.setState.
        replaceAtIndex((PageState)null, topIndex);
    }
    
    public void replaceCurrent(PageState state)
    {
        replaceAtIndex(state, topIndex);
    }
    
    /**
     * The page always drops the state shown over its own and its config is applied. Host state
     * and display are updated only when it is the current page.
     */
    public void hidePage(int index) {

        if(pages != null && pages.size() > 0 && pages.size() > index && index>=0) {

            PageItem page = pages.get(index);
            if(page != null) {
                page .hide();
                if(index == this.getCurrentIndex()) {
                    PageState state = page.getState();
    
                    host.updateState(state);
    
                    this.showState(state);
                }
                host.applyPageConfig(page.getPageConfig());
            }
        }
    }
    
    public void hideCurrent()
    {

        
        hidePage(topIndex);
    }
    
    public void setTitle(String title) {
        if(pages != null && pages.size() > 0) {
            PageItem top = pages.get(pages.size()-1);
            if(top != null) {
                PageState state = top.getState();
                host.setStateTitle(state, title);
            }
        }
    }
    
    
    public boolean isSingle()
    {
        return pages.size() == 1;
    }
    /**
     * Called only from onNavigated, and only while the stack is visible.
     */
    public static interface StackChangeListener{
        public void onPageChanged(int fromIndex, PageItem from, int toIndex, PageItem to);
    }
    private StackChangeListener changeListener;
    public void setChangeListener(StackChangeListener _changeListener)
    {
        this.changeListener = _changeListener;
    }
    
    public PageState getStateAt(int index) {
        // Returns null for any index outside the list.
        if(pages == null || pages.size() < 0 || index < 0 || index >= pages.size()) {
            return null;
        }
        
        PageItem item = pages.get(index);
        return item.getState();
    }
    
    PageState getPreviousState() {
        if( pages == null || pages.size() <= 1)
        {
            return null;
        }
        
        // The page below the top. Gives null when there are fewer than two pages.
        return getStateAt(pages.size()-2);
    }
    
    public PageState getStateAtIndex(int index) {
        if(pages == null || pages.size() < 0 || index < 0 || index >= pages.size()) {
            return null;
        }
        PageItem item = pages.get(index);
        return item.getState();
    }
    
    public PageState getCurrentState() {
        if(pages == null || pages.size() < 0) {
            return null;
        }
        // An empty list gives index -1, so the result is null.
        return getStateAt(pages.size()-1);
    }
    
    public PageState getCurrentRequest()
    {
        if(pages == null || pages.size() < 0)
        {
            return null;
        }
        // Returns the base state of the top page, not a PageRequest. The result is null when there
        // are no pages.
        return getBaseStateAt(pages.size()-1);
    }
    
    private PageState getBaseStateAt(int index) {
        
        if(pages == null || pages.size() <= 0) {
            return null;
        }

        return pages.get(index).getBaseState();
    }
    public Bundle getSavedState() {
        return savedState;
    }
    
    void setSavedState(Bundle state) {
        savedState = state;
    }
    public boolean isHostBusy()
    {
        return host.isBusy();
    }
    public int getPageCount()
    {
        return pages.size();
    }
    public void notifyPageBack()
    {
        if(stackListener != null)
        {
            stackListener.onBackPressed();
        }     
    }
    
    public void notifyPageFinish()
    {
        if(this.stackListener != null)
        {
            stackListener.onFinish();
        }
        // Once finished, the stack is invisible, so later state changes no longer reach the host.
        visible = false;
    }
    
    public void finishHost()
    {
        if(activityHost != null)
        {
            activityHost.finish();
        }
    }
    
    public void setHostResult(int code, Intent data)
    {
        if(activityHost != null) {
            activityHost.setResult(code, data);
        }
    }
    @Deprecated
    public void finishWithResult(int resultCode, Intent data, boolean succeed)
    {
        if(activityHost!= null && activityHost.getActivity()!= null) {
            Activity activity = activityHost.getActivity();
            activity.setResult(resultCode, data);
            activity.finish();
            // succeed selects which animation ids are passed to overridePendingTransition. On
            // failure the same id is given for both.
            activity.overridePendingTransition(succeed? 2130968588 : 2130968601, succeed? 2130968597: 2130968601);
        }
    }
    
    public int getHostId() {
        if(activityHost != null) {
            return activityHost.getId();
        }
        return -1;
    }
    
    public void setHostCancelable(boolean cancelaable) {
        if(host != null) {
            host.setCancelable(cancelaable);
        }
    }
    
    public void setHostTouchable(boolean touchable) {
        if(host != null) {
            host.setTouchable(touchable);
        }
    }
    
    public boolean dispatchToHost(int left, int top, int right, int bottom, int scrollX, int scrollY, int maxTopOverscroll, int maxBottomOverscroll, boolean clampedY)
    {
        // Gives false when there is no host.
        return host==null?false:host.dispatchOverScroll(left, top, right, bottom, scrollX, scrollY, maxTopOverscroll, maxBottomOverscroll, clampedY);
    }
    public boolean isInitializing()
    {
        return initializing;
    }
    
    public void startHost(int requestCode, Context ctx, Bundle b) {
        activityHost.start(requestCode, ctx, b);
    }
    
    public void setHostTransition(int out, int in)
    {
        if(activityHost.getActivity() != null && !activityHost.getActivity().isFinishing())
        {
            ScreenRotateManager.getInstance().requestOrientation(activityHost.getActivity(), out, in);
        }
    }
    
    public int getRequestedOrientation2()
    {
        return activityHost.getActivity() == null ? 0 : activityHost.getActivity().getRequestedOrientation();
    }

    public void setWindowFlags(int flags, boolean exclusive) {
        if(activityHost.getActivity() != null) {
            Activity activity = activityHost.getActivity();
            Window w = activity.getWindow();
            if(w == null || w.getAttributes() == null) {
                return;
            }
            WindowManager.LayoutParams params = w.getAttributes();
            // exclusive replaces every window flag, otherwise the flags are ORed in. Example:
            // existing 0x80 with flags 0x400 gives 0x400 when exclusive and 0x480 otherwise.
            if(exclusive) {
                params.flags = flags;
            }
            else {
                params.flags |= flags;
            }
            w.setAttributes(params);
        }
    }
    public int getWindowFlags() {
        int result = 0;
        if(activityHost.getActivity() != null) {
            Activity activity = activityHost.getActivity();
            Window w = activity.getWindow();
            if(w == null || w.getAttributes() == null) {
                return result;
            }
            WindowManager.LayoutParams params = w.getAttributes();
            // The result is 0 when there is no activity or no window attributes.
            return params.flags;
        }
        return result;
    }

    public PageStack(WindowHost _host, Context context, ActivityHost _activityHost) {
        this.host = _host;
        activityHost = _activityHost;
        this.context = context;
        this.topIndex = 0;
        
                
        // The host's first stack starts visible at the host's last index. Any later stack starts
        // invisible, one position past it. Example: one existing stack with last index 2 gives
        // lastPosition 3 and offset 3.
        if(_host.getStackCount() == 0) {
            this.visible = true;
            lastPosition = _host.getLastIndex();
        }
        else if(_host.getStackCount() > 0){
            lastPosition = _host.getLastIndex()+1;
        }
        initialCount = _host.getStackCount();
        this.offset = lastPosition - topIndex;
        
        // Runs before initializing is set, so it really adds the first page through addItem. Later
        // pushes made during setup overwrite that page.
        this.pushState(new PageState());
        
        initializing = true;
        host.attachStack(this);
   
    }

}
