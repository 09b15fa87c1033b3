/*
 * Runs one splash at a time. show builds a view by splash type and places it either in a
 * SplashDialog (types 2 and 8) or on the browser window layer, applying rotation, window-flag and
 * dialog settings that restoreSettings later undoes. tryDismiss either finishes at once, fades
 * ready content, or starts a main-looper countdown of expireTime minus elapsed time; focus changes
 * pause and resume it. When the countdown fires, fadeOutAndDismiss animates for 250 ms and then
 * calls finishSplash, which removes dialog and view, notifies and drops listeners, and clears the
 * splash data in onFinished.
 */
package com.tencent.mtt.boot.browser.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.dialog.core.DialogManager;
import com.tencent.mtt.base.ui.dialog.core.DialogQueue;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.boot.browser.BrowserLauncher;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;
import com.tencent.mtt.browser.window.WindowFlagsManager;
import com.tencent.mtt.x86.MainActivity;
import com.tencent.mtt.x86.QbActivityBase;

import java.util.ArrayList;

public class SplashManager implements SplashDialog.FocusListener, SplashBaseView.Listener {

    /**
     * Replaced on every show and nulled by finishSplash; most queries treat null as no splash.
     */
    SplashBaseView splashView = null;
    SplashInfo splashData = null;

    /**
     * Created lazily and dropped after onSplashDone is delivered.
     */
    ArrayList<SplashListener> listeners = null;

    SplashDialog dialog = null;

    /**
     * True during the 250 ms fade; it blocks a second fade and makes dismissIfIdle do nothing.
     */
    boolean dismissing = false;
    boolean forceHide = false;

    /**
     * startTime marks the start of the current timing segment in ms. elapsedTime is the time
     * already counted against expireTime; its initial -1 gives delay expireTime+1 in startTimer,
     * which is then capped to expireTime.
     */
    long startTime = 0, elapsedTime = -1;
    Handler delayHandler = null;

    public SplashBaseView getSplashView() {
        return splashView;
    }

    public int getSplashType() {
        return splashData != null ? splashData.type : 0;
    }

    public void setSplashData(SplashInfo splashData) {
        this.splashData = splashData;
    }

    private SplashBaseView createSplashView(Context context) {
        SplashBaseView view = null;
        if (null != splashData) {
            // Type 3 creates no view, so show returns false. Type 4 picks SplashPageView when the
            // data is expired or the engine config is enabled, and ButtonSplashView otherwise.
            switch (splashData.type) {
            case 7:
                view = new SplashImageView(context);
                break;
            case 8:
                view = new SplashHomeView(context);
                break;
            case 3:
                break;
            case 4:
                if (splashData.expired || BrowserEngine.getInstance().getConfig().isEnabled()) {
                    view = new SplashPageView(context);
                }
                else {
                    view = new ButtonSplashView(context);
                }
                break;
            default:
                view = new SplashBaseView(context);
                break;
            }

            if (null != view) {
                view.setSplashData(splashData);
                // A view whose init fails is discarded, so show reports the splash as invalid.
                if (!view.init()) {
                    view = null;
                }
            }
        }

        return view;
    }

    public boolean show(Context context) {
        if (null != splashView) {
            // The previous view is detached and released before being replaced; its dialog and
            // timer are left as they are.
            if (splashView.getParent() instanceof ViewGroup) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
            splashView.release();
        }

        splashView = createSplashView(context);
        boolean valid = false;
        if (null != splashView) {
            splashView.setListener(this);
            displaySplash();
            valid = true;
        }

        return valid;
    }

    // View listener
    @Override
    public void onShown(View view) {
        // record splash start time
        setStartTime(System.currentTimeMillis());
        // When the launcher is already running, dismissal is attempted before listeners hear
        // onSplashStage.
        if (BrowserLauncher.getInstance().isRunning()) {
            tryDismiss();
        }

        int type = getSplashType();
        // notify listeners
        if (null != listeners) {
            for (SplashListener l : listeners) {
                l.onSplashStage(type);
            }
        }

        // Types 2, 8 and 3 report dismissal to the controller as soon as they are shown.
        if (type == 2 ||
            type == 8 ||
            type == 3) {
            SplashController.getInstance().onSplashDismissed();
        }
    }

