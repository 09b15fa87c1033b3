/*
 * Shows drop-down notification cards and handles their slide-in, tap, swipe and timed dismissal.
 * The static show methods build a HeadsUpView and post it to a main-looper handler: message 0 runs
 * animateIn and message 1 runs animateOut, so all adding and removing happens on the main thread.
 * COMMON_STYLE cards stack inside one static HeadsUpContainer that is attached to its own window
 * through WindowManager. Other styles go into DialogActivity.sContainer, and that activity is
 * started first when it does not yet exist. The container tracks drags on the top card and drives
 * release motion through ContainerScroller. Removing the last card removes the window or finishes
 * the activity, and the HeadsUpListener hears about dismissals, sideways swipes and clicks.
 */
package com.tencent.mtt.base.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.ui.notification.HeadsUpManager.HeadsUpView.ViewStyle;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.share.ShareManager;
import com.tencent.mtt.uifw2.QBUIAppEngine;
import com.tencent.mtt.uifw2.base.ui.animation.Animator;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.scroll.Scroller;
import com.tencent.mtt.uifw2.base.ui.widget.SizedImageView;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

/**
 * 下拉出现的通知栏.
 */
public class HeadsUpManager {

    /**
     * Callbacks for one card. Dismiss and swipe callbacks get the tag passed to show. onClicked
     * gets that tag for a body click, or the clicked button's id as a decimal string for share and
     * close buttons.
     */
    public interface HeadsUpListener {
        
        /**
         * Called after animateOut has removed the card, or from settle when the card finishes
         * above the screen at Y translation of minus its height or less.
         */
        public void onDismissed(String tag);
        
        /**
         * Called from settle when the card ends at Y translation 0 but past its own width
         * sideways, just before the card is removed.
         */
        public void onRestored(String tag);
        
        /**
         * Called from HeadsUpView.onClick before the top card of the same container is removed.
         */
        public void onClicked(String tag);
        
    }
    
    public enum DismissMode {
        
        /**
         * No timer is scheduled, so the card stays until a tag dismiss, a click, a swipe or a tap
         * below the cards removes it.
         */
        HEADSUP_DURING_PERMANENT, 
        HEADSUP_DURING_AUTO_DISMISS,        //5s后消失
        
    }
    
    /**
     * Same as the full overload with ViewStyle.COMMON_STYLE, so the card goes into the overlay
     * window rather than DialogActivity.
     */
    public static void show(String tag, Drawable imageDrawable, Drawable backImageDrawable, String text1, String text2, HeadsUpListener listener, DismissMode mode, int type) {
        show(tag, imageDrawable, backImageDrawable, text1, text2, listener, mode, type, ViewStyle.COMMON_STYLE);
    }

    /**
     * Builds the card on the calling thread, stores the tag on it for later lookup by dismiss, and
     * posts message 0 so animateIn runs on the main looper. Duplicate tags are allowed, and
     * dismiss then reaches the most recently added match.
     */
    public static void show(String tag, Drawable imageDrawable, Drawable backImageDrawable, String text1, String text2, HeadsUpListener listener, DismissMode mode, int type, ViewStyle style) {
        
        HeadsUpView view = new HeadsUpView(
                BrowserEngine.getInstance().getContext(),imageDrawable, backImageDrawable, text1, text2, listener, mode, type, style);
        view.setTag(tag);
        // what 0 is routed to animateIn by the handler; what 1 is routed to animateOut.
        android.os.Message msg = new android.os.Message();
        msg.what = 0;
        msg.obj = view;
        handler.sendMessage(msg);
    }
    
    /**
     * Finds the card by tag, compared case-insensitively, and schedules its slide-out with zero
     * delay through the handler, so the animation still runs on the main thread after this call
     * returns. An empty tag, or no container at all, does nothing.
     */
    public static void dismiss(String tag) {
        if(StringUtils.isEmpty(tag)) return;
        if(container==null && DialogActivity.sContainer==null) {
            return;
        }
        // The window container is searched first. A match there returns before DialogActivity's
        // container is searched.
        if(container!=null) {
            View view = container.findViewByTag(tag);
            
            if(view!=null && view instanceof HeadsUpView) {
                dismissDelayed((HeadsUpView)view, 0);
                return;
            }
        }
        // Reached only when the window container had no match for the tag.
        if(DialogActivity.sContainer != null) {
            View view = DialogActivity.sContainer.findViewByTag(tag);
            if(view!=null && view instanceof HeadsUpView) {
                dismissDelayed((HeadsUpView)view, 0);
            }
        }
    }
    
    /**
     * Posts message 1 so animateOut runs after delay ms. Pending messages are not removed when a
     * card goes away earlier. A stale message then finds the view without a parent, or finds no
     * container, and animateOut does nothing.
     */
    static void dismissDelayed(HeadsUpView view, int delay) {
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        msg.obj = view;
        handler.sendMessageDelayed(msg, delay);
    }
    
    /**
     * Makes sure a host exists, adds the card one card height above its final spot with alpha 0,
     * and slides it down while fading it in over 300 ms. For ACTIVITY_STYLE with no DialogActivity
     * yet, nothing is added here; the onCreated listener set in addToWindow adds the card later.
     */
    static void animateIn(final HeadsUpView view) {

        addToWindow(view);

        if(view.style == ViewStyle.COMMON_STYLE){
            container.addView(view, view.layoutParams);
            // Starting at -height puts the card fully above its slot, so the translation to 0
            // reads as a drop from the top edge.
            ViewHelper.setTranslationY(view,-view.height);
            ViewHelper.setAlpha(view, 0f);
            ViewPropertyAnimator.animate(view).translationY(0).alpha(1f).setDuration(300).start();
        }
        else
            if(DialogActivity.sContainer != null){//style == ActivityStyle，且DialogActivity已准备好(有add流程)
            DialogActivity.sContainer.addView(view, view.layoutParams);
            ViewHelper.setTranslationY(view, -view.height);
            ViewHelper.setAlpha(view, 0f);
            ViewPropertyAnimator.animate(view).translationY(0).alpha(1f).setDuration(300).start();
        }
        // The auto-dismiss timer starts here, so the 5000 ms includes the 300 ms slide-in. For
        // ACTIVITY_STYLE it starts even when the card is still waiting for DialogActivity.
        if (view.dismissMode == DismissMode.HEADSUP_DURING_AUTO_DISMISS) {
            dismissDelayed(view, 5000);
        }
    
    }
    
