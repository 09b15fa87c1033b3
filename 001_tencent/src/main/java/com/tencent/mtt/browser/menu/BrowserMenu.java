package com.tencent.mtt.browser.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The browser menu: builds a BrowserMenuView on each showing (the view registers its account
 * listeners when built and drops them when taken off the window; the menu click listeners pass
 * on from view to view) and shows it at the bottom of the main screen in a dimmed layer over the
 * activity's window. Back, the Menu key and a touch outside the menu hide it again.
 */
public class BrowserMenu {

    private static final int ANIMATION_TIME = 200;

    private static BrowserMenu sInstance;
    private static boolean sShowing = false;
    private static boolean sIsAnimation = false;

    private MenuLayer layer;
    private BrowserMenuView menuView;
    /** True while the menu was opened by the hardware Menu key: focus then starts on the first item. */
    private boolean hardMenuKey = false;

    private BrowserMenu() {
    }

    public static synchronized BrowserMenu getInstance() {
        if (sInstance == null)
            sInstance = new BrowserMenu();
        return sInstance;
    }

    public static boolean hasInstance() {
        return sInstance != null;
    }

    public static boolean isShowing() {
        return sShowing;
    }

    public static boolean getIsAnimation() {
        return sIsAnimation;
    }

    public BrowserMenuView getMenuView() {
        return menuView;
    }

    public void setHardMenuKeyState(boolean fromHardKey) {
        this.hardMenuKey = fromHardKey;
    }

    /** Shows the menu over the current activity; does nothing while it shows or with no activity. */
    public void show(boolean animated) {
        Activity current = FunctionWindowManager.getInstance().getCurrentActivity();
        if (sShowing || current == null)
            return;
        layer = new MenuLayer(current);
        BrowserMenuView previous = menuView;
        menuView = new BrowserMenuView(current);
        if (previous != null)
            menuView.menuClickListeners = previous.menuClickListeners;
        menuView.buildMenu();
        int height = ActivityUtils.isPad() ? ViewGroup.LayoutParams.WRAP_CONTENT : menuView.getItemOffsetY(1);
        layer.addView(menuView, new FrameLayout.LayoutParams(menuView.getMenuOffsetX(1), height,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        ((ViewGroup) current.getWindow().getDecorView()).addView(layer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sShowing = true;
        layer.requestFocus();
        if (hardMenuKey)
            menuView.requestFirstFocus();
        if (animated) {
            sIsAnimation = true;
            menuView.setAlpha(0f);
            menuView.animate().alpha(1f).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    sIsAnimation = false;
                }
            }).start();
        }
    }

    /** Hides the menu; with animated the menu fades out before the layer is removed. */
    public void hide(boolean animated) {
        if (!sShowing || layer == null)
            return;
        sShowing = false;
        hardMenuKey = false;
        final MenuLayer shown = layer;
        menuView.animate().cancel();
        if (animated) {
            sIsAnimation = true;
            menuView.animate().alpha(0f).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    sIsAnimation = false;
                    removeLayer(shown);
                }
            }).start();
        } else {
            sIsAnimation = false;
            removeLayer(shown);
        }
    }

    private void removeLayer(MenuLayer shown) {
        if (shown.getParent() instanceof ViewGroup)
            ((ViewGroup) shown.getParent()).removeView(shown);
    }

    /** After a rotation the menu takes the wide layout in landscape and the narrow one in portrait. */
    public void screenRotated() {
        if (menuView != null)
            menuView.setWideMode(ActivityUtils.isLandscape());
    }

    /** The dimmed layer under the menu: it takes the keys while the menu shows and closes it on an outside touch. */
    private class MenuLayer extends FrameLayout {

        MenuLayer(Context context) {
            super(context);
            setBackgroundColor(Color.argb(0x66, 0, 0, 0));
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (super.dispatchKeyEvent(event))
                return true;
            int code = event.getKeyCode();
            if ((code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_MENU) && sShowing) {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    BrowserEngine.getInstance().dismissMenu(true);
                return true;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches on the menu's own items are taken by them; only a touch outside the menu closes it.
            boolean inMenu = event.getX() >= menuView.getLeft() && event.getX() < menuView.getRight()
                    && event.getY() >= menuView.getTop() && event.getY() < menuView.getBottom();
            if (event.getAction() == MotionEvent.ACTION_DOWN && sShowing && !sIsAnimation && !inMenu)
                BrowserEngine.getInstance().dismissMenu(true);
            return true;
        }
    }
}