    public void addListener(SplashListener l) {
        if (null == listeners) {
            listeners = new ArrayList<SplashListener>();
        }

        // Duplicates are ignored. The list is dropped after onSplashDone, so listeners must
        // register again for each splash.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(SplashListener l) {
        if (null != listeners && listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    private void displaySplash() {
        applyStatusSettings();
        // Types 2 and 8 are shown in a dialog; all other types go on the window layer.
        boolean modal = isTypeSpecial(splashData.type);

        // show in dialog
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (modal) {
            dialog = new SplashDialog(FunctionWindowManager.getInstance().getCurrentActivity());
            dialog.setContentView(splashView, lp);
            dialog.setFocusListener(this);
            dialog.show();

        }
        // show inside
        else {
            if (splashData.type != 7) {
                // A negative top margin equal to the status-bar offset raises non-image splashes
                // by that amount.
                lp.topMargin = -(SplashController.getStatusBarOffset());
            }
            BrowserEngine.getInstance().getWindowLayer().addView(splashView, lp);
        }

        MainActivity topActivity = FunctionWindowManager.getInstance().getCurrentActivity();
        if(topActivity != null) {
            topActivity.tintDefaultSkin(QbActivityBase.TintType.MAIN);
        }
    }
    private void applyStatusSettings() {
        ScreenRotateManager srm = BrowserEngine.getInstance().getScreenRotateManager();
        // Rotation is locked only during a cold start, but the orientation request is made in
        // every case.
        if (!BrowserLauncher.getInstance().isRunning()) {
            // lock screen rotate
            srm.setRotationLocked(true);
        }
        srm.requestOrientation(null, 3, 2);

        WindowFlagsManager fm = BrowserEngine.getInstance().getWindowFlagsManager();
        // Flag 64 is set for every type except 7; type 7 clears it and adds flag 16 only when the
        // hide-bottom setting is on.
        if (splashData.type != 7) {
            fm.addFlag(null, 64);
        }
        else {
            fm.removeFlag(null, 64);
            if (BootSettings.getInstance().isHideBottom()) {
                fm.addFlag(null, 16);
            }
        }

        // dismiss active dialogs
        DialogManager.getInstance().dismissDialogs();
    }

    void restoreSettings() {
        // unlock screen rotate setting
        ScreenRotateManager srm = BrowserEngine.getInstance().getScreenRotateManager();
        // Rotation is unlocked even when applyStatusSettings did not lock it.
        srm.setRotationLocked(false);
        srm.releaseOrientation(FunctionWindowManager.getInstance().getCurrentActivity(), 3, 2);

        BrowserEngine.getInstance().getWindowFlagsManager().removeFlag(null, 64);
        // restore active dialogs
        DialogManager.getInstance().restoreDialogs();
    }

    public boolean isContentReady() {
        return (null != splashView && splashView.isReady());
    }

    public boolean isAttached() {
        return (null != splashView && splashView.getParent() != null);
    }

    public boolean isSplashActive() {
        return (null != splashView && splashView.isDisplayed());
    }

    public boolean isDialogShowing() {
        return (null != dialog && dialog.isShowing());
    }

    public void dismissNow() {
        forceHide = true;
        tryDismiss();
    }

    public void tryDismiss() {
        // Types 7 and 1 finish at once, and ready content fades. Otherwise this decides whether
        // the countdown may run.
        if (splashData.type == 7 || splashData.type == 1) {
            finishSplash();
        }
        else if (isContentReady()) {
            splashView.fadeOut();
        }
        else {
            Activity a = FunctionWindowManager.getInstance().getCurrentActivity();
            if (null != dialog) {
                WindowFlagsManager fm = BrowserEngine.getInstance().getWindowFlagsManager();
                fm.removeFlag(a.getWindow(), 64);
            }

            // Elapsed time resets while home content is unloaded or the splash lacks focus.
            // Otherwise it is measured from startTime: start 1000, now 1800 gives 800, so an
            // expireTime of 3000 leaves a 2200 ms timer.
            if (((splashView instanceof SplashHomeView) && !((SplashHomeView) splashView).isLoaded())
                    || (null != dialog && !dialog.isFocused())
                    || (null == dialog && !a.hasWindowFocus())) {
                resetElapsed();
            }
            else {
                elapsedTime = Math.abs(System.currentTimeMillis() - startTime);
                startTimer();
            }
        }
    }

    public void resetElapsed() {
        elapsedTime = 0;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void dismissIfIdle() {
        // Does nothing while fadeOutAndDismiss is running, because its delayed finish will follow.
        if (!dismissing) {
            finishSplash();
        }
    }

    public void fadeOutAndDismiss() {
        if (!dismissing) {
            dismissing = true;
            // A showing dialog closes at once with no animation; an inline view fades over 250 ms,
            // matching the finish delay.
            if (isDialogShowing()) {
                dialog.dismiss();
            }
            else if (null != splashView) {
                AnimationSet anim = new AnimationSet(false);
                anim.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                anim.setDuration(250);
                splashView.startAnimation(anim);
            }

            // A Handler with no argument uses the calling thread's looper, so this must be called
            // on a looper thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishSplash();
                    dismissing = false;
                }
            }, 250);
        }
    }

