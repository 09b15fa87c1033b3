/*
 * Shows a four-page swipeable introduction laid out on a 720 by 1280 design canvas that is scaled
 * to fit the screen. Each page plays its own animation again whenever it is switched to, and the
 * last page carries chat and QQ login buttons. prepare loads every drawable and builds each page's
 * views with layoutView. It then adds the pages to a QBViewPager and puts a skip button over them,
 * and onShow starts page 0's animation. onPageSwitched resets the neighbouring pages' views and
 * plays the new page, ending the shared looping road animator when page 1 is left. The skip
 * button, the D-pad centre key on the last page, and login success or failure finish the splash
 * through SplashController's callback.
 */
package com.tencent.mtt.boot.browser.splash;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.QBAndroidEnv;
import com.tencent.mtt.browser.account.AccountStateManager;
import com.tencent.mtt.browser.account.LoginHelper;
import com.tencent.mtt.browser.account.LoginManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.share.WXApiHelper;
import com.tencent.mtt.uifw2.base.ui.animation.FloatEvaluator;
import com.tencent.mtt.uifw2.base.ui.animation.ValueAnimator;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper;
import com.tencent.mtt.uifw2.base.ui.animation.view.ViewPropertyAnimator;
import com.tencent.mtt.uifw2.base.ui.viewpager.OnPageChangeListener;
import com.tencent.mtt.uifw2.base.ui.viewpager.OnPageSwitchListener;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBViewPager;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBView;

import java.util.ArrayList;

/**
 * Registers itself as the pager's page-change and page-switch listener, as the click listener of
 * the skip, chat and QQ buttons, and as the LoginHelper's login listener. Only onPageSwitched,
 * onClick and some login callbacks carry behaviour; the other listener methods have empty bodies.
 */
