/*
 * Builds and runs the home page's scrolling column of cards. It turns cached or freshly fetched
 * AccountRequest lists into card and row views, and keeps a header, a nav row, the cards, a top
 * bar and an optional footer row in a fixed order. Card-manager callbacks insert, replace, move or
 * remove cards, often with slide or fade animations; these callbacks are posted to a main-looper
 * Handler before any view is touched. A CardExposureQueue activates not-yet-loaded cards one at a
 * time and requests another sync once every queued card has reported being visible or hidden.
 * Scrolling, touch release and active-state changes decide which cards load content and which are
 * marked visible-active. attachPage must run before sync results take effect, because
 * applyCardsChange, onCardsSynced and handleSyncFailure return early while the layout is not
 * attached.
 */
package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tencent.common.http.Apn;
import com.tencent.common.utils.StringUtils;
import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.account.card.AccountRequest;
import com.tencent.mtt.base.account.card.CardRefresher;
import com.tencent.mtt.base.account.card.NaviCardManager;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.browser.engine.AppResources;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.homepage.HomePage;
import com.tencent.mtt.browser.homepage.HomePageDimens;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.browser.url.UrlHelper;
import com.tencent.mtt.browser.window.PageInfo;
import com.tencent.mtt.browser.window.PageManager;
import com.tencent.mtt.browser.window.PageWindow;
import com.tencent.mtt.uifw2.base.ui.animation.Animator;
import com.tencent.mtt.uifw2.base.ui.animation.ValueAnimator;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.widget.ScrollLayout;
import com.tencent.mtt.x86.R;
import com.tencent.mtt.x86.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Vertical ScrollLayout that owns every card child and listens to the card manager, the engine's
 * resources, its own cards and its own scrolling.
 */