    void finishSplash() {
        // Cancelled first so that a pending message cannot start another fade after teardown.
        cancelTimer();
        boolean finished = false;
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            finished = true;
        }

        // Clears every view on the window layer, not only the splash.
        BrowserEngine.getInstance().getWindowLayer().removeAllViews();

        if (null != splashView) {
            splashView.release();
            splashView = null;
            finished = true;
        }

        // Listeners hear onSplashDone only when a dialog or view was actually removed, so a repeat
        // call notifies no one.
        if (finished) {
            // notify listener
            if (null != listeners) {
                for (SplashListener l : listeners) {
                    // getSplashType is still valid here because splashData is cleared later, in
                    // onFinished.
                    l.onSplashDone(getSplashType());
                }
                listeners.clear();
                listeners = null;
            }

            onFinished();
        }
    }

    void onFinished() {
        resetElapsed();
        int type = (null != splashData) ? splashData.type : 0;
        // Types 2, 3 and 8 keep a start time of now and notify the controller; other types reset
        // it to 0.
        if (type == 2 ||
            type == 3 ||
            type == 8) {
            setStartTime(System.currentTimeMillis());
            SplashController.getInstance().notifySplashFinished();
        }
        else {
            setStartTime(0);
        }

        setSplashData(null);
        SplashController.getInstance().setCurrentSplash(null);

        (new Handler(Looper.getMainLooper())).post(new Runnable() {

            @Override
            public void run() {
                restoreSettings();
            }

        });
    }
    void pauseTimer() {
        // Pauses only while a countdown message is pending, adding the running segment: elapsed
        // 800, started at 5000, paused at 5600 gives 1400.
        if (null != delayHandler && delayHandler.hasMessages(1)) {
            elapsedTime += Math.abs(System.currentTimeMillis() - startTime);
            cancelTimer();
        }
    }

    public void cancelTimer() {
        if (null != delayHandler) {
            delayHandler.removeMessages(1);
        }
    }

    void startTimer() {
        // No countdown without data or view, or once the view is ready, and only one message is
        // kept pending at a time.
        if (null != splashData && null != splashView && !splashView.isReady()) {
            if (null == delayHandler || !delayHandler.hasMessages(1)) {
                long delay = 0;
                // With expireTime of 0 or less the delay stays 0 and the splash fades as soon as
                // the message is handled.
                if (splashData.expireTime > 0) {
                    if (elapsedTime < splashData.expireTime) {
                        delay = splashData.expireTime - elapsedTime;
                    }
                    if (delay > splashData.expireTime) {
                        delay = splashData.expireTime;
                    }
                }
                if (null == delayHandler) {
                    delayHandler = new TimerHandler();
                }
                delayHandler.sendEmptyMessageDelayed(1, delay);
                // Restarting the segment here lets pauseTimer measure from when the countdown
                // began.
                setStartTime(System.currentTimeMillis());
            }
        }
    }

    public void setBackgroundOpaque(boolean opaque) {
        if (null != splashView && (splashView instanceof SplashHomeView)) {
            ((SplashHomeView) splashView).setBackgroundOpaque(opaque);
        }
    }

    public void handleFocusChange(boolean focused) {
        // Focus matters only while the splash is displayed and not ready; losing focus pauses only
        // when DialogQueue.tryDismissPending(false) returns true.
        if (isSplashActive() && !isContentReady()) {
            if (!focused) {
                if (DialogQueue.getInstance().tryDismissPending(false)) {
                    pauseTimer();
                }
            }
            else {
                startTimer();
            }
        }
    }

    // dialog focus listener
    @Override
    public void onFocusChanged(boolean focused) {
        handleFocusChange(focused);
    }

    // timer handler
    class TimerHandler extends Handler {
        public TimerHandler() {
            // Bound to the main looper so the fade and finish run on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Messages 1 and 2 both start the fade; only 1 is sent here.
            if (what == 1 || what == 2) {
                fadeOutAndDismiss();
            }
        }
    }

    public static final boolean isTypeSpecial(int type) {
        return (type == 2
                || type == 8
                );
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ButtonSplashView receives activity results; other views ignore them.
        if (null != splashView && (splashView instanceof ButtonSplashView)) {
            ((ButtonSplashView)splashView).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void notifyHostPause() {
        if (null != splashView && (splashView instanceof ButtonSplashView)) {
            ((ButtonSplashView)splashView).onHostPause();
        }
    }
}