public class SplashView extends SplashBaseView
        implements View.OnClickListener, LoginManager.LoginListener ,
                   OnPageChangeListener, OnPageSwitchListener
{
    // constants for design
    private static final float contentHeight = QBAndroidEnv.getScreenHeight() - QBAndroidEnv.getStatusBarHeight();
    /**
     * Screen width in pixels, fitted against the 720-unit design width.
     */
    private static final float screenWidth = QBAndroidEnv.getScreenWidth();
    /**
     * Uniform design-to-pixel factor: the smaller of the two axis ratios, so the whole canvas fits
     * and the other axis gets spare room. Example: a 1080x1920 screen with a 60 px status bar
     * gives 1080/720 = 1.5 and 1860/1280 = 1.453125, so scale is 1.453125 and is limited by
     * height.
     */
    private static final float scale = Math.min(screenWidth / 720.0f, contentHeight / 1280.0f);

    /**
     * Taken from the context in the constructor and used by loadDrawables and initViews.
     */
    private Resources resources;

    // Page A
    private Drawable indicatorSelected, indicatorNormal, skipButton;
    /**
     * Drawables for pages A to D, which are pager pages 0 to 3; they are loaded in loadDrawables,
     * set as view backgrounds in initViews and released in destroy.
     */
    private Drawable wordingA, phoneA, cloudA, refreshA, bookmarkA, bookA, syncingA, trueA, syncDoneA;
    private Drawable wordingB, roadB, roadLineB, carB, people01B, people02B, people03B;
    private Drawable wordingC, gift01C, gift02C, coinC, couponC, coupon02C, ribbonC, ribbon02C;
    private Drawable peopleD, wordingD, bgD, redD, greyD, blueD, greenD, yellowD, chatButton, qqButton;

    /**
     * Holds the four pages in the order A, B, C, D; its current page index, 0 to 3, drives
     * onKeyUp.
     */
    private QBViewPager viewPager;
    /**
     * One view per drawable; the letter suffix matches the page each view is added to in
     * initViews.
     */
    private QBView wordingAView, phoneAView, cloudAView, refreshAView,
            bookmarkAView, bookAView, syncingAView, trueAView, syncDoneAView;
    private QBView wordingBView, roadBView, roadLineBView, carBView,
            people01BView, people02BView, people03BView;
    private QBView wordingCView, gift01CView, gift02CView, coinCView, couponCView,
            coupon02CView, ribbonCView, ribbon02CView;
    private QBView peopleDView, wordingDView, bgDView, redDView, greyDView,
            blueDView, greenDView, yellowDView, chatButtonView, qqButtonView;

    /**
     * Kept so onPageSwitched can hide page A when moving to page 1 and animatePage0 can fade it
     * back in; it starts invisible.
     */
    private QBFrameLayout pageA;
    /**
     * Set by onPageSwitched on a 1-to-0 or 2-to-3 switch and cleared by any other switch.
     */
    private boolean inTransition = false;

    /**
     * Page B's road animation, created once on the first animatePage1 and reused; it is ended when
     * page 1 is left and in destroy.
     */
    private ValueAnimator animator;
    /**
     * Created on the first chat or QQ click and shared by both buttons; while it is still null,
     * onActivityResult and onAccountReturn do nothing.
     */
    private LoginHelper loginHelper;

    private QBView skipButtonView;

    /**
     * Set only by the chat button, and cleared by onAccountReturn, so that method acts once per
     * chat login attempt.
     */
    private boolean waitingForLogin = false;

    public SplashView(Context context)
    {
        super(context);

        resources = context.getResources();

        // White backing behind the pages; setFocusable lets this view take focus so D-pad keys can
        // reach onKeyUp.
        setBackgroundColor(Color.WHITE);
        setFocusable(true);
    }

    /**
     * Maps a design x to a screen x: it scales the value and, when the height limits scale, adds
     * half the spare width so the canvas is centred horizontally. With the 1080x1920 example, 360
     * scales to 523; adding (1080 - 1046.25)/2 = 16.875 gives 539.875, truncated to 539.
     */
    private int toScreenX(int value)
    {
        int ret = (int) (value * scale);
        // The equality holds exactly when scale came from the height ratio, since both sides are
        // the same float expression.
        if (scale == contentHeight / 1280.0f)
            ret = (int)(ret + (screenWidth - 720.0f * scale) / 2);

        return ret;
    }

    /**
     * Mirror of toScreenX for y: the vertical centring offset is added only when the width limits
     * scale. In the 1080x1920 example scale comes from the height, so y = 560 becomes just
     * (int)(560 * 1.453125) = 813.
     */
    private int toScreenY(int value)
    {
        int ret = (int) (value * scale);
        if (scale == screenWidth / 720f)
            ret = (int)(ret + (contentHeight - 1280.0f * scale) / 2);

        return ret;
    }

    /**
     * Scales a design length with no centring offset; used for view sizes and for the translation
     * targets passed to ViewPropertyAnimator.
     */
    int scale(int value)
    {
        return (int) (value * scale);
    }

    /**
     * Converts a frame count at 24 frames per second to milliseconds using integer division: 48
     * frames gives 2000 ms, 12 gives 500, 7 gives 291 and 1 gives 41.
     */
    private static int framesToMillis(int frame)
    {
        return frame * 1000 / 24;
    }

    /**
     * Plays page A: it fades the page in and spins the refresh icon once, then swaps the cloud
     * group for the tick and done label, while the bookmark and book drop one after another. The
     * views are reset first so the sequence replays the same way each time page 0 is shown.
     */
    private void animatePage0()
    {
        fadeIn(pageA, 1000);

        // Resets state left by a previous run: the tick and done label must start hidden, and the
        // cloud group, which the last run faded to alpha 0, is restored to full alpha and zero
        // rotation.
        trueAView.setVisibility(View.INVISIBLE);
        syncDoneAView.setVisibility(View.INVISIBLE);

        // cloud
        cloudAView.setVisibility(View.VISIBLE);
        refreshAView.setVisibility(View.VISIBLE);
        syncingAView.setVisibility(View.VISIBLE);

        ViewHelper.setAlpha(cloudAView, 1.0f);
        ViewHelper.setAlpha(refreshAView, 1.0f);
        ViewHelper.setAlpha(syncingAView, 1.0f);
        ViewHelper.setRotation(refreshAView, 0.0f);

        // The spin starts after 300 ms and lasts 2000 ms (48 frames). Only when it ends does the
        // end action fade the tick and done label in over 150 ms and the cloud, icon and label out
        // over 100 ms.
        ViewPropertyAnimator.animate(refreshAView).
                rotation(360.0f).setDuration(framesToMillis(48)).setStartDelay(300).withEndAction(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fadeIn(trueAView, 150);
                        fadeIn(syncDoneAView, 150);

                        fadeOut(cloudAView, 100);
                        fadeOut(refreshAView, 100);
                        fadeOut(syncingAView, 100);
                    }
                }
        ).start();

        // rise & fade
        bookmarkAView.setVisibility(View.VISIBLE);
        // Re-placing the bookmark puts it back above the top edge, at design top-left (326, -168),
        // because its end action left it hidden where the last drop ended. The animation then sets
        // its translation to 380 scaled units over 1000 ms.
        layoutView(bookmarkAView, 360, -112, 68, 112);
        ViewPropertyAnimator.animate(bookmarkAView)
                .translationY(scale(380)).setDuration(framesToMillis(24)).setStartDelay(300).withEndAction(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bookmarkAView.setVisibility(View.INVISIBLE);
                    }
                }
        ).start();

        // Same drop for the book, started at 1000 ms so it follows the bookmark, which starts at
        // 300 ms.
        bookAView.setVisibility(View.VISIBLE);
        layoutView(bookAView, 360, -111, 88, 111);
        ViewPropertyAnimator.animate(bookAView)
                .translationY(scale(380)).setDuration(framesToMillis(24)).setStartDelay(1000).withEndAction(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bookAView.setVisibility(View.INVISIBLE);
                    }
                }
        ).start();
    }

    /**
     * Returns page B to its starting state: the three people shrunk to nothing and the road line
     * back at its laid-out place, so animatePage1 can pop them in again. onPageSwitched also calls
     * it when switching to pages 0 and 2.
     */
    private void resetPage2()
    {
        ViewHelper.setScaleX(people03BView, 0f);
        ViewHelper.setScaleY(people03BView, 0f);
        ViewHelper.setScaleX(people01BView, 0f);
        ViewHelper.setScaleY(people01BView, 0f);
        ViewHelper.setScaleX(people02BView, 0f);
        ViewHelper.setScaleY(people02BView, 0f);
        // A design centre of (360, 700) with size 2379 x 928 gives top-left (-829, 236), the point
        // the road animator starts from at value 0.
        layoutView(roadLineBView, 360, 700, 2379, 928);
    }

    /**
     * Plays page B: it slides the road line diagonally and pops the three people in one by one,
     * from scale 0 to 1.2 and then back to 1.
     */
    private void animatePage1()
    {
        resetPage2();

        // road
        if (animator == null)
        {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setEvaluator(new FloatEvaluator());
            animator.setRepeatMode(1);
            animator.setRepeatCount(-1);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    // An animated value from 0 to 1 moves the line's top-left from design (-829,
                    // 236) to (-1066.9, 143.2), that is 237.9 left and 92.8 up, over each 500 ms
                    // run. At 0.5 it is (-947.95, 189.6), truncated to (-947, 189) before mapping.
                    float x = (float) (-829.0 - 237.9 * (float) (Float) animator.getAnimatedValue());
                    float y = (float) (236.0 - 92.8 * (float) (Float) animator.getAnimatedValue());

                    ViewHelper.setTranslationX(roadLineBView, toScreenX((int) x));
                    ViewHelper.setTranslationY(roadLineBView, toScreenY((int) y));
                }
            }
            );
            animator.setDuration(framesToMillis(12));
        }
        animator.start();

        // people
        ViewPropertyAnimator.animate(people03BView).scaleX(1.2f).scaleY(1.2f).
            setDuration(framesToMillis(9)).setStartDelay(framesToMillis(7)).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                ViewPropertyAnimator.animate(people03BView).scaleX(1f).scaleY(1f).setDuration(framesToMillis(3)).setStartDelay(0).start();
            }
        }).start();

        ViewPropertyAnimator.animate(people01BView).scaleX(1.2f).scaleY(1.2f).
            setDuration(framesToMillis(9)).setStartDelay(framesToMillis(5)).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                ViewPropertyAnimator.animate(people01BView).scaleX(1f).scaleY(1f).setDuration(framesToMillis(3)).setStartDelay(0).start();
            }
        }).start();

        ViewPropertyAnimator.animate(people02BView).scaleX(1.2f).scaleY(1.2f).
            setDuration(framesToMillis(9)).setStartDelay(framesToMillis(9)).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                ViewPropertyAnimator.animate(people02BView).scaleX(1f).scaleY(1f).setDuration(framesToMillis(3)).setStartDelay(0).start();
            }
        }).start();
    }

    /**
     * Puts page C's coin, coupons and ribbons, on pager page 2, back at their initViews positions,
     * undoing the moves made by animatePage2.
     */
    private void layoutPage1()
    {
        layoutView(coinCView,       350, 727,  92,  93);
        layoutView(couponCView,     370, 727, 129, 102);
        layoutView(ribbonCView,     350, 727,  50,  21);
        layoutView(coupon02CView,   390, 727, 179, 163);
        layoutView(ribbon02CView,   350, 727,  44,  43);
    }

    /**
     * Plays page C: the coin, coupons and ribbons start near design (350 to 390, 727) and fly to
     * their target translations over 1000 ms with an overshoot, starting between 300 and 600 ms.
     * The targets are translations in scaled units; for example, the coin ends at scaled top-left
     * (220, 320).
     */
    private void animatePage2()
    {
        // Resets first so a replay starts from the same spot even if the previous run was cut
        // short.
        layoutPage1();

        ViewPropertyAnimator.animate(coinCView)
            .translationX(scale(220)).translationY(scale(320)).setDuration(framesToMillis(24)).setStartDelay(500)
                .setInterpolator(new OvershootInterpolator()).start();

        ViewPropertyAnimator.animate(couponCView)
            .translationY(scale(200)).setDuration(framesToMillis(24)).setInterpolator(new OvershootInterpolator()).setStartDelay(300).start();

        ViewPropertyAnimator.animate(ribbonCView)
            .translationX(scale(533)).translationY(scale(380)).setDuration(framesToMillis(24)).setStartDelay(500)
                .setInterpolator(new OvershootInterpolator()).start();

        ViewPropertyAnimator.animate(coupon02CView)
                .translationY(scale(380)).setDuration(framesToMillis(24)).setInterpolator(new OvershootInterpolator()).setStartDelay(600).start();

        ViewPropertyAnimator.animate(ribbon02CView)
            .translationX(scale(180)).translationY(scale(440)).setDuration(framesToMillis(24)).setStartDelay(600)
                .setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * Puts page D's circles and person back at their starting layout and scale, undoing
     * animatePage3; the green circle's 0.5 scale is restored by animatePage3 itself.
     */
    private void layoutPage2()
    {
        ViewHelper.setScaleX(greyDView, 0.2f);
        ViewHelper.setScaleY(greyDView, 0.2f);
        layoutView(yellowDView,     360, 560,  44,  44);
        layoutView(redDView,        360, 560, 332, 332);
        ViewHelper.setScaleX(redDView, 0.3f);
        ViewHelper.setScaleY(redDView, 0.3f);
        // layoutView changes only translation and layout params, so setting the blue scale before
        // laying it out gives the same result as setting it after.
        ViewHelper.setScaleX(blueDView, 0.4f);
        ViewHelper.setScaleY(blueDView, 0.4f);
        layoutView(blueDView,       360, 560, 202, 202);
        layoutView(greenDView,      360, 560, 100, 100);
        layoutView(peopleDView,     300, 860, 315, 400);
    }

    /**
     * Plays page D: the grey disc grows, the yellow dot moves, and the red, blue and green circles
     * each move and grow to full size over 500 ms after 41 ms. The person then slides up from 541
     * ms. The four ValueAnimators are created anew on each call and are not kept in fields.
     */
    private void animatePage3()
    {
        layoutPage2();

        // Grey grows from the 0.2 set by layoutPage2 to 1, and the yellow dot's translation goes
        // from design top 538 to 180 scaled units, both over 500 ms after a 41 ms delay.
        ViewPropertyAnimator.animate(greyDView).scaleX(1f).scaleY(1f).setDuration(framesToMillis(12)).setStartDelay(framesToMillis(1)).start();
        ViewPropertyAnimator.animate(yellowDView).translationY(scale(180)).setDuration(framesToMillis(12)).setStartDelay(framesToMillis(1)).start();

        // moving
        ValueAnimator animator1 = ValueAnimator.ofFloat(0f, 1f);
        animator1.setEvaluator(new FloatEvaluator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    // At value 0 the red circle sits at design top-left (194, 394), exactly where
                    // layoutView(360, 560, 332, 332) put it, so it does not jump. At value 1 it
                    // reaches (-106, -66) and its scale goes from 0.3 to 1.
                    float x = 194 - (float) (Float) animator.getAnimatedValue() * 300;
                    float y = 394 - (float) (Float) animator.getAnimatedValue() * 460;

                    ViewHelper.setTranslationX(redDView, toScreenX((int) x));
                    ViewHelper.setTranslationY(redDView, toScreenY((int) y));

                    ViewHelper.setScaleX(redDView, 0.3f + (Float) animator.getAnimatedValue() * 0.7f);
                    ViewHelper.setScaleY(redDView, 0.3f + (Float) animator.getAnimatedValue() * 0.7f);
                }
            }
            );
        // Every animator in this method runs for 12 frames (500 ms); only the person's start delay
        // differs.
        animator1.setDuration(framesToMillis(12));
        animator1.setStartDelay(framesToMillis(1));
        animator1.start();

        ValueAnimator animator3 = ValueAnimator.ofFloat(0f, 1f);
        animator3.setEvaluator(new FloatEvaluator());
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                // Blue runs from its laid-out top-left (259, 459) to (619, 259) while its scale
                // goes from 0.4 to 1.
                float x = 259 + (float) (Float) animator.getAnimatedValue() * 360;
                float y = 459 - (float) (Float) animator.getAnimatedValue() * 200;

                ViewHelper.setTranslationX(blueDView, toScreenX((int) x));
                ViewHelper.setTranslationY(blueDView, toScreenY((int) y));

                ViewHelper.setScaleX(blueDView, 0.4f + (Float) animator.getAnimatedValue() * 0.6f );
                ViewHelper.setScaleY(blueDView, 0.4f + (Float) animator.getAnimatedValue() * 0.6f);
            }
        }
        );
        animator3.setDuration(framesToMillis(12));
        animator3.setStartDelay(framesToMillis(1));
        animator3.start();

        // Restores the green circle's starting scale here because layoutPage2 does not.
        ViewHelper.setScaleX(greenDView, 0.5f);
        ViewHelper.setScaleY(greenDView, 0.5f);

        ValueAnimator animator5 = ValueAnimator.ofFloat(0f, 1f);
        animator5.setEvaluator(new FloatEvaluator());
        animator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                // Green runs from its laid-out top-left (310, 510) to (50, 710), with scale going
                // from 0.5 to 1.
                float x = 310 - (float) (Float) animator.getAnimatedValue() * 260;
                float y = 510 + (float) (Float) animator.getAnimatedValue() * 200;

                ViewHelper.setTranslationX(greenDView, toScreenX((int) x));
                ViewHelper.setTranslationY(greenDView, toScreenY((int) y));

                ViewHelper.setScaleX(greenDView, 0.5f + (Float) animator.getAnimatedValue() * 0.5f);
                ViewHelper.setScaleY(greenDView, 0.5f + (Float) animator.getAnimatedValue() * 0.5f);
            }
        }
        );
        animator5.setDuration(framesToMillis(12));
        animator5.setStartDelay(framesToMillis(1));
        animator5.start();

        ValueAnimator animator7 = ValueAnimator.ofFloat(0f, 1f);
        animator7.setEvaluator(new FloatEvaluator());
        animator7.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                // The person runs from its laid-out top-left (143, 660) to (241, 283). Its
                // 13-frame (541 ms) delay equals the circles' 1-frame delay plus their 12-frame
                // run, so it moves once they stop.
                float x = 143 + (float) (Float) animator.getAnimatedValue() * 98;
                float y = 660 - (float) (Float) animator.getAnimatedValue() * 377;

                ViewHelper.setTranslationX(peopleDView, toScreenX((int) x));
                ViewHelper.setTranslationY(peopleDView, toScreenY((int) y));
            }
        }
        );
        animator7.setDuration(framesToMillis(12));
        animator7.setStartDelay(framesToMillis(13));
        animator7.start();
    }

    /**
     * Fetches every drawable from resources. As written it always returns true, so prepare
     * continues unless a lookup throws.
     */
    private boolean loadDrawables()
    {
        indicatorSelected = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_indicator_selected);
        indicatorNormal = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_indicator_normal);
        skipButton = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_button_skip_new);

        wordingA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_wording);
        phoneA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_phone);
        cloudA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_cloud);
        refreshA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_refresh);
        bookmarkA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_bookmark);
        bookA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_book);
        syncingA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_tongbuzhong);
        trueA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_true);
        syncDoneA = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_a_tongbuwangcheng);

        wordingB = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_b_wording);
        roadB = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_b_rode);
        roadLineB = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_b_rode_line);
        carB = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_b_car);
        people01B = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_b_people01);
        people02B = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_b_people02);
        people03B = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_b_people03);

        wordingC = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_c_wording);
        gift01C = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_c_gift01);
        gift02C = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_c_gift02);
        coinC = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_c_coin);
        couponC = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_c_coupon);
        coupon02C = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_c_coupon02);
        ribbonC = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_c_ribbon);
        ribbon02C = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_c_ribbon02);

        peopleD = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_d_people);
        wordingD = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_d_wording);
        bgD = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_d_bg);
        redD = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_d_red);
        greyD = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_d_grey);
        blueD = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_d_bule);
        greenD = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_d_green);
        yellowD = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_d_yellow);

        chatButton = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_btn_chat);
        qqButton = resources.getDrawable(com.tencent.mtt.x86.R.drawable.splash_btn_qq);

        return true;
    }

    /**
     * Builds the four pages and the skip button. It must run after loadDrawables because each view
     * takes a loaded drawable as its background. Views are added in drawing order, so later ones
     * in each page draw over earlier ones.
     */
    private void initViews()
    {
        BrowserEngine.getInstance().prepareAccount();
        Context context = getContext();

        viewPager = new QBViewPager(context);

        viewPager.setOnPageChangeListener((OnPageChangeListener)this);
        viewPager.setOnPageSwitchListener((OnPageSwitchListener)this);

        viewPager.setIndicatorVisible(true);
        viewPager.setIndicatorSelectedDrawable(indicatorSelected);
        viewPager.setIndicatorNormalDrawable(indicatorNormal);
        // With looping and over-scroll off, the pager stays within pages 0 to 3, the same range
        // onKeyUp keeps to.
        viewPager.setLoopEnabled(false);

        viewPager.setOverScrollEnabled(false);

        // The indicator offset is read from a dimension resource referenced by its numeric id.
        int offset = resources.getDimensionPixelOffset(2131559337);
        viewPager.setIndicatorOffset(offset);

        pageA = new QBFrameLayout(getContext());
        // Page A starts hidden; fadeIn in animatePage0 shows it once onShow runs.
        pageA.setVisibility(INVISIBLE);

        wordingAView = new QBView(context);
        wordingAView.setBackgroundDrawable(wordingA);
        layoutView(wordingAView, 360, 1080, 459, 219);
        pageA.addView(wordingAView);

        phoneAView = new QBView(context);
        phoneAView.setBackgroundDrawable(phoneA);
        layoutView(phoneAView, 360, 600, 828, 782);
        pageA.addView(phoneAView);

        bookmarkAView = new QBView(context);
        bookmarkAView.setBackgroundDrawable(bookmarkA);
        layoutView(bookmarkAView, 360, -112, 68, 112);
        pageA.addView(bookmarkAView);

        bookAView = new QBView(context);
        bookAView.setBackgroundDrawable(bookA);
        layoutView(bookAView, 360, -111, 88, 111);
        pageA.addView(bookAView);

        cloudAView  = new QBView(context);
        cloudAView.setBackgroundDrawable(cloudA);
        layoutView(cloudAView, 360, 425, 221, 141);
        pageA.addView(cloudAView);

        refreshAView = new QBView(context);
        refreshAView.setBackgroundDrawable(refreshA);
        layoutView(refreshAView, 360, 425, 55, 57);
        pageA.addView(refreshAView);

        syncingAView = new QBView(context);
        syncingAView.setBackgroundDrawable(syncingA);
        layoutView(syncingAView, 360, 525, 93, 31);
        pageA.addView(syncingAView);

        trueAView = new QBView(context);
        trueAView.setBackgroundDrawable(trueA);
        layoutView(trueAView, 360, 415, 161, 161);
        pageA.addView(trueAView);
        // The tick and done label start hidden; the end action of the refresh spin fades them in.
        trueAView.setVisibility(INVISIBLE);

        syncDoneAView = new QBView(context);
        syncDoneAView.setBackgroundDrawable(syncDoneA);
        layoutView(syncDoneAView, 360, 525, 127, 32);
        pageA.addView(syncDoneAView);
        syncDoneAView.setVisibility(INVISIBLE);

        QBFrameLayout pageB = new QBFrameLayout(getContext());

        wordingBView = new QBView(context);
        wordingBView.setBackgroundDrawable(wordingB);
        layoutView(wordingBView, 360, 1080, 509, 219);
        pageB.addView(wordingBView);

        roadBView = new QBView(context);
        roadBView.setBackgroundDrawable(roadB);
        layoutView(roadBView, 360, 700, 828, 536);
        pageB.addView(roadBView);

        roadLineBView = new QBView(context);
        roadLineBView.setBackgroundDrawable(roadLineB);
        layoutView(roadLineBView, 360, 700, 2379, 928);
        pageB.addView(roadLineBView);

        carBView = new QBView(context);
        carBView.setBackgroundDrawable(carB);
        layoutView(carBView, 360, 700, 430, 241);
        pageB.addView(carBView);

        people03BView = new QBView(context);
        people03BView.setBackgroundDrawable(people03B);
        layoutView(people03BView, 139, 370, 185, 211);
        pageB.addView(people03BView);

        people01BView = new QBView(context);
        people01BView.setBackgroundDrawable(people01B);
        layoutView(people01BView, 407, 300, 283, 327);
        pageB.addView(people01BView);

        people02BView = new QBView(context);
        people02BView.setBackgroundDrawable(people02B);
        layoutView(people02BView, 607, 480, 168, 195);
        pageB.addView(people02BView);

        // The people start at scale 0, so they stay invisible until animatePage1 pops them in.
        ViewHelper.setScaleX(people03BView, 0f);
        ViewHelper.setScaleY(people03BView, 0f);
        ViewHelper.setScaleX(people01BView, 0f);
        ViewHelper.setScaleY(people01BView, 0f);
        ViewHelper.setScaleX(people02BView, 0f);
        ViewHelper.setScaleY(people02BView, 0f);

        QBFrameLayout pageC = new QBFrameLayout(getContext());

        wordingCView = new QBView(context);
        wordingCView.setBackgroundDrawable(wordingC);
        layoutView(wordingCView, 360, 1080, 459, 219);
        pageC.addView(wordingCView);

        gift01CView = new QBView(context);
        gift01CView.setBackgroundDrawable(gift01C);
        layoutView(gift01CView, 360, 600, 302, 111);
        pageC.addView(gift01CView);

        coinCView = new QBView(context);
        coinCView.setBackgroundDrawable(coinC);
        layoutView(coinCView, 350, 727, 92, 93);
        pageC.addView(coinCView);

        couponCView = new QBView(context);
        couponCView.setBackgroundDrawable(couponC);
        layoutView(couponCView, 370, 727, 129, 102);
        pageC.addView(couponCView);

        coupon02CView = new QBView(context);
        coupon02CView.setBackgroundDrawable(coupon02C);
        layoutView(coupon02CView, 390, 727, 179, 163);
        pageC.addView(coupon02CView);

        ribbonCView = new QBView(context);
        ribbonCView.setBackgroundDrawable(ribbonC);
        layoutView(ribbonCView, 350, 727, 50, 21);
        pageC.addView(ribbonCView);

        ribbon02CView = new QBView(context);
        ribbon02CView.setBackgroundDrawable(ribbon02C);
        layoutView(ribbon02CView, 350, 727, 44, 43);
        pageC.addView(ribbon02CView);

        gift02CView = new QBView(context);
        gift02CView.setBackgroundDrawable(gift02C);
        // Added last on page C, so gift02 draws over the coin, coupons and ribbons stacked near
        // its centre until they move away.
        layoutView(gift02CView, 390, 727, 383, 261);
        pageC.addView(gift02CView);

        QBFrameLayout pageD = new QBFrameLayout(getContext());

        greyDView = new QBView(context);
        greyDView.setBackgroundDrawable(greyD);
        layoutView(greyDView, 363, 540, 285, 285);
        pageD.addView(greyDView);
        ViewHelper.setScaleX(greyDView, 0.2f);
        ViewHelper.setScaleY(greyDView, 0.2f);

        peopleDView = new QBView(context);
        peopleDView.setBackgroundDrawable(peopleD);
        layoutView(peopleDView, 300, 860, 315, 400);
        pageD.addView(peopleDView);

        bgDView = new QBView(context);
        bgDView.setBackgroundDrawable(bgD);
        layoutView(bgDView, 362, 800, 828, 519);
        pageD.addView(bgDView);

        wordingDView = new QBView(context);
        wordingDView.setBackgroundDrawable(wordingD);
        layoutView(wordingDView, 360, 975, 621, 73);
        pageD.addView(wordingDView);

        chatButtonView = new QBView(context);
        chatButtonView.setBackgroundDrawable(chatButton);
        layoutView(chatButtonView, 180, 1125, 336, 112);
        // Both login buttons and the skip button send their clicks to onClick, which tells them
        // apart by view identity.
        chatButtonView.setOnClickListener(this);
        pageD.addView(chatButtonView);

        qqButtonView= new QBView(context);
        qqButtonView.setBackgroundDrawable(qqButton);
        layoutView(qqButtonView, 540, 1125, 336, 112);
        qqButtonView.setOnClickListener(this);
        pageD.addView(qqButtonView);

        yellowDView = new QBView(context);
        yellowDView.setBackgroundDrawable(yellowD);
        layoutView(yellowDView, 360, 560, 44, 44);
        pageD.addView(yellowDView);

        greenDView = new QBView(context);
        greenDView.setBackgroundDrawable(greenD);
        layoutView(greenDView, 360, 560, 100, 100);
        pageD.addView(greenDView);
        ViewHelper.setScaleX(greenDView, 0.5f);
        ViewHelper.setScaleY(greenDView, 0.5f);

        blueDView = new QBView(context);
        blueDView.setBackgroundDrawable(blueD);
        layoutView(blueDView, 360, 560, 202, 202);
        pageD.addView(blueDView);
        ViewHelper.setScaleX(blueDView, 0.4f);
        ViewHelper.setScaleY(blueDView, 0.4f);

        // The red circle is added last on page D, so it draws over every other view there.
        redDView = new QBView(context);
        redDView.setBackgroundDrawable(redD);
        layoutView(redDView, 360, 560, 332,  332);
        pageD.addView(redDView);
        ViewHelper.setScaleX(redDView, 0.3f);
        ViewHelper.setScaleY(redDView, 0.3f);

        // This page order fixes the indices 0 to 3 used by onPageSwitched and onKeyUp.
        viewPager.addPage(pageA);
        viewPager.addPage(pageB);
        viewPager.addPage(pageC);
        viewPager.addPage(pageD);

        addView(viewPager);

        skipButtonView = new QBView(context);
        skipButtonView.setBackgroundDrawable(skipButton);
        skipButtonView.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // The top margin includes the status bar height, so the button sits just below it at the
        // top-right corner.
        params.topMargin = SkinStrings.getDimensionPixelSize(2131559340) + SplashController.getStatusBarHeight();
        params.rightMargin = SkinStrings.getDimensionPixelSize(2131559341);
        addView(skipButtonView, params);
    }

    /**
     * Positions a view by its design centre. It converts (x, y) to the top-left corner, maps that
     * through toScreenX and toScreenY into a translation, and sizes the view with scale().
     * Example: a wording view centred at (360, 1080) with size 459 x 219 gets top-left (131, 971),
     * since integer division gives 229 and 109. Scale, alpha and visibility are left untouched.
     */
    private void layoutView(View view, int x, int y, int width, int height)
    {
        x = x - width / 2;
        y = y - height / 2;

        ViewHelper.setTranslationX(view, toScreenX(x));
        // The position is held in translation rather than layout margins, so the animations can
        // move views by changing the same translation values.
        ViewHelper.setTranslationY(view, toScreenY(y));

        // Sizes use scale() without the centring offset; for example, width 459 at scale 1.453125
        // becomes 666 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scale(width), scale(height));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Loads drawables, builds the views and then calls onViewsReady, in that order because the
     * views need the drawables. WXApiHelper.canUseWXFastLogin is called on a new thread, and its
     * result is not read here.
     */
    @Override
    public boolean prepare()
    {
        if (! loadDrawables())
            return false;

        initViews();
        onViewsReady();

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                WXApiHelper.getInstance().canUseWXFastLogin();
            }
        }).start();

        return true;
    }

    @Override
    public boolean isReady()
    {
        // Always reports ready, since prepare builds everything synchronously.
        return true;
    }

    @Override
    protected void destroy()
    {
        // Releases in this order: it stops the road animator, unhooks drawables from the pager and
        // every view, clears each drawable's callback and field, and then detaches the login
        // listener.
        super.destroy();

        if (animator != null)
            animator.end();

        // If destroy runs before initViews, the first null view throws. The exception is swallowed
        // and the remaining releases are skipped, but the login listener below is still cleared.
        try
        {
            viewPager.setIndicatorSelectedDrawable((Drawable) null);
            viewPager.setIndicatorNormalDrawable((Drawable) null);

            wordingAView.setBackgroundDrawable(null);
            phoneAView.setBackgroundDrawable(null);
            bookmarkAView.setBackgroundDrawable(null);
            bookAView.setBackgroundDrawable(null);
            cloudAView.setBackgroundDrawable(null);
            refreshAView.setBackgroundDrawable(null);
            syncingAView.setBackgroundDrawable(null);
            trueAView.setBackgroundDrawable(null);
            syncDoneAView.setBackgroundDrawable(null);

            wordingBView.setBackgroundDrawable(null);
            roadBView.setBackgroundDrawable(null);
            roadLineBView.setBackgroundDrawable(null);
            carBView.setBackgroundDrawable(null);
            people03BView.setBackgroundDrawable(null);
            people01BView.setBackgroundDrawable(null);
            people02BView.setBackgroundDrawable(null);

            wordingCView.setBackgroundDrawable(null);
            gift01CView.setBackgroundDrawable(null);
            coinCView.setBackgroundDrawable(null);
            couponCView.setBackgroundDrawable(null);
            ribbonCView.setBackgroundDrawable(null);
            coupon02CView.setBackgroundDrawable(null);
            ribbon02CView.setBackgroundDrawable(null);
            gift02CView.setBackgroundDrawable(null);

            greyDView.setBackgroundDrawable(null);
            peopleDView.setBackgroundDrawable(null);
            bgDView.setBackgroundDrawable(null);
            wordingDView.setBackgroundDrawable(null);
            chatButtonView.setBackgroundDrawable(null);
            qqButtonView.setBackgroundDrawable(null);

            yellowDView.setBackgroundDrawable(null);
            greenDView.setBackgroundDrawable(null);
            blueDView.setBackgroundDrawable(null);
            redDView.setBackgroundDrawable(null);

            skipButtonView.setBackgroundDrawable(null);

            indicatorSelected = releaseDrawable(indicatorSelected);
            indicatorNormal = releaseDrawable(indicatorNormal);

            wordingA = releaseDrawable(wordingA);
            phoneA = releaseDrawable(phoneA);
            cloudA = releaseDrawable(cloudA);
            refreshA = releaseDrawable(refreshA);
            bookmarkA = releaseDrawable(bookmarkA);
            bookA = releaseDrawable(bookA);
            syncingA = releaseDrawable(syncingA);
            trueA = releaseDrawable(trueA);
            syncDoneA = releaseDrawable(syncDoneA);

            wordingB = releaseDrawable(wordingB);
            roadB = releaseDrawable(roadB);
            roadLineB = releaseDrawable(roadLineB);
            carB = releaseDrawable(carB);
            people01B = releaseDrawable(people01B);
            people02B = releaseDrawable(people02B);
            people03B = releaseDrawable(people03B);

            wordingC = releaseDrawable(wordingC);
            gift01C = releaseDrawable(gift01C);
            gift02C = releaseDrawable(gift02C);
            coinC = releaseDrawable(coinC);
            couponC = releaseDrawable(couponC);
            coupon02C = releaseDrawable(coupon02C);
            ribbonC = releaseDrawable(ribbonC);
            ribbon02C = releaseDrawable(ribbon02C);

            peopleD = releaseDrawable(peopleD);
            wordingD = releaseDrawable(wordingD);
            bgD = releaseDrawable(bgD);
            redD = releaseDrawable(redD);
            greyD = releaseDrawable(greyD);
            blueD = releaseDrawable(blueD);
            greenD = releaseDrawable(greenD);
            yellowD = releaseDrawable(yellowD);
            chatButton = releaseDrawable(chatButton);
            qqButton = releaseDrawable(qqButton);
            skipButton = releaseDrawable(skipButton);
        }
        catch (Exception e)
        {

        }

        if (loginHelper != null)
            loginHelper.setLoginListener((LoginManager.LoginListener)null);
    }

    /**
     * Clears the drawable's callback so it no longer refers back to a view. It returns null so the
     * caller can clear its field in the same statement.
     */
    Drawable releaseDrawable(Drawable drawable)
    {
        if (drawable != null)
          drawable.setCallback(null);

        return null;
    }

    /**
     * Empties the list before collecting, so focus search sees only focusables under this view and
     * anything gathered before this call is dropped.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode)
    {
        views.clear();
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * Handles D-pad navigation: centre finishes the splash only on the last page (3), and left and
     * right step one page within 0 to 3. These three keys return true even when nothing changes;
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret = true;

        int current = viewPager.getCurrentPage();

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            if (current == 3)
                SplashController.getInstance().getCallback().onSplashFinished();
        }
        else if (keyCode  == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            if (current > 0)
            {
                viewPager.setCurrentPage(current - 1);
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            if (current < 3)
            {
                viewPager.setCurrentPage(current + 1);
            }
        }
        else
            ret = super.onKeyUp(keyCode, event);

        return ret;
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageSwitchStarted(int arg0, int arg1)
    {
    }

    /**
     * Replays the newly shown page's animation after resetting its neighbours; views on pages that
     * are neither reset nor played keep their last state.
     */
    @Override
    public void onPageSwitched(int newPage, int oldPage)
    {
        // A switch reported for the same page does nothing.
        if (newPage != oldPage)
        {
            if (newPage == 1 && oldPage == 0)
            {
                // Moving from page 0 to page 1 hides page A; animatePage0 fades it in again on
                // return.
                if (pageA != null)
                   pageA.setVisibility(INVISIBLE);
            }

            // Example: a 2-to-3 switch sets the flag and plays page D, and an immediate second
            // 2-to-3 returns below without any reset. A following 3-to-2 clears the flag, so the
            // next 2-to-3 plays again.
            if ((newPage == 0 && oldPage == 1) || (newPage == 3 && oldPage == 2))
            {
                // ignore the repeated callback for the same switch
                if (inTransition)
                    return;
                else
                    inTransition = true;
            }
            else
                inTransition = false;

            // Leaving page 1 stops the road animator; animatePage1 restarts it on the next visit.
            if (animator != null && oldPage == 1)
            {
                animator.end();
            }

            // Resets before playing: page 0 resets page B, page 1 resets page C, page 2 resets
            // pages B and D, and page 3 resets page C. Each animatePage method then resets its own
            // page's moving views.
            if (newPage == 0)
            {
                resetPage2();
                animatePage0();
            }
            else if (newPage == 1)
            {
                layoutPage1();
                animatePage1();
            }
            else if (newPage == 2)
            {
                resetPage2();
                layoutPage2();
                animatePage2();
            }
            else if (newPage == 3)
            {
                layoutPage1();
                animatePage3();
            }
        }
    }

    @Override
    public void onShow()
    {
        super.onShow();

        // Starts page A's sequence when the splash is first shown; later visits to page 0 replay
        // it through onPageSwitched.
        animatePage0();
    }

    @Override
    public void onPageReady(int arg0)
    {
    }

    /**
     * The chat and QQ buttons share one lazily created LoginHelper, registered with this view as
     * its listener. Only the chat path sets waitingForLogin, which onAccountReturn later consumes.
     * The skip button finishes the splash at once.
     */
    @Override
    public void onClick(View v)
    {
        if (v == chatButtonView)
        {
            if (loginHelper == null)
            {
                Context context = getContext();
                loginHelper = new LoginHelper(context);
                loginHelper.setLoginListener(this);
                loginHelper.prepare();
            }

            // Set before the login starts so onAccountReturn sees it when the user comes back.
            waitingForLogin = true;
            loginHelper.startChatLogin();
        }
        else if (v == qqButtonView)
        {
            if (loginHelper == null)
            {
                Context context = getContext();
                loginHelper = new LoginHelper(context);
                loginHelper.setLoginListener(this);
                loginHelper.prepare();
            }

            loginHelper.startQQLogin();
        }
        else if (v == skipButtonView)
        {
            SplashController.getInstance().getCallback().onSplashFinished();
        }
    }

    /**
     * Sets alpha to 0 at once so the view starts transparent, then animates it to 1 over the given
     * milliseconds. The start action makes the view visible, so a view hidden by fadeOut reappears
     * as the fade begins.
     */
    public void fadeIn(final View targetView, int during)
    {
        ViewHelper.setAlpha(targetView, 0.0f);
        ViewPropertyAnimator.animate(targetView).
                alpha(1.0f).setDuration(during).withStartAction(new Runnable()
        {
            @Override
            public void run()
            {
                targetView.setVisibility(VISIBLE);
            }
        }).start();
    }

    /**
     * Animates alpha to 0 and hides the view when done. Alpha stays at 0, so callers reset it:
     * animatePage0 sets it back to 1, and fadeIn sets it to 0 and animates to 1.
     */
    public void fadeOut(final View targetView, int during)
    {
        ViewPropertyAnimator.animate(targetView).alpha(0.0f).
                setDuration(during).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                targetView.setVisibility(INVISIBLE);
            }
        }).start();
    }

    @Override
    public void onLoginStarted()
    {

    }

    /**
     * Called by the LoginHelper through the listener registered in onClick.
     */
    @Override
    public void onLoginSucceeded(int value)
    {
        // every other result closes the splash
        if (value != -7643123)
            SplashController.getInstance().getCallback().onSplashFinished();
    }

    /**
     * Finishes the splash first, then cancels any login the account service still reports as
     * pending.
     */
    @Override
    public void onLoginFailed()
    {
        SplashController.getInstance().getCallback().onSplashFinished();
        if (BrowserEngine.getInstance().getAccountService().isLoginPending())
          BrowserEngine.getInstance().getAccountService().cancelPendingLogin();
    }

    @Override
    public void onLoginCanceled()
    {

    }

    /**
     * Forwards activity results to the LoginHelper; before either login button is pressed there is
     * none, and the result is dropped.
     */
    public void onActivityResult(int requestCode,  int resultCode, Intent data)
    {
        if (loginHelper != null)
            loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only after a chat login was started. It clears the flag first so repeated returns do
     * nothing, lets the LoginHelper handle the return, and then refreshes the account state.
     */
    public void onAccountReturn()
    {
        if (waitingForLogin)
        {
            waitingForLogin = false;
            if (loginHelper != null)
                loginHelper.onReturn();
            AccountStateManager.getInstance().update();
        }
    }
}