    /**
     * Creates the COMMON_STYLE overlay window only when container is null, so later cards reuse it
     * and stack as FrameLayout children. For other styles it starts DialogActivity when that
     * activity's container is missing. Exceptions from either path are caught and ignored.
     */
    static void addToWindow(final HeadsUpView view){
        try{
            if(view.style == ViewStyle.COMMON_STYLE){
                if (container == null) {
                    container = new HeadsUpContainer(BrowserEngine.getInstance().getContext());
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // SDK level 22 gets TYPE_PHONE and every other level gets TYPE_SYSTEM_ALERT.
                    if(ActivityUtils.getSdkVersion() == 22){
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                    else{
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    // The window is pinned to the top, spans the full width and takes its height
                    // from the tallest card it holds.
                    params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                     
                     params.width = WindowManager.LayoutParams.MATCH_PARENT;
                     params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                     
                     // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind
                     // it. NOT_FOCUSABLE leaves key input with the app. Clearing NOT_TOUCHABLE
                     // keeps the cards able to receive taps and drags.
                     params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                     params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                     params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                     
                     // A transparent pixel format lets the window show through around the cards.
                     // With the opaque setting, the container paints white instead.
                     if(!ActivityUtils.sUseOpaqueWindow) 
                         params.format = PixelFormat.TRANSPARENT;
                     else{
                         container.setBackgroundColor(Color.WHITE);
                     }
                     WindowManager wm = (WindowManager)BrowserEngine.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);  
                     wm.addView(container, params);
                } 
            }
            else{
                //等DialogActivity创建后再添加
                if(DialogActivity.sContainer == null){
                    // This replaces any earlier listener and captures this particular card. When
                    // the activity reports creation, the card is added, or its layout is updated
                    // if it already has a parent, and the same slide-in as animateIn is replayed.
                    DialogActivity.sDialogActivityOnCreateListener = new DialogActivity.OnCreateListener() {
                        
                        @Override
                        public void onCreated() {
                            if(view != null){
                                
                                    if(view.getParent() != null)
                                        DialogActivity.sContainer.updateViewLayout(view, view.layoutParams);
                                    else
                                        DialogActivity.sContainer.addView(view, view.layoutParams);
                                    ViewHelper.setTranslationY(view,-view.height);
                                    ViewHelper.setAlpha(view, 0f);
                                    ViewPropertyAnimator.animate(view).translationY(0).alpha(1f).setDuration(300).start();
    
                            }
                        
                        }
                    };
                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from an
                    // application context rather than an Activity.
                    final Intent i = new Intent(MttApplication.sContext, DialogActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MttApplication.sContext.startActivity(i);
                }
            }
        }
            
        catch (Exception e) {
        
        }
    }
    
    /**
     * Slides the card up by its height while fading to 0 over 300 ms, then removes it and reports
     * onDismissed. It does nothing when the host is gone, when the card has no parent (already
     * removed), or when the card is the host's currentView, which is the card under an active drag
     * or settle.
     */
    static void animateOut(final HeadsUpView view) {
        if(view.style == ViewStyle.COMMON_STYLE){
            if (container==null || view==container.currentView) return;
            if (view.getParent() != null) {
                ViewPropertyAnimator.animate(view).translationY(-view.height).alpha(0).setListener(new Animator.AnimatorListener() {
    
                        @Override
                        public void onAnimationStart(Animator animation) {
                            
                        }
    
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            
                        }
    
                        @Override
                        public void onAnimationEnd(Animator animation) {
                         
                            // Posting defers the removal until the animation callback has
                            // returned, so the view is not detached from inside its own animator
                            // callback.
                            new Handler().post(new Runnable() {
    
                                @Override
                                public void run() {
                                    
                                    // Removal comes before the callback, so the listener sees a
                                    // host that no longer holds the card.
                                    removeHeadsUpView(view);
                                    if(view.listener!=null)
                                        view.listener.onDismissed((String)view.getTag());
                                }
                                
                            });
                            
                        }
    
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            
                        }
                    
                }).setDuration(300).start();
            }
     
        }
        else{
            // Same rules as the window branch, applied to DialogActivity's container.
            if (DialogActivity.sContainer==null || view==DialogActivity.sContainer.currentView) return;
            if (view.getParent() != null) {
                ViewPropertyAnimator.animate(view).translationY(-view.height).alpha(0).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            new Handler().post(new Runnable() {

                                @Override
                                public void run() {
                                    removeHeadsUpView(view);
                                    if(view.listener!=null)
                                        view.listener.onDismissed((String)view.getTag());
                                }
                                
                            });
                            
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            
                        }
                    
                }).setDuration(300).start();
            }
     
        }
    }
    
    /**
     * Detaches a card with no animation and no listener call. If the card was currentView, that
     * field is cleared so gesture code stops pointing at it. Emptying the window container removes
     * the window and nulls container, so the next COMMON_STYLE show builds a new window.
     */
    static void removeHeadsUpView(HeadsUpView view) {
        if(view.style == ViewStyle.COMMON_STYLE){
            if(container==null) return;
            if (container.currentView==view) {
                container.currentView = null;
                
            }
            try {
                if(container == null)
                    return;
                // Any exception from removing the view or the window is caught, so a failure
                // leaves container as it was.
                container.removeView(view);
                if (container.getChildCount() == 0) {
                    WindowManager wm = (WindowManager)BrowserEngine.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(container);
                    container = null;
                }
            } catch (Exception e) {
                
            }
        }
        else{
            if(DialogActivity.sContainer==null) return;
            if (DialogActivity.sContainer.currentView==view) {
                DialogActivity.sContainer.currentView = null;
                
            }
            try {
                if(DialogActivity.sContainer == null)
                    return;
                DialogActivity.sContainer.removeView(view);
                if (DialogActivity.sContainer.getChildCount() == 0) {
                    // An empty DialogActivity container finishes the activity, and the next
                    // ACTIVITY_STYLE show starts it again only if sContainer has become null.
                    DialogActivity.sDialogActivityInstance.finish();
                }
            } catch (Exception e) {
                
            }
        }
    }
    
    /**
     * Bound to the main looper so show and dismiss can be called from any thread while view work
     * stays on the UI thread. Message codes other than 0 and 1 are ignored.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    animateIn( (HeadsUpView)msg.obj);
                    break;
                    
                case 1:
                    animateOut((HeadsUpView)msg.obj);
                    break;
            }
        }
        
    };
    /**
     * Host for COMMON_STYLE cards in the overlay window. It is null whenever no window is
     * attached.
     */
    static HeadsUpContainer container;
    
    /**
     * FrameLayout that stacks cards, with the last child drawn on top. It turns touches into taps,
     * axis-locked drags of the top card and post-release motion through ContainerScroller.
     */
    static class HeadsUpContainer extends FrameLayout {
        
        
        /**
         * The card being dragged or settled. It is set on touch down, cleared when a touch ends
         * without a drag, and cleared by settle or removal. animateOut skips this card.
         */
        HeadsUpView currentView;
        VelocityTracker velocityTracker;
        
        ContainerScroller scroller;
        
        /**
         * Drag state. IDLE until movement passes touchSlop, then locked to HORIZONTAL or VERTICAL
         * until the finger lifts.
         */
        static int STATE_IDLE = -1;
        static int STATE_HORIZONTAL = 0;
        static int STATE_VERTICAL = 1;
        
        int state = STATE_IDLE;
        
        /**
         * One fifth of the system slop, truncated to an int, so drags are recognised early. For
         * example, a scaled slop of 24 px gives (int)4.8 = 4 px.
         */
        public static int touchSlop = 
       (int) (ViewConfiguration.get(QBUIAppEngine.getInstance().
               getApplicationContext()).getScaledTouchSlop() * 0.2);
       /**
        * A pixel-per-second threshold, compared with velocities computed at 1000 ms units in
        * onTouchEvent.
        */
       int minFlingVelocity;
       
       /**
        * Overwritten on every move, so the offsets computed from them are per-event deltas, not
        * totals since touch down.
        */
       float downX;
       float downY;
        
        /**
         * Animates the card after release one frame at a time through postOnAnimation. Each frame
         * it adds the change in Scroller position to the card's current translation, then hands
         * off to settle once motion ends or the card leaves the screen.
         */
        class ContainerScroller implements Runnable{

            Scroller scroller;
            
            /**
             * The Scroller position applied in the previous frame. The delta is current minus
             * lastOffset, and settle resets it to 0 for the next scroll.
             */
            int lastOffset = 0;
            
            public ContainerScroller(Context context) {
                super();
                scroller = new Scroller(context);
                // Ease-out curve 1 + (t-1)^5. For example, t = 0.5 gives 1 - 0.03125 = 0.96875, so
                // most of the distance is covered early.
                scroller.interpolator = new Interpolator() {

                    @Override
                    public float getInterpolation(float input) {
                        input -= 1.0f;
                        return input * (input * input * input * input) + 1.0f;
                    }
                    
                };
                
            }
            
            @Override
            public void run() {
                
                // While the Scroller still runs, one axis is applied per frame. A finished
                // Scroller leads to settle, which picks the outcome.
                if(scroller.computeScrollOffset()) {
          
                    if(currentView!=null) {
                       
                        // A vertical fling starts at x 0 and keeps currX at 0, so this test sends
                        // it to the Y branch. Horizontal motion moves currX off 0.
                        if(scroller.getCurrX()!=0) {
                            int offsetY = scroller.getCurrX();
                            int offsetDeltaY = offsetY - lastOffset;
                            lastOffset = offsetY;
                            // The delta is added to the existing translation, so motion left over
                            // from the drag is kept. Alpha falls linearly: at half the width
                            // sideways it is 0.5.
                            ViewHelper.setTranslationX(
                                    currentView, offsetDeltaY+(int)ViewHelper.getTranslationX(currentView));
                            
                            ViewHelper.setAlpha(
                                    currentView, 1f-
                                    Math.abs(ViewHelper.getTranslationX(currentView)/currentView.getWidth()));
                            
                            // The fling bounds are unlimited, so the card is stopped here once it
                            // is fully past either side instead of when the fling would end.
                            if(ViewHelper.getTranslationX(currentView) < -currentView.getWidth() || 
                                    ViewHelper.getTranslationX(currentView) > currentView.getWidth()) {
                                
                                settle();
                            } 
                            else {
                                // Schedules the next frame on the container.
                                ViewHelper.postOnAnimation(HeadsUpContainer.this, this);
                            }
                        }
                        else {
                            // Same delta rule as the X branch, using the vertical position.
                            int offsetY = scroller.getCurrY();
                            int offsetDeltaY = offsetY - lastOffset;
                            lastOffset = offsetY;
                            ViewHelper.setTranslationY(
                                    currentView, offsetDeltaY+(int)ViewHelper.getTranslationY(currentView));
                            
                            // Alpha is 1 minus the fraction of the card height moved. At -height
                            // it reaches 0.
                            ViewHelper.setAlpha(
                                    currentView, 1f-
                                    Math.abs(ViewHelper.getTranslationY(currentView)/currentView.getHeight()));
                            
                            /*
                             * 销毁点
                             */
                            if (ViewHelper.getTranslationY(currentView) < -currentView.getHeight()) {
                                // Only an exit above the top ends the vertical motion early;
                                // otherwise the Scroller finishing leads to settle.
                                settle();
                            } 
                            else {
                                ViewHelper.postOnAnimation(HeadsUpContainer.this, this);
                            }
                        }
                        
                       
                    }
                    
                }
                else{
                    settle();
                }
            }
            
            /**
             * Starts from 0 with unbounded limits, so only velocity and the Scroller's friction
             * decide the travel, and run() cuts it off once the card is off-screen.
             */
            public void fling(int velocityX, int velocityY) {
           
                scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                ViewHelper.postOnAnimation(HeadsUpContainer.this, this);
            }
           
            /**
             * Scrolls by minus the current translation, bringing the card back to (0, 0). For
             * example, a translation X of -120 gives startScroll dx 120.
             */
            void settleBack(int velocityX, int velocityY) {
                startSettle(-(int)ViewHelper.getTranslationX(currentView), -(int)ViewHelper.getTranslationY(currentView));
            }
            
            /**
             * 250 ms scroll from 0 to the given offsets, applied as deltas by run().
             */
            void startSettle(int offsetX, int offsetY) {
          
                scroller.startScroll(0, 0, offsetX, offsetY, 250);
                ViewHelper.postOnAnimation(HeadsUpContainer.this, this);
            }
            
            /**
             * Decides where a released card ends up. At (0, 0) it is kept. Fully above the top, or
             * sideways at or past its width with Y at 0, it is reported and removed. Any other
             * position scrolls back to the origin, and that scroll ends in another settle call.
             */
            void settle() {

                // Resetting lastOffset and stopping the Scroller first means the next startScroll
                // or fling is measured from 0 again.
                lastOffset = 0;
                scroller.forceFinished(true);
                if(currentView==null) return;
                // The outer test accepts Y at rest or fully above. For example, Y = -20 with a 100
                // px card falls through to settleBack.
                if(ViewHelper.getTranslationY(currentView)<=-currentView.getHeight() || 
                        ViewHelper.getTranslationY(currentView)==0) {
                    // Sideways, only rest or fully off-screen is final. For example, X = 350 on a
                    // 600 px card falls through to settleBack.
                    if(ViewHelper.getTranslationX(currentView)==0 || 
                            ViewHelper.getTranslationX(currentView)<=-currentView.getWidth() || 
                            ViewHelper.getTranslationX(currentView)>=currentView.getWidth()) {
                        
                        if(ViewHelper.getTranslationY(currentView)==0 && 
                                ViewHelper.getTranslationX(currentView)==0) {
                            
                            // At rest in (0, 0), an auto-dismiss card gets a fresh 5 s timer, and
                            // any card is released from the drag.
                            if(currentView.dismissMode == DismissMode.HEADSUP_DURING_AUTO_DISMISS) {
                                dismissDelayed(currentView, 5000);
                            }
                            // Clearing currentView lets animateOut run when a timer or tag
                            // dismiss arrives, since animateOut skips the card the container holds.
                            currentView = null;
                        }
                        else {
                            // For example, Y 0 with X 610 on a 600 px card reports onRestored,
                            // while Y -110 on a 100 px card reports onDismissed.
                            if(currentView.listener!=null) {
                                if(ViewHelper.getTranslationY(currentView)==0) {
                                    currentView.listener.onRestored((String)currentView.getTag());
                                }
                                else {
                                    currentView.listener.onDismissed((String)currentView.getTag());
                                }
                            }
                            // removeHeadsUpView also clears currentView because it matches, and it
                            // removes the window when this was the last card.
                            removeHeadsUpView(currentView);
                        }
                    }
                    else {
                        settleBack(0, 0);
                    }
                }
                else {
                    settleBack(0, 0);
                }
            }

        }
         

        /**
         * minFlingVelocity is read from a dimension resource and used as a pixels-per-second
         * threshold.
         */
        public HeadsUpContainer(Context context) {
            super(context);
            minFlingVelocity = getResources().getDimensionPixelSize(R.dimen.swipe_min_fling_velocity);
            scroller = new ContainerScroller(context);
          }
        
        /**
         * Removes the topmost card, the last child, at once with no slide-out and no listener
         * call.
         */
        public void dismissTop() {

            int count = getChildCount();
            if(count>0) {
                currentView = (HeadsUpView)getChildAt(count-1);
            }
            if(currentView!=null) {
                removeHeadsUpView(currentView);
            }
        }
        
        /**
         * Scans from the top card down and returns the first child whose tag text equals tag
         * ignoring case. Returns null for an empty tag or no match.
         */
        public View findViewByTag(String tag) {
            
            if(StringUtils.isEmpty(tag)) return null;
            View view = null;
            int count = this.getChildCount();
            for( int i = count-1; i >= 0; i--) {
                view = this.getChildAt(i);
                if(view!=null && view.getTag()!=null && tag.equalsIgnoreCase(view.getTag().toString())) {
                    return view;
                }
            }
            return null;
        }

        /**
         * Decides when the container takes touches away from the clickable cards. A tap below all
         * cards dismisses them. Movement past touchSlop locks an axis and returns true, so later
         * events go to onTouchEvent. Otherwise the card receives the tap as a click.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The tallest card sets the touch area in container coordinates. For example,
                    // with cards of 100 and 150 px, a down at y 170 dismisses both.
                    int count = getChildCount();
                    if(count>0) {
                        int height = 0;
                        for( int i = count-1; i >= 0; i--) {
                            HeadsUpView view = (HeadsUpView)getChildAt(i);
                            height = height<view.height?view.height:height;
                        }
                        if(ev.getY()>height) {
                            for( int i = count-1; i >= 0; i--) {
                                HeadsUpView view = (HeadsUpView)getChildAt(i);
                                HeadsUpManager.dismissDelayed(view, 0);
                            }
                            return true;
                        }
                        // The top card becomes the drag target, and velocity tracking restarts
                        // from this down event.
                        currentView = (HeadsUpView)getChildAt(count-1);
                        if(velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                        else velocityTracker.clear();
                        velocityTracker.addMovement(ev);
                        downX = ev.getX();
                        downY = ev.getY();
                    }
                    break;
                // The larger delta picks the axis. With a slop of 4, a move of dx 6 and dy 3 locks
                // HORIZONTAL.
                case MotionEvent.ACTION_MOVE:
                  //  movement should larger than touchSlop.
                    float xOffset = ev.getX()-downX;
                    float yOffset = ev.getY()-downY;
                    
                    downX = ev.getX();
                    downY = ev.getY();
                    
                    if(currentView!=null && state==STATE_IDLE) {
                        
                        if(Math.abs(xOffset)>touchSlop || Math.abs(yOffset)>touchSlop) {
                            if(Math.abs(xOffset)>Math.abs(yOffset)) {
                                state = STATE_HORIZONTAL;
                                return true;
                            }
                            else {
                                state = STATE_VERTICAL;
                                return true;
                            }
                        }
                    }
                    break;
                // Reached here only when no drag was intercepted. Clearing currentView lets later
                // timer or tag dismisses animate this card out.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocityTracker.clear();
                    state = STATE_IDLE;
                    currentView = null;
            }
            
            return super.onInterceptTouchEvent(ev);
        }

        /**
         * Handles events after interception. A move applies the per-event delta to the locked
         * axis, and a release chooses between a fling and a return to rest.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(currentView!=null) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        // Velocities are in pixels per second so they compare directly with
                        // minFlingVelocity.
                        final int pixelsPerSecond = 1000;
                        velocityTracker.computeCurrentVelocity(pixelsPerSecond);
                        // A fast release flings in its own direction. A slow release past half the
                        // width flings at 10000 px/s to that side; otherwise the card goes back.
                        // For example, on a 600 px card, X -350 with low speed gives fling(-10000,
                        // 0).
                        if(state==STATE_HORIZONTAL) {
                            int xVelocity = (int)velocityTracker.getXVelocity();
                            if(xVelocity>minFlingVelocity || xVelocity<-minFlingVelocity) {
                                //invoke fling
                                scroller.fling(xVelocity, 0);
                            }
                            else if(ViewHelper.getTranslationX(currentView) < -currentView.getWidth()/2) {
                                // fling to one side
                                scroller.fling(-10000, 0);
                            }
                            else if(ViewHelper.getTranslationX(currentView) > currentView.getWidth()/2) {
                                // fling to one side
                                scroller.fling(10000, 0);
                            }
                            else {
                                //settle back.
                                scroller.settleBack(0, 0);
                            }
                        }
                        else if(state==STATE_VERTICAL) {
                            // Only upward exits are possible. A fast upward release, or a still or
                            // upward release past half the height, flings up. For example, a 200
                            // px card at Y -120 with velocity 0 gets fling(0, -10000).
                            int yVelocity = (int)velocityTracker.getYVelocity();
                            if(yVelocity < -minFlingVelocity || (yVelocity <= 0 && ViewHelper.getTranslationY(currentView) < -currentView.getHeight()/2)) {
                                //fling and dismiss
                                scroller.fling(0, yVelocity < -minFlingVelocity ? yVelocity : -10000);
                            }
                            else {
                                //settle back.
                                scroller.settleBack(0, 0);
                            }
                        
                        }
                        // Redraws now; the Scroller posts its own frames afterwards.
                        invalidate();
                    }
                    
                    if(velocityTracker!=null) {
                        velocityTracker.clear();
                    }
                    // currentView stays set so the scroller can act on it, and settle clears it
                    // later.
                    state = STATE_IDLE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float xOffset = ev.getX()-downX;
                    float yOffset = ev.getY()-downY;
                    
                    downX = ev.getX();
                    downY = ev.getY();
                    if(currentView!=null) {
                        // Each move is fed to the tracker so the release velocity reflects the
                        // whole drag.
                        velocityTracker.addMovement(ev);
                        
                        if(state==STATE_HORIZONTAL) {
                            // Adds the delta to the truncated current translation and fades by the
                            // fraction of the width moved.
                            xOffset += (int)ViewHelper.getTranslationX(currentView);
                            ViewHelper.setTranslationX(currentView, xOffset);
                            ViewHelper.setAlpha(currentView, 1f-Math.abs(ViewHelper.getTranslationX(currentView)/currentView.getWidth()));
                            return true;
                        }
                        
                        if(state==STATE_VERTICAL) {
                            // Stops the card from going below its rest spot. For example, at Y -10
                            // a downward delta of 25 is cut to 10, leaving Y at 0.
                            yOffset = ViewHelper.getTranslationY(currentView)+yOffset>0?-ViewHelper.getTranslationY(currentView):yOffset;
                            yOffset += (int)ViewHelper.getTranslationY(currentView);
                            ViewHelper.setTranslationY(currentView, yOffset);
                            ViewHelper.setAlpha(currentView, 1f-Math.abs(ViewHelper.getTranslationY(currentView)/currentView.getHeight()));
                            return true;
                        }
                    }
                    
                    break;
            }
            
            return super.onTouchEvent(ev);
        }
        
    }
    
    /**
     * One notification card. A layout type of 1 builds the large layout with a close button and
     * share row, and any other type builds the compact icon-and-text layout. Every click is
     * forwarded to the listener, and then the top card of the card's container is removed.
     */
    public static class HeadsUpView extends LinearLayout implements android.view.View.OnClickListener {
        /**
         * The constructor always overwrites this default with the mode it is given.
         */
        DismissMode dismissMode = DismissMode.HEADSUP_DURING_AUTO_DISMISS;
        /**
         * Full width and fixed height. Both hosts add the card with these params.
         */
        public FrameLayout.LayoutParams layoutParams;
        /**
         * Also sets the slide distance in animateIn and animateOut and the tap area in
         * onInterceptTouchEvent.
         */
        public int height;
        private int layoutType = 0;
        private ViewStyle style = ViewStyle.COMMON_STYLE;

        public enum ViewStyle{
            COMMON_STYLE,
            ACTIVITY_STYLE,
        }
        
        /**
         * height must be known before initLayoutParams, which copies it into layoutParams.
         * shareButtons is ready before initBackground because field initializers run before the
         * constructor body.
         */
        public HeadsUpView(Context context,Drawable imageDrawable, Drawable backImageDrawable, String text1, String text2, HeadsUpListener l, DismissMode mode, int type, ViewStyle style) {
            super(context);
            dismissMode = mode;
            layoutType = type; 
            // Type 1 reads the large-height dimension; every other type reads the normal height.
            height = layoutType == 1 ? getResources().getDimensionPixelSize(R.dimen.common_notification_large_height) : getResources().getDimensionPixelSize(R.dimen.common_notification_height);
            initBackground(context, imageDrawable, backImageDrawable, text1, text2);
            listener = l;
            this.style = style;
            initLayoutParams();
            
            this.setOnClickListener(this);
            // Id 100 lets onClick tell a body click from the share and close buttons.
            this.setId(CLICKED_MAIN_VIEW_ID);
        }
        


        /**
         * Picks one of three backgrounds, then builds the content for the layout type.
         */
        protected void initBackground(Context context,Drawable imageDrawable, Drawable backImageDrawable, String text1, String text2) {

            if(!ActivityUtils.sUseOpaqueWindow){
                // Above SDK 20 a RippleDrawable is built through reflection. If any step throws,
                // rippleDrawable stays null and the background is cleared.
                if(ActivityUtils.getSdkVersion() > 20){
                    Drawable rippleDrawable = null;
                    try {
                        Class rippleClass = Class.forName("android.graphics.drawable.RippleDrawable");
                        Constructor rippleConstructor = rippleClass.getConstructor(new Class[]{ColorStateList.class, Drawable.class, Drawable.class});
                        // A single-entry color list whose empty state set matches every state,
                        // with headsupbg as content and no mask.
                        Object instance = rippleConstructor.newInstance(new Object[]{new ColorStateList(new int[][]{new int[0]}, new int[]{0xB2D0D3DB}), getContext().getResources().getDrawable(R.drawable.headsupbg), null});
                        rippleDrawable = (Drawable)instance;
                    } catch (Exception e) {
                    }
                    
                    this.setBackgroundDrawable(rippleDrawable);
                }
                else{
                    
                    // StateListDrawable uses the first matching entry, so the catch-all empty
                    // state is added after the pressed state.
                    int[] stateNormal = new int[0]; 
                    int[] statePressed = {android.R.attr.state_pressed, android.R.attr.state_enabled};
                       
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(statePressed, getContext().getResources().getDrawable(R.drawable.headsupbg_press)); 
                       stateListDrawable.addState(stateNormal, getContext().getResources().getDrawable(R.drawable.headsupbg));
                       this.setBackgroundDrawable(stateListDrawable);
                }
            }
            else{
                
                // With the opaque window, plain color drawables are used and the normal state is
                // white.
                int[] stateNormal = new int[0]; 
                int[] statePressed = {android.R.attr.state_pressed, android.R.attr.state_enabled};
                   
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(statePressed, new ColorDrawable(0xB2D0D3DB));
                   stateListDrawable.addState(stateNormal, new ColorDrawable(Color.WHITE));
                this.setBackgroundDrawable(stateListDrawable);
            
            }
            
            if(layoutType == 1){
                buildLargeLayout(context, imageDrawable, backImageDrawable, text1, text2);
            }
            else{
                buildCompactContent(this, context, imageDrawable, backImageDrawable, text1, text2);
            }
            
            // Zero padding overrides any padding the background drawable brings, so the content
            // fills the card edge to edge.
            this.setPadding(0, 0, 0, 0);
        }


        /**
         * Vertical stack: a top row with the compact content on the left and a close button on the
         * right, then a divider, a caption, and a row of share buttons.
         */
        private void buildLargeLayout(Context context, Drawable imageDrawable, Drawable backImageDrawable, String title, String content) {
            setOrientation(VERTICAL);
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(layoutParams);
            
            LinearLayout pLayout = new LinearLayout(getContext());
            RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pLayout.setLayoutParams(pLayoutParams);
            pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayout.addView(pLayout, pLayoutParams);
            buildCompactContent(pLayout, context, imageDrawable, backImageDrawable, title, content);
            
            this.addView(relativeLayout);
            //关闭按钮
            ImageView closeButton = new ImageView(getContext());
            int size = getResources().getDimensionPixelOffset(R.dimen.theme_reward_common_close_size);
            pLayoutParams = new RelativeLayout.LayoutParams(size, size);
            pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            pLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.theme_title_right_margin);
            closeButton.setLayoutParams(pLayoutParams);
            closeButton.setImageResource(R.drawable.theme_menu_btn_setting_fg_normal);

            closeButton.setClickable(false);
            // Id 105 is what onClick reports to the listener for the close button.
            closeButton.setId(CLICKED_CLOSE_BUTTON_ID);
            
            closeButton.setFocusable(true);
            closeButton.setClickable(true);
            closeButton.setOnClickListener(this);
            
            relativeLayout.addView(closeButton, pLayoutParams);
            
            //分割线
            pLayout = new LinearLayout(getContext());
            pLayout.setBackgroundColor(0xFFAAAAAA);
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.common_notification_large_spilt_height));
            lineLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.common_notification_large_spilt_margin);
            lineLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_notification_large_spilt_margin);
            this.addView(pLayout, lineLayoutParams);

            //分享到
            TextView mTextView = new TextView(getContext());
            mTextView.setText(getResources().getString(R.string.share_to));
            mTextView.setTextColor(0xFFAAAAAA);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.common_notification_large_text_size_2));
            mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lineLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.common_notification_large_spilt_margin);
            lineLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.common_notification_large_share_bottom_mergin);
            lineLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.common_notification_large_share_left_mergin);
            this.addView(mTextView, lineLayoutParams);

            //分享按钮
            pLayout = new LinearLayout(getContext());
            // This assigns the local layoutParams declared above, not the card's layoutParams
            // field.
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pLayout.setLayoutParams(layoutParams);
            pLayout.setOrientation(HORIZONTAL);
            
            // An empty weight-1 spacer goes before every button but the first, which spreads the
            // buttons evenly. Four buttons get three spacers.
            for (int i = 0; i < shareButtons.length; i++) {
                if(i != 0){
                    View view = new View(getContext());
                    lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
                    view.setLayoutParams(lineLayoutParams);
                    pLayout.addView(view);
                }
                lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pLayout.addView(creatShareButton(shareButtons[i], lineLayoutParams));

                // The margin is set after addView on the same params object, and it still applies
                // at the next layout pass.
                if (i == 0) {
                    lineLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.theme_reward_common_close_size);
                }
                else if (i == shareButtons.length -1) {
                    lineLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.theme_reward_common_close_size);
                }
            }

            this.addView(pLayout);
        }
        
        /**
         * Wraps one icon in a horizontal row. Disabled buttons are drawn at half alpha and are not
         * focusable, but still get the click listener; onClick checks isShareEnabled before
         * reporting them.
         */
        private LinearLayout creatShareButton(ShareButton button, LayoutParams shareButtonParams) {
            LinearLayout pLayout = new LinearLayout(getContext());
            pLayout.setLayoutParams(shareButtonParams);
            pLayout.setOrientation(HORIZONTAL);
            // This writes gravity into the caller's params object, which is the same object the
            // caller adjusts margins on.
            shareButtonParams.gravity = Gravity.CENTER_VERTICAL;
            
            LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView iconView = new ImageView(getContext());
            
            iconView.setLayoutParams(pLayoutParams);
            iconView.setImageResource(button.iconRes);
            iconView.setId(button.id);
            iconView.setFocusable(button.enabled);
            iconView.setOnClickListener(this);
            ViewHelper.setAlpha(iconView, button.enabled ? 1.0f : 0.5f);
            pLayout.addView(iconView);

            return pLayout;
        }
        
        /**
         * Fills pLayout with a fixed-width logo area, a round image centred with a smaller image
         * at its bottom right, and a weighted column of two single-line texts.
         */
        private void buildCompactContent(LinearLayout pLayout, Context context, Drawable imageDrawable, Drawable backImageDrawable, String text1, String text2){
            
            pLayout.setOrientation(HORIZONTAL);
            
            FrameLayout topLogoLayout = new FrameLayout(context);
            LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.common_notification_logo_area_width), LayoutParams.WRAP_CONTENT);
            pLayoutParams.gravity = Gravity.CENTER_VERTICAL; 
            topLogoLayout.setLayoutParams(pLayoutParams);
            pLayout.addView(topLogoLayout);
            
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setImageDrawable(imageDrawable);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.common_notification_round_logo_size), getResources().getDimensionPixelOffset(R.dimen.common_notification_round_logo_size));
            frameLayoutParams.gravity = Gravity.CENTER;
            int margin = getResources().getDimensionPixelOffset(R.dimen.common_notification_round_border);
            frameLayoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.common_notification_large_share_bottom_mergin), 
                    getResources().getDimensionPixelOffset(R.dimen.common_notification_large_share_left_mergin), 0, margin);
            imageView.setLayoutParams(frameLayoutParams);
            topLogoLayout.addView(imageView);

            //logo的BackImage
            SizedImageView backwardImage = new SizedImageView(context);
            backwardImage.setImageSize(getResources().getDimensionPixelOffset(R.dimen.common_notification_round_title_icon_size),
                    getResources().getDimensionPixelOffset(R.dimen.common_notification_round_title_icon_size));
            backwardImage.setImageDrawable(backImageDrawable);
            frameLayoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            int shadowSize = getResources().getDimensionPixelSize(R.dimen.common_notification_shadow_size);
            // Lines the small image up near the round logo's right edge. For example, an area of
            // 60, a logo of 40 and a shadow of 2 give (60 - 40) / 2 - 2 = 8.
            frameLayoutParams.rightMargin = (getResources().getDimensionPixelSize(R.dimen.common_notification_logo_area_width) - 
                    getResources().getDimensionPixelOffset(R.dimen.common_notification_round_logo_size)) / 2 - shadowSize;
            frameLayoutParams.bottomMargin = margin - shadowSize;
            backwardImage.setLayoutParams(frameLayoutParams);
            topLogoLayout.addView(backwardImage);

            //文字
            LinearLayout textLayout = new LinearLayout(getContext());
            textLayout.setOrientation(VERTICAL);
            // Weight 1 gives the text column the width left after the logo area.
            pLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            pLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            textLayout.setLayoutParams(pLayoutParams);
            pLayout.addView(textLayout);
            
            //text1
            TextView mTextView = new TextView(context);
            // Both lines are single-line and cut with an ellipsis at the end, so long text never
            // changes the card height.
            mTextView.setEllipsize(TruncateAt.END);
            mTextView.setSingleLine();
            mTextView.setText(text1);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_notification_textsize_1));
            mTextView.setTextColor(0xFF333333);
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.common_notification_text_mergin_left);
            textLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.common_notification_text_mergin_right);
            textLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.common_notification_text_mergin_bottom);
            mTextView.setLayoutParams(textLayoutParams);
            textLayout.addView(mTextView);
            
            //text2
            mTextView = new TextView(context);
            mTextView.setEllipsize(TruncateAt.END);
            mTextView.setSingleLine();
            mTextView.setText(text2);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_notification_large_text_size_2));
            mTextView.setTextColor(0xFF8D8D8D);
            textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.common_notification_text_mergin_left);
            textLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.common_notification_large_margin_right);
            mTextView.setLayoutParams(textLayoutParams);
            textLayout.addView(mTextView);
        }

        /**
         * Must run after height is set; the params are reused by every host that adds this card.
         */
        void initLayoutParams() {
            
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        
        /**
         * May be null; every callback site checks it first.
         */
        HeadsUpListener listener;
        
        /**
         * Ids assigned to the body, the four share icons and the close button, and matched in
         * onClick. Share and close clicks reach the listener as the strings "101" to "105".
         */
        public static final int CLICKED_MAIN_VIEW_ID = 100;
        public static final int CLICKED_FIRST_SHARE_BUTTON_ID = 101;
        public static final int CLICKED_SECOND_SHARE_BUTTON_ID = 102;
        public static final int CLICKED_THIRD_SHARE_BUTTON_ID = 103;
        public static final int CLICKED_FOURTH_SHARE_BUTTON_ID = 104;
        public static final int CLICKED_CLOSE_BUTTON_ID = 105;
        
        /**
         * Each card evaluates ShareManager's support checks when it is created. The third and
         * fourth entries use the same check, so they are always enabled or disabled together.
         */
        private ShareButton[] shareButtons = {
                new ShareButton(CLICKED_FIRST_SHARE_BUTTON_ID, ShareManager.getInstance().isSupportQZone(19), R.drawable.share_btn_qzone),
                new ShareButton(CLICKED_SECOND_SHARE_BUTTON_ID, ShareManager.getInstance().isSupportQQ(1, "", 19), R.drawable.share_btn_qq),
                new ShareButton(CLICKED_THIRD_SHARE_BUTTON_ID, ShareManager.getInstance().isSupporWx(), R.drawable.share_btn_timeline),
                new ShareButton(CLICKED_FOURTH_SHARE_BUTTON_ID, ShareManager.getInstance().isSupporWx(), R.drawable.share_btn_wechat)};
        
        private static class ShareButton {
            int id;
            boolean enabled;
            int iconRes;

            public ShareButton(int i, boolean enabled, int iconRes) {
                this.id = i;
                this.enabled = enabled;
                this.iconRes = iconRes;
            }
        }
        
        /**
         * Linear search by id. An unknown id, or an empty array, counts as disabled.
         */
        private boolean isShareEnabled(int id) {
            if(shareButtons == null || shareButtons.length == 0)
                return false;
            for(ShareButton item : shareButtons) {
                if(item != null && item.id == id)
                    return item.enabled;
            }
            return false;
        }

        /**
         * Reports the click to the listener according to the view id, then removes the topmost
         * card of this card's host with no animation and no onDismissed. That card is this one
         * only when it is on top.
         */
        @Override
        public void onClick(View view) {
            
            if(listener!=null) {
                switch (view.getId()) {
                    case CLICKED_MAIN_VIEW_ID:
                    {
                        listener.onClicked((String)this.getTag());
                        break;
                    }
                    case CLICKED_FIRST_SHARE_BUTTON_ID:
                    case CLICKED_SECOND_SHARE_BUTTON_ID:
                    case CLICKED_THIRD_SHARE_BUTTON_ID:
                    case CLICKED_FOURTH_SHARE_BUTTON_ID:
                    {
                        if (isShareEnabled(view.getId())) {
                            // The id is turned into its decimal text, so the first share button
                            // reports "101".
                            listener.onClicked(String.valueOf(view.getId()));
                        } else {
                            // A disabled share button returns before the dismissal below, so the
                            // card stays.
                            return;
                        }
                        break;
                    }
                    case CLICKED_CLOSE_BUTTON_ID:
                    {
                        listener.onClicked(String.valueOf(CLICKED_CLOSE_BUTTON_ID));
                        break;
                    }  
                }
            }
            // COMMON_STYLE cards live in the window container and other styles in DialogActivity's
            // container, so the host is chosen by the style field.
            if (style == ViewStyle.COMMON_STYLE) {
                if (container != null) {
                    container.dismissTop();
                }
            }
            else {
                if (DialogActivity.sContainer != null) {
                    DialogActivity.sContainer.dismissTop();
                }
            }
        }

    }
    
}