public class HomePageLayout extends ScrollLayout implements NaviCardManager.CardListener, AppResources,
        CardView.CardListener, ScrollLayout.OnScrollListener {

    /**
     * True when DeviceUtils reports a smallest screen width above 460; it is computed once when
     * the class loads.
     */
    final static boolean LARGE_SCREEN = DeviceUtils.getScreenMinWidth() > 460;

    public static final int DIVIDER_HEIGHT = SkinStrings.getDimensionPixelSize(R.dimen.home_card_divider_height);
    /**
     * Set once by attachPage. Sync callbacks do nothing until it is true.
     */
    private boolean mAttached = false;
    /**
     * Receives onCardsUpdated after a pending cards update is applied, and the scroll-state
     * notices sent from notifyScrollState.
     */
    private HomeContainer mListener = null;
    private CardView mFirstCard = null;

    /**
     * Despite its name, this is the NavHeader placed at index 0 in layout mode 1. getNavIndex puts
     * the nav row right after it, and getInsertIndex falls back to the slot after it.
     */
    private NavHeader mFooterView = null;

    // The current selected card.
    private CardView mSelectedCard = null;

    /**
     * Raised by onResourcesChanged and cleared by refreshFeedCard, so a later non-forced
     * refreshFeedCard call can still pick up a resource change.
     */
    boolean mNeedRefresh = false;
    // The top bar's position.
    private TopBarView mTopBar = null;

    // The top card in the view port.
    private CardView mTopCard = null;

    // The bottom card in the view port.
    private View mBottomCard = null;


    private int mDefaultHeight = SkinStrings.getResources().getDimensionPixelSize(R.dimen.home_card_default_height);


    // Starting margin of the card.
    int mTopMargin = HomePageDimens.getDimensionPixelSize(R.dimen.home_card_top_margin);

    /**
     * The gap at the top of card list
     */
    private final int mCardGap = mTopMargin;

    /**
     * Loaded lazily by rebuildShadowBitmaps. switchSkin reloads it only if it was loaded before.
     */
    private Drawable mFoldDrawable = null;

    /**
     * The top shadow bitmap uses this height. The middle and bottom bitmaps use
     * mShadowBottomHeight.
     */
    private int mShadowTopHeight = SkinStrings.getDimensionPixelSize(R.dimen.home_card_shadow_top);
    private final int mShadowBottomHeight = SkinStrings.getDimensionPixelSize(R.dimen.home_card_shadow_bottom);

    /**
     * The three shadow bitmaps are owned here and are also handed to every CardView.
     * reuseOrCreateBitmap recycles them when the content width changes, so cards must get the new
     * references through setShadowBitmaps.
     */
    private Bitmap mTopShadow = null;
    private Bitmap mMiddleShadow = null;
    private Bitmap mBottomShadow = null;

    /**
     * Tracks the view that currently ends the column (the top bar, the footer row or the last
     * added card). Footer placement compares against it to avoid adding the footer twice.
     */
    private View mLastView = null;

    private Paint mPaint = new Paint();

    /**
     * Reused by dispatchDraw so that no RectF is allocated per frame.
     */
    private RectF mClipRect = new RectF();

    // If the cards need to be rebuilt.
    private boolean mPendingRebuild = false;

    // If the cards are active or not.
    private boolean mActive = false;

    // If it is the first time to resume.
    private boolean mFirstResume = true;

    /**
     * Set by onDestroyPage. rebuildExposure, CardExposureQueue.process and the hourly refresh
     * chain all check it and stop.
     */
    boolean mDestroyed = false;

    /**
     * Bound to the main looper, so runnables posted from sync or scheduler threads touch views on
     * the UI thread. Message 1 (sent when a scroll starts) and message 2 (sent 2000 ms after
     * scrolling settles) pass two different visibility values to the home page toolbar, each with
     * a 500 argument.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                getHomePageView().setToolbarVisibility(4, 500);
                break;
            case 2:
                getHomePageView().setToolbarVisibility(0, 500);
                break;
            }

        }
    };

    /**
     * Set by card add, remove and replace callbacks. resumeCards consumes it to re-clamp the
     * scroll position and relayout heavy cards.
     */
    boolean mNeedScroll = false;

    /**
     * A card that placeCard moved with trigger 3. resumeCards scrolls to it and then clears it.
     */
    private View mPendingCard = null;

    /**
     * Set only by a pull refresh (requestRefresh event 0). A successful sync then reloads the home
     * page, and a failed one shows the refresh-failed toast; either outcome clears it. While it is
     * set, updateCardStates passes false as the update flag.
     */
    boolean mShowToast = false;

    /**
     * Makes applyCardsChange rebuild or update cards even without notify, and makes
     * updateCardStates push every request regardless of version. applyCardsChange clears it once
     * it has applied the change.
     */
    private boolean mForceRefresh = false;

    /**
     * Time of the last syncCards call. A pull refresh within 3000 ms of it is ignored.
     */
    private long mLastPullTime = 0;

    /**
     * Stamped at the end of applyCardsChange. Refresh events 1, 2 and 3 are dropped within
     * 21600000 ms (six hours) of it.
     */
    private long mLastDataSyncTime = 0;

    /**
     * Stamped by attachPage. Events 2 and 3 are dropped within 60000 ms (one minute) of attaching.
     */
    private long mLastAttachTime = 0;

    /**
     * True from the start to the end of any animation that carries a CardAnimationListener.
     * Dismiss and toggle gestures are ignored meanwhile, so they cannot reorder children under a
     * running animation.
     */
    boolean mAnimating = false;

    /**
     * Created lazily by rebuildExposure and reset (not recreated) on later rebuilds and reloads.
     */
    CardExposureQueue mExposureQueue = null;

    /**
     * Raised by onScroll while the user drags.
     */
    boolean mScrollPending = false;

    /**
     * Layout mode 1 gives children zero side margins and adds the header at index 0. Any other
     * value uses HomeContainer.CARD_MARGIN on both sides and leaves the header out.
     */
    private int mLayoutMode = 1;

    /**
     * Set to true by pauseCards and to false by resumeCards. While it is true, hourly (1) and
     * network (2) refresh events are skipped.
     */
    private boolean mCardsResumed = false;

    int mCardTick = 0;

    /**
     * Posted 4000 ms after the layout goes inactive, carrying the event that caused it. A later
     * state change cancels it before it runs.
     */
    private RefreshRunnable mRefreshRunnable = new RefreshRunnable();

    class RefreshRunnable implements Runnable {
        int tick = 0;

        @Override
        public void run() {
            onCardTick(tick);
        }
    }

    /**
     * Loads the centre card and its neighbours with preloading. refreshCardsAroundCenter removes
     * any pending post of this runnable before it does its own loading.
     */
    private Runnable mHideRunnable = new Runnable() {
        public void run() {
            refreshCardsAroundCenter(false);
        }
    };

    /**
     * Debounced by scheduleStateUpdate. Only the last request within 100 ms refreshes the row
     * cards.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            refreshRowCards();
        }
    };

    /**
     * Posted 200 ms after each setHeaderState call with active false, to refresh the current page.
     */
    private Runnable mReloadRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPage();
        }
    };

    public HomePageLayout(Context context) {
        super(context);
        // Registers with the engine's resource manager so that resource and skin changes reach
        // onResourcesChanged and switchSkin.
        BrowserEngine.getInstance().getResourceManager().addListener(this);
    }

    public void setListener(HomeContainer listener) {
        mListener = listener;
    }

    /**
     * Both public entry points go through attachPage, which does its work only once per instance.
     */
    public void attachToPage() {
        attachPage(getContext());
    }

    public void showPage() {
        if (!mAttached) {
            attachPage(getContext());
        }
    }

    /**
     * Order matters here. The scroll listener goes on first, then reload builds the views, and
     * only then is the card-manager listener set, so manager callbacks always find built cards.
     * The hourly chain is started only on this first attach, so repeated calls do not stack
     * timers.
     */
    private void attachPage(Context context) {
        if (!mAttached) {
            // Listen on scrolling.
            setOnScrollListener((ScrollLayout.OnScrollListener)this);

            // Start with cards.
            reload();

            // Listen on card changes.
            NaviCardManager.getInstanceLite().setListener(this);

            mAttached = true;

            // Schedule hourly refresh.
            scheduleHourlyRefresh();


            mLastAttachTime = System.currentTimeMillis();
        }
    }

    /**
     * Full rebuild. It resets the exposure queue (which destroys queued cards and requests a
     * sync), destroys and detaches every child except the header, scrolls back to 0, loads cards
     * again and recomputes the top and bottom card references.
     */
    public void reload() {
        long start = System.currentTimeMillis();

        mFirstCard = null;
        // Cleared on entry and again on exit, so a rebuild request raised while reloading is
        // dropped rather than run a second time.
        mPendingRebuild = false;

        if (mExposureQueue != null) {
            mExposureQueue.reset();
        }

        // removeCards(true) only destroys the card contents; removeAllCardViews then detaches the
        // views themselves.
        removeCards(true);
        removeAllCardViews();

        // Reset scroll.
        resetScrollState(0);

        // Start with cards.
        loadCards();

        // Refresh cards.
        refreshVisibleCards();

        mPendingRebuild = false;
    }

    /*
     * Remove all card views from this container.
     */
    private void removeAllCardViews() {
        // Gather all views to remove.
        ArrayList<View> list = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mFooterView) {
                list.add(child);
            }
        }

        for (View child : list) {
            removeView(child);
        }
    }

    /*
     * Update card's horizontal paddings.
     */
    public void updateChildMargins() {
        int childMargin = getCardHorizontalMargin();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params != null && (params instanceof ViewGroup.MarginLayoutParams)) {
                ((ViewGroup.MarginLayoutParams)params).leftMargin = childMargin;
                ((ViewGroup.MarginLayoutParams)params).rightMargin = childMargin;
            }
        }
    }

    private int getCardHorizontalMargin() {
        return (mLayoutMode == 1) ? 0 : HomeContainer.CARD_MARGIN;
    }

    /*
     * Remove cards from the layout.
     */
    private void removeCards(boolean force) {
        ArrayList<CardView> cards = getCardViews();
        if (cards == null || cards.size() < 1) {
            return;
        }
        for (CardView card : cards) {
            if (force || !isCardVisible(card)) {
                card.destroy();
            }
        }
    }

    /*
     * Add cards to the layout.
     */
    private void addCards(ArrayList<AccountRequest> requests) {
        if (requests == null || requests.size() < 1) {
            return;
        }

        int navCount = 0;
        int cardCount = requests.size();
        for (int i = 0; i < cardCount; i++) {
            AccountRequest r = requests.get(i);

            // Requests of type 6 get no view.
            if (r.type == 6) {
                continue;
            }

            // Create a card for given request.
            View view = createCardView(r, 0);
            if (view == null) {
                continue;
            }

            // Keep track of the first feed card.
            if (r.type == 0) {
                navCount++;
            } else if (r.type == 3 && mSelectedCard == null) {
                mSelectedCard = (CardView)view;
            }

            // Add card view to layout.
            if (view instanceof RowCard) {
                if (r.type == 4) {
                    addView(view, getNavIndex());
                } else {
                    addView(view);
                }
            } else {
                addCardView(view);
            }

            // Update the last view.
            mLastView = view;
        }
    }

    /*
     * Make sure the layout has a NavHeader.
     */
    private void ensureNavHeader(int state) {
        if (mFooterView == null) {
            mFooterView = new NavHeader(getContext());
        }

        // Add the header in layout mode 1.
        if (mLayoutMode == 1) {
            addHeaderView(mFooterView, 0);
        }
    }

    /*
     * Add the given view at the given index with the header margins.
     */
    public void addHeaderView(View view, int index) {
        // Set header's layout params with margins.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.leftMargin = getCardHorizontalMargin();
        params.rightMargin = getCardHorizontalMargin();
        view.setLayoutParams(params);

        // Detach the header from its current parent.
        if (mFooterView.getParent() != null
                && (mFooterView.getParent() instanceof ViewGroup)) {
            ((ViewGroup)mFooterView.getParent()).removeView(mFooterView);
        }

        // Add navi header.
        addView(view, index);
    }

    /*
     * Set the layout mode for this card container.
     */
    public void setLayoutMode(int mode) {
        mLayoutMode = mode;
    }

    /*
     * Create and add the mTopBar if it hasn't been added yet. Or
     * move it to bottom of the layout if it's already added.
     */
    private void ensureTopBar() {
        if (mTopBar == null) {
            mTopBar = createTopBar(getContext());
        } else {
            // TopBar exists but is already in the layout. Remove it.
            if (mTopBar.getParent() != null) {
                ((ViewGroup)mTopBar.getParent()).removeView(mTopBar);
            }
        }
        // Add at the end of the layout.
        addView(mTopBar);
    }

    /*
     * Make sure a place holder is added to the layout.
     */
    void addPlaceholder() {
        if (findPlaceholder() == null) {
            // Create a place holder.
            PlaceholderView placeholder = new PlaceholderView(getContext());

            // Set layout params for the card.
            ViewGroup.LayoutParams params = placeholder.getLayoutParams();
            if (params != null && (params instanceof ViewGroup.MarginLayoutParams)) {
                ((ViewGroup.MarginLayoutParams)params).topMargin = mTopMargin;
            }

            // Add the place holder above the top bar.
            int index = getChildCount();
            if (mTopBar != null) {
                index = indexOfChild(mTopBar);
            }
            addView(placeholder, index);
        }
    }

    /*
     * Find the place holder in this card view.
     */
    private View findPlaceholder() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof PlaceholderView) {
                return child;
            }
        }
        return null;
    }

    /*
     * Remove the place holder added to this card view earlier.
     */
    private void removePlaceholder() {
        View placeholder = findPlaceholder();
        if (placeholder != null) {
            removeView(placeholder);
        }
    }

    /*
     * Rebuild card exposure queue to refresh cards and trigger
     * exposure stats after rebuild.
     */
    void rebuildExposure() {
        if (mDestroyed) {
            return;
        }

        ArrayList<CardView> cards = getCardViews();
        if (cards == null || cards.size() < 1) {
            requestCardSync();
            return;
        }

        if (mExposureQueue == null) {
            mExposureQueue = new CardExposureQueue();
        } else {
            // reset destroys every card still held by the old queue and requests a sync before the
            // new entries are added.
            mExposureQueue.reset();
        }

        int visibleCount = 0;
        int count = cards.size();
        for (int i = 0; i < count; i++) {
            CardView card = cards.get(i);
            if (card.isContentReady() || card.isLoading()) {
                continue;
            }

            if (!card.isHeavyContent() || visibleCount < 20) {
                mExposureQueue.add(card);
                if (card.isHeavyContent()) {
                    visibleCount++;
                }
            }
        }

        // Passing null lets process scan the whole queue rather than check one specific card.
        mExposureQueue.process(null);
    }

    /*
     * Add the given view's to the bottom of the layout.
     */
    private void addCardView(View child) {
        addCardView(child, -1);
    }

    /*
     * Add a card to the layout at the given index. -1 means
     * to add at the end.
     */
    private void addCardView(View card, int index) {
        // Build layout params for the card.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mTopMargin;
        params.leftMargin = getCardHorizontalMargin();
        params.rightMargin = getCardHorizontalMargin();
        if (HomePage.sCompactMode) {
        }

        if (index >= 0) {
            addView(card, index, params);
        } else {
            addView(card, params);
        }
    }

    /*
     * Remove the given card.
     */
    void removeCard(CardView card, boolean animate) {
        if (card != null) {
            if (animate) {
                animateCardRemoval(card);
            } else {
                handleCardAction(card, 1, card.getHeight());
            }
        }
    }

    /*
     * Animate the removal of the given view from the layout.
     */
    private void animateCardRemoval(CardView target) {
        if (target == null) {
            return;
        }

        View navi = findFirstVisibleChild();
        View last = findLastVisibleChild();
        if (navi == null || last == null) {
            return;
        }

        // Start animations to update layout.
        int start = getScrollY();
        // The space freed by the removal: the card's own height plus the top margin that separated
        // it from its predecessor.
        int offset = target.getHeight() + mTopMargin;
        int top = target.getTop();
        int count = getChildCount();

        // Check if need to scroll the list.
        int extra = 0;
        setContentHeight(getContentHeight() - offset);
        // When the last child will be on screen after the shift, extra is how far the new content
        // bottom sits from the viewport bottom. If that pull would leave the first child more than
        // one margin below the top edge, the whole scroll offset is used instead.
        if (isViewInViewport(last, -offset)) {
            int maxHeight = getHeight() + start;
            int max = last.getBottom() + mTopMargin - offset;
            extra = max - maxHeight;
            if (navi.getTop() - start - extra > mTopMargin) {
                extra = getScrollOffset();
            }
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // Skip cards that are hidden.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }

            // Only cards after the removed one have to move up.
            int move = -extra;
            if (child.getTop() > top) {
                move -= offset;
            }

            // Animate each card's alpha value for deleted card, or
            // animate the top position for cards that have to move.
            Animation animation = null;
            if (child == target) {
                CardAnimationListener listener = new CardAnimationListener(target, 1);
                listener.offset = move;

                // Alpha runs from 1 to -1 over 300 ms, so with the default symmetric interpolator
                // it reaches 0 halfway and the card is gone for the second half. The listener then
                // carries the target's own move as its offset into action 1.
                animation = new AlphaAnimation(1, -1);
                animation.setAnimationListener(listener);
                animation.setDuration(300);
            } else if (move != 0) {
                // Slide the card up.
                animation = createSlideAnimation(0, move);
            }
            if (animation == null) {
                continue;
            }

            // Suspend heavy content of cards that move within the viewport.
            if (isViewInViewport(child, move) && child instanceof CardView
                    && ((CardView)child).isHeavyContent()) {
                ((CardView)child).suspendContent();
            }

            // Start to animate.
            child.startAnimation(animation);
        }
    }

    /*
     * Determine the best position for next card in the viewport.
     */
    private int getCardInsertIndex() {
        int index = getChildCount() - 1;
        if (mTopBar != null) {
            index = indexOfChild(mTopBar);
        }

        for (int i = getChildCount() - 1; i > -1; i--) {
            View child = getChildAt(i);
            if (child instanceof CardView) {
                AccountRequest request = ((CardView)child).getRequest();
                if (request != null && request.type == 0
                        && request.priority < 1) {
                    index = i + 1;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * The slot for a replacement card. If the new request is replaceInPlace, it takes the current
     * card's index. Otherwise it goes after the last type 0 card with priority below 1. The top
     * bar's index is the fallback.
     */
    private int findPositionBetween(AccountRequest current, AccountRequest request) {
        int index = getChildCount() - 1;
        if (mTopBar != null) {
            index = indexOfChild(mTopBar);
        }

        if (current == null || request == null) {
            return index;
        }

        // Determine target index for the given request.
        int last = -1;
        int found = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof CardView)) {
                continue;
            }

            AccountRequest r = ((CardView)child).getRequest();
            if (r == null) {
                continue;
            }

            if (r.type == 0 && r.priority < 1) {
                last = i;
            }

            if (r.cardId == current.cardId) {
                found = i;
            }
        }

        if (request.replaceInPlace) {
            if (found > -1) {
                return found;
            }
        } else {
            if (last > -1) {
                return last + 1;
            }
        }

        return index;
    }

    /*
     * Insert a new card into the given index.
     */
    void insertCard(AccountRequest request, int trigger) {
        // Make sure the card hasn't been added.
        if (request == null || findCardById(request.cardId) != null) {
            return;
        }

        // Create the card.
        View view = createCardView(request, trigger);
        if (view == null) {
            return;
        }

        // Add to the last.
        addCardView(view, getCardInsertIndex());

        if (view instanceof CardView) {
            CardView card = (CardView)view;

            // The leading card shows no divider.
            if (card == getPendingCardView()) {
                card.setShowDivider(false);
            }

            card.setHighlighted(true);
            card.activate();

            // Place the card when triggered with 3.
            if (trigger == 3) {
                placeCard(card, trigger, false);
            }
        }
    }

    /*
     * Replace target card with the test card and animate if necessary.
     */
    void replaceCardAt(AccountRequest target, AccountRequest test, int trigger, boolean animate) {
        if (target == null || findCardById(target.cardId) == null || test == null) {
            return;
        }

        CardView existing = findCardById(test.cardId);
        CardView current = findCardById(target.cardId);
        if (existing != null) {
            // The new card already exists. Remove the old one in
            // its position.
            removeCard(current, animate);
            return;
        }

        if (target.replaceInPlace) {
            test.sortIndex = target.sortIndex;
            test.sortGroup = target.sortGroup;
        }

        // Create the card view.
        View view = createCardView(test, trigger);
        if (view == null) {
            return;
        }

        // Make the replacement card active.
        if (view instanceof CardView) {
            CardView card = (CardView)view;
            card.setHighlighted(true);
            card.activate();
        }

        // Swap cards.
        if (animate) {
            // The position is computed before the new view is added. Inserting at the current
            // card's own index pushes the current card one slot down, so the new card appears
            // exactly where the old one was.
            animateSwap(current, view, findPositionBetween(target, test));
        } else {
            removeView(current);
            current.destroy();
            relayoutCards();
        }
    }

    /**
     * Adds the new card and cross-fades the two over 300 ms. When the animation ends, the old card
     * is removed and destroyed and the dividers are recomputed.
     */
    private void animateSwap(final View current, final View test, int position) {
        addCardView(test, position);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float)animation.getAnimatedValue();
                ViewHelper.setAlpha(test, value.floatValue());
                ViewHelper.setAlpha(current, 1.0f - value.floatValue());
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Forces the new card transparent before its first frame; otherwise it would flash
                // at full opacity on top of the old card.
                ViewHelper.setAlpha(test, 0.0f);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                removeView(current);
                ((CardView)current).destroy();
                relayoutCards();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animator.setDuration(300L);
        animator.start();
    }

    /*
     * Load cards from local cache or server and add them to
     * the layout.
     */
    private boolean loadCards() {
        // Reset the feed card reference.
        mSelectedCard = null;

        // Load the cached cards.
        CardRefresher refresher = CardRefresher.getInstance();
        // load fills refresher.requests. That list is reordered in place, so the cached list
        // itself is changed.
        refresher.load();

        ArrayList<AccountRequest> requests = refresher.requests;
        if (requests == null || requests.size() < 1) {
            requests = fetchCards();
        } else {
            reorderCards(requests);
        }

        // Make sure the header exists.
        ensureNavHeader(0);

        // Add cards in the list.
        addCards(requests);

        // Make sure the navi is placed at the correct position.
        View child = findViewByType(4);
        int index = getNavIndex();
        if (child != null) {
            // Update its layout params.
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null && (lp instanceof ViewGroup.MarginLayoutParams)) {
                ((ViewGroup.MarginLayoutParams)lp).leftMargin = getCardHorizontalMargin();
                ((ViewGroup.MarginLayoutParams)lp).rightMargin = getCardHorizontalMargin();
                child.setLayoutParams(lp);
            }

            // Move the row to the header index.
            int i = indexOfChild(child);
            // Moving down needs index - 1, because removing the row first shifts every later child
            // up by one. For example, the row at 1 with a target of 3 is removed and re-added at
            // 2.
            if (i == -1) {
                addView(child, index);
            } else if (index < i) {
                removeView(child);
                addView(child, index);
            } else if (index > i) {
                removeView(child);
                addView(child, index - 1);
            }
        }

        // The last view.
        ensureTopBar();
        if (mTopBar != null) {
            mLastView = mTopBar;
        }

        // Place the footer row after the top bar.
        View footer = findViewByType(5);
        if (footer != null) {
            if (mTopBar != null) {
                removeView(footer);
                addView(footer, indexOfChild(mTopBar) + 1);
                mLastView = footer;

                // Adjust margin for top bar.
                ViewGroup.LayoutParams params = mTopBar.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)params).bottomMargin = mTopMargin / 2;
                }
            } else if (mLastView != footer) {
                removeView(footer);
                addView(footer);
                mLastView = footer;
            }
        }

        onCardsLoaded();
        return true;
    }

    /**
     * The slot right after the header. This is 0 when there is no header, and also when the header
     * is detached, since indexOfChild then returns -1.
     */
    private int getNavIndex() {
        return (mFooterView != null) ? indexOfChild(mFooterView) + 1 : 0;
    }

    /*
     * Fetch the latest active cards.
     */
    private ArrayList<AccountRequest> fetchCards() {
        long start = System.currentTimeMillis();

        // Get the cards from card manager.
        ArrayList<AccountRequest> list = NaviCardManager.getInstance().getNormalCards();

        // Process the cards.
        reorderCards(list);

        return list;
    }

    /*
     * Move the first feed card to the first place and drop hidden
     * or empty requests.
     */
    private void reorderCards(ArrayList<AccountRequest> requests) {
        if (requests == null || requests.size() < 1) {
            return;
        }

        // Adjust the card sequence.
        AccountRequest feed = null;
        ArrayList<AccountRequest> removed = null;
        for (AccountRequest r : requests) {
            int type = r.type;
            if (r.hidden
                    || ((type == 4 || type == 5) && TextUtils.isEmpty(r.content))
                    || (HomePage.sCompactMode && r.cardId == 169)) {
                if (removed == null) {
                    removed = new ArrayList<AccountRequest>();
                }
                removed.add(r);
            } else if (type == 3 && feed == null) {
                // Keep the first feed card.
                feed = r;
            }
        }

        // Remove the removed cards.
        if (removed != null) {
            requests.removeAll(removed);
        }

        // Set the first card.
        if (feed == null) {
            AccountRequest hit = NaviCardManager.getInstanceLite().getFirstTypeThreeCard();
            if (hit != null) {
                requests.add(0, hit);
            }
        } else {
            // First card is feed card.
            if (requests.indexOf(feed) != 0) {
                requests.remove(feed);
                requests.add(0, feed);
            }
        }
    }

    /*
     * Fetch the view that contains data for given account type.
     */
    private View findViewByType(int type) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RowCard) {
                AccountRequest request = ((RowCard)child).request;
                if (request != null && request.type == type) {
                    return child;
                }
            }
            if (child instanceof CardView) {
                AccountRequest request = ((CardView)child).request;
                if (request != null && request.type == type) {
                    return child;
                }
            }
        }
        return null;
    }

    /*
     * Fetch current card views.
     */
    private ArrayList<CardView> getCardViews() {
        ArrayList<CardView> list = new ArrayList<CardView>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof CardView) {
                list.add((CardView)child);
            }
        }
        return list;
    }

    /*
     * Called when card layout is complete.
     */
    private void onCardsLoaded() {
        relayoutCards();

        rebuildExposure();

        ViewParent parent = getParent();
        if (parent instanceof HomeContainer) {
            ((HomeContainer)parent).scheduleLayout(300L);
        }

        // Update the header if it isn't loaded.
        if (!mFooterView.isLoaded()) {
            refreshFooter(false, false, false);
        }
    }

    /*
     * Tell cards to sync with server.
     */
    void requestCardSync() {
        TaskScheduler.getInstance().execute(new Runnable() {
            public void run() {
                CardRefresher.getInstance().flush();
            }
        });

        mHandler.post(new Runnable() {
            public void run() {
                refreshCardsState();
            }
        });
    }

    /*
     * Create a card view based on the given request.
     */
    private View createCardView(AccountRequest request, int trigger) {
        // Create the card view.
        View view = null;
        if (request.type == 4) {
            view = createNavRow(request);
        } else if (request.type == 5) {
            view = createFooterRow(request);
        } else if (request.type == 0 || request.type == 3) {
            CardView card = new CardView(getContext(), request, trigger);
            card.setShadowBitmaps(mTopShadow, mMiddleShadow, mBottomShadow);
            card.setCardListener(this);
            view = card;
        }

        return view;
    }

    /**
     * The margins are written only if the new TopBarView already carries MarginLayoutParams;
     * otherwise it keeps whatever params it was created with.
     */
    private TopBarView createTopBar(Context context) {
        // Create the view.
        TopBarView row = new TopBarView(context);

        // Set its layout params.
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params != null && (params instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams)params).topMargin = mTopMargin;
            ((ViewGroup.MarginLayoutParams)params).bottomMargin = HomePageDimens.getDimension(R.dimen.home_top_bar_bottom_margin);
            ((ViewGroup.MarginLayoutParams)params).leftMargin = getCardHorizontalMargin();
            ((ViewGroup.MarginLayoutParams)params).rightMargin = getCardHorizontalMargin();
        }

        return row;
    }

    /**
     * Nav rows get a top margin only. loadCards sets their side margins when it moves the row next
     * to the header.
     */
    private RowCard createNavRow(AccountRequest request) {
        // Create the row card.
        RowCard row = new RowCard(getContext(), 1);

        // Set card request.
        row.setRequest(request);

        // Set its layout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mTopMargin;
        row.setLayoutParams(params);

        return row;
    }

    /**
     * The footer row's bottom margin is half of the top bar's bottom-margin dimension.
     */
    private RowCard createFooterRow(AccountRequest request) {
        // Create the row card.
        RowCard row = new RowCard(getContext(), 2);

        // Set card request.
        row.setRequest(request);

        // Set its layout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = HomePageDimens.getDimension(R.dimen.home_top_bar_bottom_margin) / 2;
        row.setLayoutParams(params);

        return row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Only height changes matter: 500 ms later each heavy card with ready content relayouts to
     * fit.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (h != oldh) {
            scheduleRefresh(500);
        }
    }

    /**
     * Each call posts a new runnable, without removing earlier ones, so rapid size changes can
     * queue several relayouts.
     */
    private void scheduleRefresh(int delay) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                refreshExpandedCards();
            }

        }, delay);
    }

    /*
     * Relayout the heavy cards whose content is ready.
     */
    public void refreshExpandedCards() {
        ArrayList<CardView> cards = getCardViews();
        if (cards == null || cards.size() < 1) {
            return;
        }

        for (CardView card : cards) {
            if (card.isHeavyContent() && card.isContentReady()) {
                card.relayoutContent();
            }
        }
    }

    /**
     * The bitmaps are checked before the card references, since a width change makes the old
     * shadow bitmaps the wrong size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        checkBitmapSize();

        // Update the visible card references.
        refreshVisibleCards();
    }

    /*
     * Check if the bitmap size is correct when content view size is changed. The
     * bitmap will be redrawn when the size of the screen changes.
     */
    private void checkBitmapSize() {
        Bitmap bitmap = mMiddleShadow;
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != getContentWidth()) {
            rebuildShadowBitmaps();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!hasAllChildren()) {
            return;
        }

        // Clip region of the canvas in an inset rect.
        int width = getWidth();
        int height = getHeight();
        int count = canvas.save();

        int scroll = getScrollOffset();
        int clipTop = hasTopShadow() ? mShadowTopHeight + mCardGap : 0;
        int clipBottom = hasBottomShadow() ? mShadowBottomHeight : 0;

        // Clip the canvas if necessary.
        if (clipTop != 0 || clipBottom != 0) {
            RectF rect = mClipRect;
            rect.set(0, clipTop, width - 0, height - clipBottom);
            rect.offset(0, -scroll);
            canvas.save();
            canvas.clipRect(rect);
        }

        // Draw the contents under clip region controlled by clipTop/Bottom.
        super.dispatchDraw(canvas);

        // Set back the clip region for delayed draw.
        if (clipTop != 0 || clipBottom != 0) {
            canvas.restore();
        }

        if (clipTop > 0) {
            drawTopShadow(canvas, mPaint);
        }

        if (clipBottom > 0) {
            // The placeholder flag is true whenever a bottom clip was applied, so the bottom
            // shadow then pins to the viewport's bottom edge instead of the card's bottom.
            drawBottomShadow(canvas, mPaint, clipBottom > 0);
        }

        // Restore the back to the saved state.
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isFlinging()) {
                // Check if cards are visible to refresh articles.
                checkCardsVisibility();
            }
        }

        return ret;
    }

    /*
     * Check if the view has all its children.
     */
    private boolean hasAllChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null) {
                return false;
            }
        }

        return true;
    }

    /*
     * Draw the top shadow at the top card.
     */
    private void drawTopShadow(Canvas canvas, Paint paint) {
        View view = mTopCard;
        if (view == null) {
            return;
        }

        int top = -getScrollOffset() + mCardGap;

        if (mTopShadow != null && view != null) {
            canvas.drawBitmap(mTopShadow, view.getLeft(), top, mPaint);
        }
    }

    private boolean hasTopShadow() {
        if (mTopCard != null) {
        }
        return false;
    }

    private boolean hasBottomShadow() {
        if (mBottomCard != null) {
        }
        return false;
    }

    /*
     * Draw the bottom shadow under the bottom card, or at the bottom edge.
     */
    private void drawBottomShadow(Canvas canvas, Paint paint, boolean forPlacholder) {
        View view = mBottomCard;
        if (view == null) {
            return;
        }

        int end = getHeight();

        Bitmap bitmap = mMiddleShadow;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        int top = view.getBottom() - getScrollOffset();
        if (forPlacholder) {
            top = end - bitmap.getHeight() - getScrollOffset();
        }
        canvas.drawBitmap(bitmap, view.getLeft(), top, mPaint);
    }

    /*
     * Scroll the card with the given id into view after a delay.
     */
    private void scrollToCardDelayed(final int id, int delay) {
        final View view = findCardById(id);
        if (view != null) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    scrollToView(view);
                }
            }, delay);
        }
    }

    private void scrollToViewDelayed(final View target, int delay) {
        if (target != null) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    scrollToView(target);
                }
            }, delay);
        }
    }

    /*
     * Scroll the layout to show the given view.
     */
    void scrollToView(View target) {
        if (target == null) {
            return;
        }
        if (target.getParent() == this) {
            ViewGroup parent = this;
            int dx = computeTopOffset(parent, target) - mCardGap;
            int height = getHeight();
            int overflow = dx + height - getContentHeight();
            if (overflow > 0) {
                dx -= overflow;
            }
            if (dx < mCardGap) {
                dx = mCardGap;
            }
            scrollTo(-dx, 400);
        }
    }

    /**
     * Adds up getTop() from the target up to the given ancestor. For a direct child this is just
     * its top.
     */
    private int computeTopOffset(ViewGroup parent, View target) {
        int offset = target.getTop();
        ViewParent parentParent = target.getParent();
        while (parentParent != null && parentParent != parent) {
            offset += ((View)parentParent).getTop();
            parentParent = parentParent.getParent();
        }
        return offset;
    }

    /*
     * Refresh the cached visible card references.
     */
    private void refreshVisibleCards() {
        updateVisibleCardRefs();
    }

    /*
     * Update card's cached visible state. The card that it visible in the
     * viewport will be saved for future reference.
     */
    private void updateVisibleCardRefs() {
        ArrayList<CardView> cards = getCardViews();
        int count = (cards != null) ? cards.size() : 0;
        if (count < 1 || getHeight() < 1) {
            // Make sure the cards are cleared.
            mTopCard = null;
            mBottomCard = null;
            return;
        }

        int top = -getScrollOffset();
        int topY = top + mCardGap;
        int bottomY = top + getHeight();
        CardView topCard = null;
        View bottomCard = null;
        for (int i = 0; i < count; i++) {
            CardView card = cards.get(i);
            if (card.getVisibility() != View.VISIBLE) {
                continue;
            }

            // Find the card top.
            if (topCard == null && card.getTop() <= topY && card.getBottom() >= topY) {
                topCard = card;
            }

            // Find the card at the bottom edge.
            if (bottomCard == null && card.getTop() <= bottomY && card.getBottom() >= bottomY) {
                bottomCard = card;
            }

            // Bail out earlier if we have already find both.
            if (topCard != null && (bottomCard != null)) {
                break;
            }
        }

        // Use top bar if it is visible.
        if (mTopBar != null && mTopBar.getTop() <= bottomY && mTopBar.getBottom() >= bottomY) {
            bottomCard = mTopBar;
        }

        mTopCard = topCard;
        mBottomCard = bottomCard;
    }

    /**
     * Redraws the three shadow bitmaps. The fold drawable is painted at the top of the top bitmap,
     * the content-shadow drawable at the bottom of the middle bitmap, and the fold again at the
     * bottom of the bottom bitmap, each at its intrinsic height. The results (possibly null) are
     * stored and pushed to every card.
     */
    private void rebuildShadowBitmaps() {
        if (mFoldDrawable == null) {
            loadFoldDrawable();
        }

        // Create bitmaps
        Bitmap top = reuseOrCreateBitmap(mTopShadow, mShadowTopHeight);
        Bitmap middle = reuseOrCreateBitmap(mMiddleShadow, mShadowBottomHeight);
        Bitmap bottom = reuseOrCreateBitmap(mBottomShadow, mShadowBottomHeight);

        // Update their drawables.
        Drawable fold = mFoldDrawable;
        if (top != null && fold != null) {
            // Draw card top.
            Canvas canvas = new Canvas(top);
            fold.setBounds(0, 0, top.getWidth(), fold.getIntrinsicHeight());
            fold.draw(canvas);
        }

        fold = SkinStrings.getDrawable(R.drawable.theme_home_nav_fold_content_shadow_bottom);
        if (middle != null && fold != null) {
            // Draw card bottom.
            Canvas canvas = new Canvas(middle);
            canvas.translate(0, middle.getHeight() - fold.getIntrinsicHeight());
            fold.setBounds(0, 0, middle.getWidth(), fold.getIntrinsicHeight());
            fold.draw(canvas);
        }

        fold = mFoldDrawable;
        if (bottom != null && fold != null) {
            // Draw bottom fold.
            Canvas canvas = new Canvas(bottom);
            canvas.translate(0, bottom.getHeight() - fold.getIntrinsicHeight());
            fold.setBounds(0, 0, bottom.getWidth(), fold.getIntrinsicHeight());
            fold.draw(canvas);
        }

        // Save references.
        mTopShadow = top;
        mMiddleShadow = middle;
        mBottomShadow = bottom;

        setShadowBitmaps(top, middle, bottom);
    }

    /*
     * Update shadow bitmaps for child cards.
     */
    private void setShadowBitmaps(Bitmap top, Bitmap middle, Bitmap bottom) {
        ArrayList<CardView> cards = getCardViews();
        int count = (cards != null) ? cards.size() : 0;
        for (int i = 0; i < count; i++) {
            cards.get(i).setShadowBitmaps(top, middle, bottom);
        }
    }

    /**
     * A bitmap is reused only when it is live and matches the content width and the requested
     * height; it is then cleared to transparent. Otherwise the old one is recycled and a new one
     * is created, which can be null.
     */
    private Bitmap reuseOrCreateBitmap(Bitmap hold, int height) {
        boolean reuse = hold != null && (!hold.isRecycled())
                && hold.getWidth() == getContentWidth() && hold.getHeight() == height;
        if (!reuse) {
            recycleBitmap(hold);
            hold = createBitmap(height);
        } else {
            hold.eraseColor(0);
        }

        return hold;
    }

    /*
     * Create a bitmap for current configuration.
     */
    private Bitmap createBitmap(int height) {
        Bitmap bitmap = null;

        int width = getContentWidth();
        if (width >= 1) {
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /*
     * Recycle a provided bitmap.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /*
     * Return the card view for given account id.
     */
    public CardView findCardById(int accountId) {
        ArrayList<CardView> cards = getCardViews();
        int count = (cards != null) ? cards.size() : 0;
        for (int i = 0; i < count; i++) {
            CardView card = cards.get(i);
            AccountRequest request = card.getRequest();
            if (request != null && request.cardId == accountId) {
                return card;
            }
        }
        return null;
    }

    /*
     * Update header's state -- whether the page shows as active.
     */
    public void setHeaderState(boolean active, int event) {
        // Return if the state is the same as current.
        boolean changed = (mActive != active);
        if (!changed || (event != 0 && (event != 2) && (mActive || (event != 1)))) {
            changed = false;
        }

        // Cancel the previous refresh tick.
        if (changed) {
            mHandler.removeCallbacks(mRefreshRunnable);

            // Request refresh if necessary.
            if (active && event == 2) {
                // Activating through event 2 also tries a refresh, subject to the one-minute and
                // six-hour limits of event 3.
                requestRefresh(3);
            }
            mActive = active;
            setCardsActive(active);
            refreshCardsState();

            if (active) {
                if (!mFirstResume) {
                    // Dispatch the pending card ids.
                    dispatchPendingIds();

                    // Dispatch the pending card updates.
                    dispatchPendingCards();
                } else {
                    mFirstResume = false;
                }
            } else {
                // Start a refresh tick after 4 seconds.
                mRefreshRunnable.tick = event;
                mHandler.postDelayed(mRefreshRunnable, 4000);
            }
        }

        // These run on every inactive call, changed or not: a debounced row refresh and a page
        // refresh 200 ms later.
        if (!active) {
            scheduleStateUpdate();

            mHandler.postDelayed(mReloadRunnable, 200);
        }

        // Refresh the footer as well.
        if (mFooterView != null) {
            // The header is told about every call, along with whether it counted as a change.
            mFooterView.onActiveChanged(active, changed, event);
        }
    }

    /*
     * Request all the cards to refresh.
     */
    public void requestRefreshAll() {
        if (mFooterView != null) {
            mFooterView.refresh(true);
        }
    }

    /**
     * For a home-page URL whose URL type is "2", the toCardId parameter schedules a scroll to that
     * card after 200 ms, and the parameter is stripped from the returned URL. A missing or
     * non-numeric id makes parseInt throw NumberFormatException, so the URL comes back unchanged.
     */
    public String handleUrlCard(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("qb://home") && TextUtils.equals(((UrlHelper.getUrlType(url))), "2")) {
            HashMap<String, String> params = UrlUtils.getUrlParam(url);
            if (params != null) {
                // Look for card id.
                String cardId = params.get("toCardId");
                try {
                    scrollToCardDelayed(Integer.parseInt(cardId), 200);
                    url = UrlUtils.removeArg(url, "toCardId");
                } catch (NumberFormatException e) {
                    // Invalid card id.
                }
            }

        }
        return url;
    }

    /*
     * Active or de-active cards based on current state.
     */
    private void setCardsActive(boolean active) {
        ArrayList<CardView> cards = getCardViews();
        if (cards == null) {
            return;
        }

        for (CardView card : cards) {
            card.setActive(active);
        }
    }

    /*
     * Called by the refresh tick.
     */
    void onCardTick(int event) {
    }

    /*
     * Load the card closest to the center and the cards around it.
     */
    void refreshCardsAroundCenter(boolean skipPreload) {
        int visible = 1;
        if (mScrollPending) {
        }

        CardView selected = getCenterCard();
        if (selected != null) {
            mHandler.removeCallbacks(mHideRunnable);
            if (!isCardQueued(selected)) {
                selected.loadContent();
            }

            ArrayList<CardView> cards = getCardViews();
            if (cards == null || cards.size() < 1) {
                return;
            }
            int position = cards.indexOf(selected);
            int count = cards.size();
            long absDelay = 1000;
            for (int i = 1; i < count; i++) {
                // Refresh prev card.
                int prevPos = position - i;
                CardView prevCard = getCardAtIfVisible(cards, prevPos);
                if (prevCard != null && prevCard.isHeavyContent()) {
                    visible++;
                }

                // Refresh next card.
                int nextPos = position + i;
                CardView nextCard = getCardAtIfVisible(cards, nextPos);
                if (nextCard != null && nextCard.isHeavyContent()) {
                    visible++;
                }

                if (!skipPreload) {
                    prevCard = tryPrepareCard(cards, prevPos, visible, absDelay, 20);
                    if (prevCard != null && prevCard.isHeavyContent()) {
                        if (prevCard.isLoadScheduled()) {
                            absDelay += 200;
                        } else {
                            visible++;
                        }
                    }

                    nextCard = tryPrepareCard(cards, nextPos, visible, absDelay, 20);
                    if (nextCard != null && nextCard.isHeavyContent()) {
                        if (nextCard.isLoadScheduled()) {
                            absDelay += 200;
                        } else {
                            visible++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the card only if it is in range and overlaps the viewport. As a side effect it
     * starts loading the card unless the exposure queue already holds it.
     */
    private CardView getCardAtIfVisible(ArrayList<CardView> cards, int position) {
        if (cards == null || position < 0 || position >= cards.size()) {
            return null;
        }
        CardView card = cards.get(position);
        if (!isCardVisible(card)) {
            return null;
        }
        if (!isCardQueued(card)) {
            card.loadContent();
        }

        return card;
    }

    /*
     * Refresh one card at position if it is not visible yet.
     */
    private CardView tryPrepareCard(ArrayList<CardView> cards, int position, int visible,
            long delay, int maxVisible) {
        if (cards == null
                || position < 0
                || position >= cards.size()) {
            return null;
        }
        CardView card = cards.get(position);
        if (isCardVisible(card)) {
            return null;
        }

        boolean limited = card.isHeavyContent() && visible >= maxVisible;
        if (!limited) {
            if (!isCardQueued(card)) {
                card.loadContent();
            }
        } else {
            removeFromQueue(card);
            card.loadContentDelayed(delay);
        }

        return card;
    }

    /*
     * Find out the card that is visible and closest to the center of the
     * viewport.
     */
    private CardView getCenterCard() {
        if (getWidth() < 1 || getHeight() < 1) {
            return null;
        }

        ArrayList<CardView> cards = getCardViews();
        if (cards == null || cards.size() < 1) {
            return null;
        }

        CardView nearest = null;
        int center = getScrollY() + getHeight() / 2;
        int widget = 200000;
        for (CardView card : cards) {
            if (card.getState() != 0 || card.getVisibility() != VISIBLE) {
                continue;
            }

            // Check if the item is closer to center.
            int y = card.getTop();
            int height = card.getHeight();
            int distance = Math.abs(center - (y + height / 2));
            if (distance < widget) {
                nearest = card;
                widget = distance;
            }
        }

        return nearest;
    }

    /*
     * Apply pending rebuild action.
     */
    private void applyPendingRebuild() {
        if (!mPendingRebuild) {
            return;
        }

        // Clear the view content.
        mPendingRebuild = false;

        // Rebuild cards.
        reload();
    }

    /*
     * Update cards' state after sync is done.
     */
    private void updateCardStates(ArrayList<AccountRequest> requests) {
        if (requests == null) {
            return;
        }

        int count = requests.size();
        ArrayList<CardView> cards = getCardViews();
        if (cards == null || cards.size() != count) {
            return;
        }

        boolean poll = !mShowToast;
        for (int i = 0; i < count; i++) {
            final CardView card = cards.get(i);
            final AccountRequest old = card.request;
            final AccountRequest request = requests.get(i);
            if (mForceRefresh || (request.version != null
                    && !request.version.equals(old.version))) {
                final boolean flag = poll;
                mHandler.post(new Runnable() {
                    public void run() {
                        card.updateRequest(request, flag);
                    }
                });
            } else if (card.isHighlighted() != request.highlighted) {
                card.setHighlighted(request.highlighted);
            }
        }
    }

    /**
     * Records a hidden result for the card's id. Ids the queue never held are ignored.
     */
    @Override
    public void onCardHidden(CardView card, int cardId) {

        if (mExposureQueue != null && card != null) {
            mExposureQueue.onExposureResult(card.getCardId(), false);
        }
    }

    /**
     * Records a visible result. Once every queued card has reported, the queue requests another
     * sync.
     */
    @Override
    public void onCardVisible(CardView card) {
        if (mExposureQueue != null && card != null) {
            mExposureQueue.onExposureResult(card.getCardId(), true);
        }
    }

    /*
     * Return true if the given card is already in the queue and
     * the queue hasn't been processed yet.
     */
    private boolean isCardQueued(CardView card) {
        return mExposureQueue != null && mExposureQueue.contains(card);
    }

    /*
     * Remove card from the exposure queue.
     */
    private void removeFromQueue(CardView card) {
        if (mExposureQueue != null) {
            mExposureQueue.remove(card);
        }
    }

    /**
     * An ordered list of cards waiting for activation, plus a state per card id: 0 not yet
     * reported, 1 reported visible, 2 reported hidden. Each process pass posts activation of the
     * first card that is not ready, loading or failed. If more such cards remain, it reposts
     * itself so the next pass runs after this one.
     */
    class CardExposureQueue implements Runnable {
        ArrayList<CardView> cards = null;

        HashMap<Integer, Integer> states = null;

        CardView pending = null;

        /**
         * Duplicates are ignored, and a new entry starts in state 0.
         */
        void add(CardView card) {
            if (card == null) {
                return;
            }
            if (cards == null) {
                cards = new ArrayList<CardView>();
            }

            if (states == null) {
                states = new HashMap<Integer, Integer>();
            }
            if (!cards.contains(card)) {
                cards.add(card);
                states.put(card.getCardId(), 0);
            }
        }

        /**
         * Destroys every queued card, clears both collections and requests a sync. An empty queue
         * is left alone and no sync is requested.
         */
        void reset() {
            if (cards == null || cards.size() <= 0) {
                return;
            }

            for (CardView card : cards) {
                card.destroy();
            }

            cards.clear();
            if (states != null) {
                states.clear();
            }

            requestCardSync();
        }

        boolean contains(CardView card) {
            return cards != null && cards.contains(card);
        }

        void remove(CardView card) {
            if (contains(card)) {
                cards.remove(card);
                states.remove(card.getCardId());
            }
        }

        /**
         * With a card given, the pass runs only if that card is still queued. The run method
         * passes the last pending card.
         */
        void process(final CardView card) {
            if (mDestroyed || cards == null || cards.size() < 1) {
                return;
            }
            if (card != null && !cards.contains(card)) {
                return;
            }

            pending = null;
            int ready = 0;
            int count = cards.size();
            for (int i = 0; i < count; i++) {
                CardView c = cards.get(i);
                if (c.isContentReady() || c.isLoading() || c.isLoadFailed()) {
                    continue;
                }

                if (ready == 0) {
                    pending = c;
                }
                ready++;
            }

            if (pending != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if (pending != null) {
                            pending.activate();
                        }
                    }
                });
            }

            // When nothing is left to activate, the card list is cleared. The states map is kept,
            // so late exposure reports still count.
            if (ready == 0) {
                // There is no pending item.
                cards.clear();
                return;
            }

            // Removing the callbacks first keeps at most one queued pass.
            if (ready > 1) {
                // Allow for the next post.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 0);
            }
        }

        /**
         * Only ids added to the queue are tracked. When no state is still 0, a sync is requested,
         * and every later report requests one again. For example, with three queued cards, two
         * reports do nothing and the third triggers the sync.
         */
        public void onExposureResult(int id, boolean visible) {
            if (states != null && states.containsKey(id)) {
                states.put(id, (visible) ? 1 : 2);

                // Check if all the cards have reported once.
                boolean allFiredOnce = true;
                for (Integer key : states.keySet()) {
                    if (states.get(key) == 0) {
                        allFiredOnce = false;
                        break;
                    }
                }

                // Trigger another sync.
                if (allFiredOnce) {
                    requestCardSync();
                }
            }
        }

        public void run() {
            process(pending);
        }
    }

    /**
     * Marks the feed card as needing a refresh. When refresh is true, it refreshes the feed card
     * at once on the main thread, or posts the refresh from other threads.
     */
    @Override
    public void onResourcesChanged(boolean refresh) {
        mNeedRefresh = true;
        if (refresh) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                refreshFeedCard(true, false);
            } else {
                post(new Runnable() {
                    public void run() {
                        refreshFeedCard(true, false);
                    }
                });
            }
        }
    }

    /*
     * Refresh the feed card content if a refresh is pending or forced.
     */
    public void refreshFeedCard(boolean force, boolean notify) {
        if (mNeedRefresh || force) {
            if (mSelectedCard != null && mSelectedCard.getContent() != null) {
                ((FeedContent)mSelectedCard.getContent()).refresh(notify);
            }
            mNeedRefresh = false;
        }
    }

    /**
     * Only user drags notify the cards and set mScrollPending. Programmatic scrolls do not.
     */
    @Override
    public void onScroll(int offset) {
        if (isDragging()) {
            notifyCardsScroll();
            mScrollPending = true;
        }
    }

    /**
     * After any scroll settles, the cards are notified, the ones on screen check exposure, and
     * loading is re-centred with preloading.
     */
    @Override
    public void onScrollFinished() {
        notifyCardsScroll();
        checkCardsVisibility();
        refreshCardsAroundCenter(false);
    }

    private void notifyCardsScroll() {
        ArrayList<CardView> cards = getCardViews();
        if (cards == null || cards.size() < 1) {
            return;
        }

        for (CardView card : cards) {
            card.onListScroll();
        }
    }

    /*
     * Let the cards inside the viewport check their exposure.
     */
    private void checkCardsVisibility() {
        ArrayList<CardView> cards = getCardViews();
        if (cards == null || cards.size() < 1) {
            return;
        }

        int topInset = CardFrameView.SHADOW_SIZE + 5;
        int bottomInset = -CardFrameView.SHADOW_SIZE;
        int start = getScrollY();
        int end = getHeight();
        for (CardView card : cards) {
            if (rangesOverlap(card.getTop() + topInset, card.getBottom() + bottomInset, start, end)) {
                card.checkExposure();
            }
        }
    }

    @Override
    public void resetScrollState(int offset) {
        super.resetScrollState(offset);
    }

    public void scheduleStateUpdate() {
        mHandler.removeCallbacks(mUpdateRunnable);
        mHandler.postDelayed(mUpdateRunnable, 100);
    }

    /*
     * Refresh the row cards and redraw if any of them changed.
     */
    void refreshRowCards() {
        int count = getChildCount();
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof RowCard) {
                changed = ((RowCard)child).refreshState() | changed;
            }
        }
        if (changed) {
            postInvalidate();
        }
    }

    /**
     * Scrolls back to the top and resets every row and header child.
     */
    public void resetViews() {
        setScrollOffset(0);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof RowCard) {
                ((RowCard)child).reset();
            } else if (child instanceof NavHeader) {
                ((NavHeader)child).reset();
            }
        }
    }

    public void refreshPage() {
        PageManager pageManager = BrowserEngine.getInstance().getWindowManager().getPageManager();
        if (pageManager != null) {
            pageManager.refreshCurrentPage();
        }
    }

    /*
     * Refresh cards based on card manager's response.
     */
    @Override
    public void onSyncFinished(final boolean notify, final boolean confirm) {
        boolean finish = BrowserEngine.getInstance().getPublicSettings().isCardsUpdatePending()
                && !HomePageView.sResourcesLoaded;
        if (finish) {
            // Wait for the resources before applying the change.
            mHandler.post(new Runnable() {
                public void run() {
                    applyCardsChangeWhenReady(notify, confirm);
                }
            });
        }

        if (!finish) {
            // Apply the change within a message later.
            mHandler.post(new Runnable() {
                public void run() {
                    applyCardsChange(notify, confirm);
                }
            });
        }
    }

    /**
     * Applies at once if resources are already loaded; otherwise it registers a one-off listener
     * that applies the change when they finish loading.
     */
    void applyCardsChangeWhenReady(final boolean notify, final boolean confirm) {
        if (HomePageView.sResourcesLoaded
                || ResourceLoader.getInstance()
                        .isLoaded()) {
            applyCardsChange(notify, confirm);
        } else {
            ResourceLoader.getInstance().registerListener(
                    new ResourceLoader.Listener() {

                        @Override
                        public void onResourcesLoaded() {
                            applyCardsChange(notify, confirm);
                        }
                    });
        }
    }

    /**
     * Ignored until attached. On notify or a forced refresh, it fetches the new list and either
     * rebuilds everything (the card ids or count changed) or updates the cards in place and then
     * the rows. It then refreshes the top bar on confirm, and reloads the home page after a pull
     * refresh. Any pending update is confirmed to the listener and its flag cleared, the
     * placeholder is removed, and the sync time is stamped, which throttles refresh events 1 to 3.
     */
    void applyCardsChange(boolean notify, boolean confirm) {
        if (!mAttached) {
            return;
        }

        refreshPage();

        if (notify || mForceRefresh) {
            // Rebuild or update the cards currently on screen, using
            // the refreshed content.
            ArrayList<AccountRequest> requests = fetchCards();
            if (requests != null) {
                if (hasCardListChanged(requests)) {
                    mPendingRebuild = true;
                    applyPendingRebuild();
                } else {
                    applyCardChanges(requests);
                }
            }

            mForceRefresh = false;
        }

        if (confirm) {
            if (mTopBar != null) {
                mTopBar.refresh(true);
                mTopBar.invalidate();
            }
        }

        if (mShowToast) {
            mShowToast = false;
            reloadHomePage(false);
        }

        // Check if the update step is required.
        PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        if (settings.isCardsUpdatePending()) {
            if (mListener != null) {
                mListener.onCardsUpdated();
            }

            // Reset the flag.
            settings.setCardsUpdatePending(false);
        }

        // Reset members and flags.
        if (findPlaceholder() != null) {
            removePlaceholder();
        }

        mLastDataSyncTime = System.currentTimeMillis();
    }

    /*
     * Show a placeholder while a cards update is pending.
     */
    @Override
    public void onCardsSynced() {
        if (!mAttached) {
            return;
        }

        final PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();

        if (settings.isCardsUpdatePending()) {
            // Post place-holder.
            mHandler.post(new Runnable() {
                public void run() {
                    if (settings.isCardsUpdatePending()) {
                        addPlaceholder();
                    }
                }
            });
        }
    }

    @Override
    public void onSyncFailed() {
        mHandler.post(new Runnable() {
            public void run() {
                handleSyncFailure();
            }
        });
    }

    /*
     * Handle a failed sync.
     */
    void handleSyncFailure() {
        // Make sure the place holder is removed.
        if (!mAttached) {
            return;
        }

        // Show refresh feedback if necessary.
        if (mShowToast) {
            mShowToast = false;
            String msg = SkinStrings.getString(R.string.home_cards_refresh_failed);
            Toast2.show(msg, 0);
        }

        // Check if the placeholder needs to be removed.
        if (findPlaceholder() != null) {
            removePlaceholder();
        }

        // Refresh the home page.
        reloadHomePage(false);
    }

    /*
     * Check if the new card list differs from the existing cards. If not,
     * update the existing cards with the new content.
     */
    private boolean hasCardListChanged(ArrayList<AccountRequest> requests) {
        boolean noFooter = findViewByType(6) == null;

        // Test and existing cards.
        @SuppressWarnings("unchecked")
        ArrayList<AccountRequest> test = (ArrayList<AccountRequest>)requests.clone();
        for (Iterator<AccountRequest> it = test.iterator(); it.hasNext();) {
            AccountRequest request = it.next();
            if (request.type == 5
                    || request.type == 4) {
                // Rows are not compared.
                it.remove();
            } else if (noFooter && request.type == 6) {
                it.remove();
            }
        }
        ArrayList<CardView> cards = getCardViews();
        int testCount = (test != null) ? test.size() : 0;
        int currentCount = (cards != null) ? cards.size() : 0;
        if (testCount != currentCount) {
            return true;
        }

        // Compare cards one by one.
        for (int i = 0; i < testCount; i++) {
            AccountRequest r = test.get(i);
            AccountRequest c = cards.get(i).request;
            if (r.cardId != c.cardId) {
                return true;
            }
        }

        // Simply update the card content. The cards will be refreshed with
        // the latest content.
        updateCardStates(test);

        return false;
    }

    /*
     * Update the row cards based on the new content. Rows that are not in
     * the new content are removed; new rows are inserted.
     */
    private void applyCardChanges(final ArrayList<AccountRequest> requests) {
        Iterator<AccountRequest> it = requests.iterator();
        View footer = null;
        View navi = findViewByType(4);
        if (navi instanceof RowCard) {
            navi = (RowCard)navi;
        } else {
            navi = null;
        }
        footer = findViewByType(5);
        if (footer instanceof RowCard) {
            footer = (RowCard)footer;
        } else {
            footer = null;
        }

        // Check if the rows must be removed.
        boolean removeNavi = navi != null;
        boolean removeFooter = footer != null;
        while (it.hasNext()) {
            AccountRequest r = it.next();
            if (r.type == 4) {
                // Update navi content.
                if (navi != null) {
                    AccountRequest c = ((RowCard)navi).getRequest();
                    if (r.version != null && !r.version.equals(c.version)) {
                        ((RowCard)navi).setRequest(r);
                    }
                } else {
                    navi = createNavRow(r);
                    addView(navi, getNavIndex());
                }
                removeNavi = false;
            } else if (r.type == 5) {
                // Update footer content.
                if (footer != null) {
                    AccountRequest c = ((RowCard)footer).getRequest();
                    if (r.version != null && !r.version.equals(c.version)) {
                        ((RowCard)footer).setRequest(r);
                    }
                } else {
                    footer = createFooterRow(r);
                    if (footer != null) {
                        if (mTopBar != null) {
                            addView(footer, indexOfChild(mTopBar) + 1);
                            mLastView = footer;
                        } else if (mLastView != footer) {
                            addView(footer);
                            mLastView = footer;
                        }
                    }
                }
                removeFooter = false;
            }
        }

        // The scroll offset is zero or negative. If the viewport is scrolled past the removed row,
        // the offset moves by the row height plus margin so the visible content stays still. For
        // example, an offset of -500 with a 200 px row and a 20 px margin becomes -280; at -100
        // the result, 120, is positive and nothing is adjusted.
        if (removeNavi) {
            // Remove navi if it doesn't exist in new cards.
            int start = getScrollOffset();
            int offset = start + navi.getHeight() + mTopMargin;
            removeView(navi);

            // Scroll the layout to keep stillness.
            if (offset <= 0) {
                setScrollOffset(offset);
                postInvalidate();
            }
        }

        // Remove footer now.
        if (removeFooter) {
            removeView(footer);

            // Update the last marker view.
            if (mTopBar != null) {
                // The top bar ends the column again; without one, the last child does.
                mLastView = mTopBar;
            } else {
                mLastView = getChildAt(getChildCount() - 1);
            }
        }
    }

    /**
     * Each card-manager callback posts to the main thread. Adds, removes and replaces set
     * mNeedScroll so resumeCards re-clamps the scroll.
     */
    @Override
    public void onCardAdded(final AccountRequest request, final int trigger) {
        if (request != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mNeedScroll = true;
                    insertCard(request, trigger);
                }
            });
        }
    }

    @Override
    public void onCardRemoved(final AccountRequest request, final boolean animate) {
        if (request != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    CardView card = findCardById(request.cardId);
                    if (card != null) {
                        mNeedScroll = true;
                        removeCard(card, animate);
                    }
                }
            });
        }
    }

    /**
     * placeCard returns on a null card, so updates for ids that are not shown do nothing.
     */
    @Override
    public void onCardUpdated(final AccountRequest request, final int trigger) {
        if (request != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    CardView card = findCardById(request.cardId);
                    placeCard(card, trigger, false);
                }
            });
        }
    }

    @Override
    public void onCardReplaced(final AccountRequest target, final AccountRequest test, final int trigger) {
        if (target != null && test != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mNeedScroll = true;
                    replaceCardAt(target, test, trigger, true);
                }
            });
        }
    }

    /**
     * Resumes every card. After structural changes it relayouts heavy content after 100 ms and,
     * unless a card is waiting to be scrolled to, sets the offset after 20 ms to the end of the
     * content. For example, height 800 and content 2000 give -1200, which shows the last 800 px;
     * shorter content resets to 0. A pending card is then scrolled into view after 10 ms.
     */
    public void resumeCards() {
        mCardsResumed = false;
        ArrayList<CardView> cards = getCardViews();
        if (cards != null) {
            for (CardView card : cards) {
                card.onResume();
            }
        }

        if (mNeedScroll) {
            scheduleRefresh(100);

            // Reset the scroll state.
            if (mPendingCard == null) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        int delta = getHeight() - getContentHeight();
                        if (delta <= 0) {
                            setScrollOffset(delta);
                        } else {
                            setScrollOffset(0);
                        }
                    }
                }, 20);
            }
            mNeedScroll = false;
        }

        // Scroll to the pending card if there is one.
        if (mPendingCard != null) {
            scrollToViewDelayed(mPendingCard, 10);
            mPendingCard = null;
        }
    }

    /**
     * Pauses every card and raises mCardsResumed, which blocks hourly and network refreshes until
     * resumeCards runs.
     */
    public void pauseCards() {
        mCardsResumed = true;
        ArrayList<CardView> cards = getCardViews();
        if (cards != null) {
            for (CardView card : cards) {
                card.onPause();
            }
        }
    }

    /*
     * Tell the cards to start loading.
     */
    public void startCardsLoading() {
        ArrayList<CardView> cards = getCardViews();
        if (cards == null || cards.size() < 1) {
            return;
        }

        for (CardView card : cards) {
            card.startLoading();
        }
    }

    /*
     * Schedule a refresh each hour.
     */
    void scheduleHourlyRefresh() {
        TaskScheduler.getInstance().postDelayed(new Runnable() {
            public void run() {
                if (mDestroyed) {
                    return;
                }
                requestRefresh(1);
                scheduleHourlyRefresh();
            }
        }, 60 * 60 * 1000);
    }

    /**
     * Nothing happens while the manager is dirty. Event 0 (pull) needs 3 s since the last pull,
     * then forces a reload with a toast. Event 1 needs the cards resumed and six hours since the
     * last applied sync. Event 2 also needs one minute since attach. Event 3 needs the one-minute
     * and six-hour gaps but ignores the pause flag. Other events sync unconditionally, and every
     * accepted event stamps the pull time.
     */
    public void requestRefresh(int event) {
        // Check if it's locked for refresh.
        NaviCardManager manager = NaviCardManager.getInstanceLite();
        if (manager.isDirty()) {
            return;
        }

        // Check if the refresh can be honored.
        long current = System.currentTimeMillis();
        switch (event) {
        case 0:
            if (current - mLastPullTime >= 3000) {
                mShowToast = true;
                mForceRefresh = true;

                reloadHomePage(true);
            } else {
                return;
            }
            break;

        case 1:
            if ((mCardsResumed)
                    || (current - mLastDataSyncTime < 21600000L)) {
                return;
            }
            mForceRefresh = true;
            break;

        case 2:
            if ((mCardsResumed)
                    || (current - mLastAttachTime < 60000L)
                    || (current - mLastDataSyncTime < 21600000L)) {
                return;
            }
            mForceRefresh = true;
            break;

        case 3:
            if (current - mLastAttachTime < 60000L
                    || current - mLastDataSyncTime < 21600000L) {
                return;
            }
            mForceRefresh = true;
            break;

        default:
            break;
        }

        // Request refresh now.
        manager.syncCards();

        mLastPullTime = current;
    }

    /*
     * Reload the home page if it is showing in the active window.
     */
    void reloadHomePage(boolean force) {
        try {
            PageManager pageManager = BrowserEngine.getInstance().getWindowManager().getPageManager();
            PageWindow activePageWindow = pageManager.getActiveWindow();
            PageInfo pageInfo = activePageWindow.getCurrentPage();
            if (pageInfo != null && pageInfo.isActive()
                    && pageInfo.getPage() != null
                    && pageInfo.getPage().isHomePage()) {
                if (force) {
                    activePageWindow.loadUrl(pageManager.getHomePage(),
                            "qb://home", null);
                } else {
                    activePageWindow.refreshUrl(pageManager.getHomePage(),
                            "qb://home");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * While inactive, each id is queued once for setHeaderState to replay; while active, the
     * refresh is posted.
     */
    @Override
    public void onCardNeedsRefresh(final int id) {
        if (!mActive) {
            if (mPendingCardIds == null) {
                mPendingCardIds = new ArrayList<Integer>();
            }

            if (!mPendingCardIds.contains(id)) {
                mPendingCardIds.add(id);
            }
        } else {
            mHandler.post(new Runnable() {
                public void run() {
                    refreshCard(id);
                }
            });
        }
    }

    /**
     * While inactive, an update replaces any queued one for the same card id and item key, so only
     * the latest survives. For example, two updates to card 5 with item key k leave only the
     * second. While active, it is applied at once on the main thread.
     */
    @Override
    public void onHomeCardChanged(final CardUpdate update) {
        if (!mActive) {
            if (mPendingCardItems == null) {
                mPendingCardItems = new ArrayList<CardUpdate>();
            } else {
                ArrayList<CardUpdate> del = null;
                for (CardUpdate u : mPendingCardItems) {
                    if (u.cardId == update.cardId &&
                            StringUtils.isStringEqual(u.itemKey, update.itemKey)) {
                        if (del == null) {
                            del = new ArrayList<CardUpdate>();
                        }
                        del.add(u);
                    }
                }

                if (del != null) {
                    mPendingCardItems.removeAll(del);
                }
            }
            mPendingCardItems.add(update);
        } else {
            mHandler.post(new Runnable() {
                public void run() {
                    applyCardUpdate(update);
                }
            });
        }
    }

    /**
     * Filled while the layout is inactive, replayed and emptied on activation. Access is not
     * synchronized.
     */
    ArrayList<Integer> mPendingCardIds = null;

    ArrayList<CardUpdate> mPendingCardItems = null;

    /**
     * Refreshes each queued card id and empties the list, keeping the list object.
     */
    private void dispatchPendingIds() {
        if (mPendingCardIds == null || mPendingCardIds.size() < 1) {
            return;
        }

        for (Integer i : mPendingCardIds) {
            refreshCard(i);
        }

        mPendingCardIds.clear();
    }

    /**
     * Applies each queued update in arrival order, then drops the list so the next inactive update
     * starts a new one.
     */
    private void dispatchPendingCards() {
        if (mPendingCardItems == null || mPendingCardItems.size() < 1) {
            return;
        }

        for (CardUpdate card : mPendingCardItems) {
            applyCardUpdate(card);
        }

        // Clear content.
        mPendingCardItems.clear();
        mPendingCardItems = null;
    }

    /*
     * Refresh the cards associated with given id.
     */
    void refreshCard(int accountId) {
        CardView card = findCardById(accountId);
        if (card != null) {
            card.reloadData();
        }
    }

    /*
     * Apply an update to its card.
     */
    void applyCardUpdate(CardUpdate update) {
        if (update == null) {
            return;
        }

        // Find the card.
        CardView card = findCardById(update.cardId);
        if (card != null) {
            card.applyUpdate(update);
        }
    }

    public void onStatusChanged(int status) {

    }

    /**
     * Only a connectivity change that leaves the network connected triggers event 2, which is
     * still subject to its time limits.
     */
    public void onBroadcastReceiver(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && Apn.isNetworkConnected()) {
            // Had network.
            requestRefresh(2);
        }
    }

    /**
     * Status 0 refreshes the visible-active flags and replaces any pending message 2 with one 2000
     * ms later. Status 1 with what 0 sends message 1 at once, dropping a queued one.
     */
    @Override
    public void onScrollStateChanged(int what, int status) {
        if (status == 0) {
            refreshCardsState();

            mHandler.removeMessages(2);
            mHandler.sendEmptyMessageDelayed(2, 2000);
        } else if (what == 0 && status == 1) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void notifyScrollState(boolean state) {
        // Notify the container.
        if (mListener != null) {
            mListener.onContentScrollState(state);
        }
    }

    /**
     * Null when the window manager has no page manager.
     */
    private HomePage getHomePageView() {
        PageManager pageManager = BrowserEngine.getInstance().getWindowManager().getPageManager();
        return pageManager == null ? null : pageManager.getHomePage();
    }

    /**
     * A card is visible-active only while the layout is active and the card overlaps the viewport.
     */
    public void refreshCardsState() {
        long current = System.currentTimeMillis();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child instanceof CardView) {
                CardView card = (CardView)child;

                // Update card and its active state.
                boolean canActive = mActive && isViewInViewport(card, 0);
                card.setVisibleActive(canActive);
            }
        }
    }

    /*
     * Check all visible cards and refresh them.
     */
    public void checkVisibleCards() {
        int end = getHeight();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View card = getChildAt(i);
            if (!(card instanceof CardView)) {
                continue;
            }

            if (!rangesOverlap(card.getTop(), card.getBottom(), 0, end)) {
                break;
            }

            if (((CardView)card).getContent() instanceof HomePageView) {
                ((CardView)card).refreshCachedContent();
            }
        }
    }

    /**
     * Zero sizes (the first layout) and width-only changes are ignored. After a height change, the
     * scroll is adjusted 10 ms later so no blank area shows.
     */
    @Override
    public void onCardSizeChanged(CardView card, int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0 || oldw <= 0 || oldh <= 0) {
            return;
        }

        if (h != oldh) {
            // Make sure the card is fully visible.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    adjustScrollForCard();
                }
            }, 10);
        }
    }

    /*
     * Scroll the list so that no blank area shows below the last view.
     */
    void adjustScrollForCard() {
        View lastView = findLastVisibleChild();
        if (lastView != null) {
            ViewGroup.LayoutParams lp = lastView.getLayoutParams();
            int bottomMargin = (lp instanceof ViewGroup.MarginLayoutParams)
                    ? ((ViewGroup.MarginLayoutParams)lp).bottomMargin : 0;
            int top = getScrollY();
            int bottom = lastView.getBottom();
            int offset = bottom + bottomMargin - top - getHeight();
            if (offset < 0) {
                int start = getScrollOffset();
                int max = start - offset;
                if (max > 0) {
                    offset += max;
                }
                if (offset != 0) {
                    setScrollOffset(start - offset);
                }
            }
        }
    }

    /**
     * The fold drawable is reloaded only if it was loaded before, since rebuildShadowBitmaps loads
     * it on demand anyway. The bitmaps are then redrawn for the new skin before the base class
     * switches.
     */
    @Override
    public void switchSkin() {
        if (mFoldDrawable != null) {
            loadFoldDrawable();
        }

        rebuildShadowBitmaps();

        super.switchSkin();
    }

    /*
     * Load the necessary resources from resources.
     */
    private void loadFoldDrawable() {
        mFoldDrawable = SkinStrings
                .getDrawable(R.drawable.theme_home_nav_folder_bkg);
    }

    /*
     * Return the visible index for the card.
     */
    public int indexOfVisibleCard(View card) {
        if (card == null) {
            return -1;
        }

        int count = getChildCount();
        if (count < 1) {
            return -1;
        }

        // Count the visible card.
        int index = -1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (!(child instanceof CardView) && !(child instanceof CustomCardView)) {
                continue;
            }

            index++;

            // Check if it's the right one.
            if (child == card) {
                return index;
            }
        }
        return -1;
    }

    /*
     * Return the card id visible at given index.
     */
    public int getCardIdAt(int index) {
        int cardId = -1;

        int count = getChildCount();
        if (count < 1) {
            return -1;
        }

        // Count the visible card.
        int vi = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (!(child instanceof CardView) && !(child instanceof CustomCardView)) {
                continue;
            }

            // Match the index?
            if (vi == index) {
                // Fetch the card id.
                AccountRequest request = null;
                if (child instanceof CardView) {
                    request = ((CardView)child).request;
                } else if (child instanceof CustomCardView) {
                    request = ((CustomCardView)child).getRequest();
                }
                if (request != null) {
                    cardId = request.cardId;
                }
                break;
            }
            vi++;
        }
        return cardId;
    }

    /**
     * Ignored while an animation runs. Otherwise the card manager removes the card, and the view
     * is removed here with the fade-and-slide animation.
     */
    @Override
    public void onCardDismissed(CardView card) {
        if (card == null) {
            return;
        }

        // Skip the dismiss action while an animation is running.
        if (mAnimating) {
            return;
        }

        AccountRequest request = card.getRequest();
        if (card != null) {
            // Animate the change.
            NaviCardManager.getInstanceLite().removeCardAndNotify(request.cardId
                    , false, false);
            removeCard(card, true);
        }
    }

    /**
     * Needs a header, and is ignored during animations. If the card's content is still animating,
     * the move is retried once after 50 ms.
     */
    @Override
    public void onCardToggled(final CardView card, final boolean enable) {
        if (card == null || mFooterView == null) {
            return;
        }

        // Prevent conflict with the dismiss action.
        if (mAnimating) {
            return;
        }

        // Move to the selected place.
        if (!card.isContentAnimating()) {
            card.setShowDivider(false);
            placeCard(card, 0, enable);
        } else {
            // Delay a little bit to put the card at correct index.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    card.setShowDivider(false);
                    placeCard(card, 0, enable);
                }
            }, 50);

        }
    }

    /**
     * The slot after the feed card, else after the nav row, else after the header, else 0. A
     * detached feed card gives indexOfChild -1 + 1, which is 0.
     */
    private int getInsertIndex() {
        int where = 0;
        if (mSelectedCard != null) {
            where = indexOfChild(mSelectedCard) + 1;
        } else {
            View navi = findViewByType(4);
            if (navi != null) {
                where = indexOfChild(navi);
                if (where != -1) {
                    where += 1;
                } else {
                    where = 0;
                }
            } else if (mFooterView != null) {
                where = indexOfChild(mFooterView) + 1;
            }
        }
        return (where < 0) ? 0 : where;
    }

    /*
     * Move the card to the insert slot, animating when requested.
     */
    void placeCard(CardView card, int trigger, boolean notify) {
        if (card == null) {
            return;
        }

        View pendingCard = getPendingCardView();
        if (card == pendingCard) {
            return;
        }

        if (!notify || pendingCard == null) {
            removeView(card);
            addView(card, getInsertIndex());

            relayoutCards();

            // Move selected card to front.
            NaviCardManager.getInstanceLite().moveToFront(card.getCardId());

            // Remember the card to scroll to it later.
            if (trigger == 3) {
                mPendingCard = card;
            }
            return;
        }

        destroyDrawingCache();

        // Calculate the offset between the existing card and
        // the card where the new card will be added.
        int offset = card.getHeight() + 0 + mTopMargin;
        int top = card.getTop();
        int count = getChildCount();
        for (int i = getInsertIndex(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }

            // Only the moved card shows no divider.
            if (child instanceof CardView) {
                ((CardView)child).setShowDivider(((CardView)child) != card);
            }

            // Animate the added card.
            if (child == card) {
                if (child instanceof CardView
                        && ((CardView)child).isHeavyContent()) {
                    ((CardView)child).suspendContent();
                }

                SlideAnimation animation = createSlideAnimation(0,
                        pendingCard.getTop() - top);
                animation.setAnimationListener(new CardAnimationListener(card, 0));

                // fromY and toY are both 0, so the animation's per-frame scroll callback stays
                // silent.
                animation.listener = card;
                animation.fromY = 0;
                animation.toY = 0;
                card.startAnimation(animation);
                break;
            }

            // Bail out for unchanged position.
            if (offset == 0) {
                continue;
            }

            // Animate cards that needs to relayout.
            if (isViewInViewport(child, offset + 0) || isViewInViewport(child, 0 - offset)) {
                if (child instanceof CardView
                        && ((CardView)child).isHeavyContent()) {
                    ((CardView)child).suspendContent();
                }

                // Start to animate.
                child.startAnimation(
                        createSlideAnimation(0,
                                offset));
            }
        }
    }

    /*
     * Handle the action being performed on current card.
     */
    void handleCardAction(View child, int animation, int offset) {
        if (child == null || !(child instanceof CardView)) {
            return;
        }

        final CardView card = (CardView)child;
        if (animation == 0) {
            // Slide animations keep their final transform, so they must be cleared before the real
            // reorder or children would be drawn twice displaced.
            clearAllAnimations();

            // Remove, add and layout the card again.
            int index = getInsertIndex();
            if (index != indexOfChild(card)) {
                if (card.getParent() == this) {
                    removeView(card);
                }
                addView(card, index);
            }

            // Move selected card to front.
            AccountRequest request = card.getRequest();
            if (request != null) {
                NaviCardManager.getInstanceLite().moveToFront(request.cardId);
            }

            // Reset cards.
            relayoutCards();
        } else if (animation == 1) {
            clearAllAnimations();

            // Adjust the offset according to current scrolling.
            offset = getScrollOffset() + offset;

            // Remove the card now.
            removeView(card);
            if (offset <= 0) {
                setScrollOffset(offset);
                postInvalidate();
            }

            card.destroy();

            // Update card references.
            updateVisibleCardRefs();

            relayoutCards();
        } else if (animation == 2) {
            // Adjust the offset according to current scrolling.
            offset = getScrollOffset() + offset;

            // Adjust scrolling as offset changes.
            if (offset <= 0) {
                setScrollOffset(offset);
            }
        }
    }

    /*
     * Make sure all running card animations are cleared.
     */
    private void clearAllAnimations() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // Clear animation on the card.
            child.clearAnimation();
            if (child instanceof CardView) {
                ((CardView)child).resetContentAnimation();
            }
        }
    }

    /*
     * Test against the card's current position instead of its cached
     * visible flags.
     */
    private boolean isCardVisible(View card) {
        return isViewInViewport(card, 0);
    }

    /*
     * Check if the given view is visible according to its current
     * position in the viewport.
     */
    boolean isViewInViewport(View card, int extraOffsetY) {
        if (card == null) {
            return false;
        }
        int start = getScrollY();
        int end = getHeight();
        int top = card.getTop();
        int bottom = card.getBottom();
        return rangesOverlap(top, bottom, start, end)
                || rangesOverlap(top + extraOffsetY, bottom + extraOffsetY, start, end);
    }

    /*
     * Check if the range start1..end1 overlaps the range of the given
     * length starting at start2.
     */
    private boolean rangesOverlap(int start1, int end1, int start2, int end2) {
        if ((start1 >= start2 && start1 <= (start2 + end2)) || (end1 >= start2 && end1 <= (start2 + end2))
                || (start1 <= start2 && end1 >= (start2 + end2))) {
            return true;
        }
        return false;
    }

    /*
     * Create an animation to slide in/out card views.
     */
    private SlideAnimation createSlideAnimation(int from, int to) {
        SlideAnimation animation = new SlideAnimation(0, 0, from, to);
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator(2.0f));
        return animation;
    }

    /*
     * Get the first visible card whose state is neither 3 nor 4.
     */
    private View getPendingCardView() {
        ArrayList<CardView> cards = getCardViews();
        if (cards == null) {
            return null;
        }
        for (CardView card : cards) {
            if (card.getState() == 3) {
                continue;
            }

            if (card.getState() == 4) {
                continue;
            }

            if (card.getVisibility() == View.VISIBLE) {
                return card;
            }
        }
        return null;
    }

    private View findFirstVisibleChild() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }

        return null;
    }

    private View findLastVisibleChild() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    /*
     * Update the divider state of the cards.
     */
    void relayoutCards() {
        ArrayList<CardView> cards = getCardViews();
        int count = (cards != null) ? cards.size() : 0;
        CardView first = null;
        for (int i = 0; i < count; i++) {
            CardView card = cards.get(i);
            if (card == mSelectedCard) {
                continue;
            }

            if (card.getVisibility() != View.VISIBLE) {
                continue;
            }

            if (first == null) {
                // No divider on the first card.
                card.setShowDivider(false);
                first = card;
            } else {
                card.setShowDivider(true);
            }
        }
    }

    /**
     * A TranslateAnimation that can also report a scroll offset each frame, interpolated from
     * fromY to toY. For example, 0 to 100 at time 0.5 reports 50. When the two are equal, nothing
     * is reported.
     */
    private static class SlideAnimation extends TranslateAnimation {

        float fromY = 0;

        float toY = 0;

        ScrollListener listener = null;

        public SlideAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (fromY != toY) {
                int offset = (int)(fromY + (toY - fromY) * interpolatedTime);
                if (listener != null) {
                    listener.onScrollOffset(offset);
                }
            }
        }
    }

    /**
     * Raises mAnimating while the animation runs and, when it ends, posts handleCardAction with
     * its card, type and offset. Posting moves the view changes out of the animation callback.
     */
    private class CardAnimationListener implements Animation.AnimationListener {
        int offset = 0;

        View card = null;

        int type = -1;

        public CardAnimationListener(View card, int fromState) {
            this.card = card;
            this.type = fromState;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            mAnimating = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimating = false;

            mHandler.post(new Runnable() {
                public void run() {
                    handleCardAction(card, type, offset);
                }
            });
        }
    }

    /**
     * Passes the flags to the header's update.
     */
    public void refreshFooter(boolean cityChanged, boolean queried,
            boolean notify) {
        if (mFooterView != null) {
            long start = System.currentTimeMillis();
            mFooterView.update(cityChanged, queried, notify);
        }
    }

    public void refreshAllCards() {
        ArrayList<CardView> cards = getCardViews();
        if (cards != null) {
            for (CardView card : cards) {
                card.refreshContent();
            }
        }
    }

    /*
     * Return the footer view.
     */
    public NavHeader getFooterView() {
        return mFooterView;
    }

    /*
     * Return a picture object with current content.
     */
    public Picture getPicture() {
        int height = getContentHeight();

        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(getWidth(), height);
        canvas.drawColor(BrowserEngine.getInstance().getWindowManager().getPageManager().getBackgroundColor());

        // Draw the whole content.
        drawPicture(canvas, height);

        // End recording.
        picture.endRecording();

        return picture;
    }

    /*
     * Draw into the given canvas.
     */
    private void drawPicture(final Canvas canvas, int height) {
        Rect rect = new Rect();
        int start = getScrollY();
        rect.set(getLeft(), getTop(), getRight(), getBottom());
        setScrollOffset(-start);
        layout(rect.left, rect.top, rect.right, rect.top + height);
        draw(canvas);
        layout(rect.left, rect.top, rect.right, rect.bottom);
        setScrollOffset(-start);
    }

    /*
     * Clear the content view.
     */
    public void onDestroyPage() {
        // Destroy the state flag.
        mDestroyed = true;

        CardRefresher.getInstance().flush();

        // Save all card states and data.
        final CardRefresher refresher = collectCardState();
        if (refresher != null) {
            refresher.save();
        }

        // Destroy all cards.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View card = getChildAt(i);
            if (card instanceof CardView) {
                if (((CardView)card).hasPendingState()) {
                    ((CardView)card).savePendingState();
                }
                try {
                    ((CardView)card).destroy();
                } catch (Exception e) {
                }
            }
        }

    }

    /*
     * Collect card states and fill in the refresher.
     */
    private CardRefresher collectCardState() {
        CardRefresher refresher = CardRefresher.newSnapshot();

        // Get the sequence of the last layout.
        refresher.requests = fetchCards();

        // Footer state.
        if (mFooterView != null) {
            refresher.headerState = mFooterView.getState();
        }

        // Feed card.
        if (mSelectedCard instanceof CardView) {
            HomePageContent container = mSelectedCard
                    .getContent();
            if (container instanceof FeedContent) {
                refresher.feedPosition = ((FeedContent)container).getPosition();
                refresher.feedOffset = ((FeedContent)container).getOffset();
                if (BrowserEngine.getInstance().getFeatureSettings().isStateCacheEnabled()) {
                    refresher.feedItems = ((FeedContent)container).getItems();
                    refresher.setFeedItemsSaved(true);
                }
            }
        }

        // Save the state of the type 4 row.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View card = getChildAt(i);
            if (card instanceof RowCard) {
                if (((RowCard)card).request.type == 4) {
                    refresher.rowState = ((RowCard)card).getContent().getSavedState();
                }
            }
        }

        return refresher;
    }
}
