/*
 * Tints the status bar area of a QbActivityBase window, and optionally a navigation-side strip, to
 * match the current skin. In overlay mode it sets translucent status and lays its own
 * TintImageView over the decor view, giving that view a colour, or a drawable plus an overlay.
 * When isLollipopTinted() holds, it instead lets the window draw system bar backgrounds and sets
 * the colour through ApiCompat. applyTheme is the entry point: it picks window flags through
 * applyWindowFlags, then picks a colour, background or overlay from the skin state. Rotation,
 * window-flag and global-layout callbacks registered in the constructor rebuild NavBarMetrics,
 * resize the strips and hide them while the window is fullscreen.
 */
package com.tencent.mtt.x86;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.MttFunctionActivity;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.utils.GraphicUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.boot.browser.splash.SplashController;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.multiwindow.libblur;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;
import com.tencent.mtt.browser.window.WindowFlagsManager;
import com.tencent.mtt.uifw2.apicompat.ApiCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One instance serves one activity. statusBarView and sideBarView are children of that activity's
 * decor view, and every setter that changes them calls bringBarsToFront so they stay above other
 * decor children.
 */
public class SystemBarTintHelper implements WindowFlagsManager.OnWindowChangedListener , ScreenRotateManager.ScreenChangeListener {
    /**
     * Read by NavBarMetrics.checkNavigationBar, and only when the platform config resource exists.
     * "1" forces no navigation bar, "0" forces one, and any other value keeps the config answer.
     */
    static String navigationBarMode = "";
    /**
     * Null until addStatusBar runs, and null again after removeStatusBar detaches it.
     * applyWindowFlags calls removeStatusBar on every pass.
     */
    TintImageView statusBarView;
    /**
     * Created only by addSideBar, which runs only when hasSideBar is true at construction.
     */
    TintImageView sideBarView;
    ViewGroup decorView;
    private ViewGroup contentView;
    private QbActivityBase.UIType pageType;
    /**
     * Gates every status-bar call in this class; the constructor sets it to true.
     */
    boolean enabled;
    boolean hasSideBar;
    /**
     * Last value passed to setVisible. isStatusBarShowing combines it with the view's own
     * visibility.
     */
    boolean statusBarVisible;
    /**
     * Stored even when no side strip exists; updateBarVisibility uses it to decide whether the
     * strip is shown.
     */
    boolean sideBarVisible;
    /**
     * Replaced on every orientation change, so sizes always come from the current configuration.
     */
    private NavBarMetrics barMetrics;
    private boolean blurred;
    private boolean dirty;
    /**
     * Built in applyWindowFlags. When run, it re-applies the theme with the pageType current at
     * that moment. updateStatusIcons posts it on focus gain when ActivityUtils.isFlyme() is true.
     */
    private Runnable refreshRunnable;

    /**
     * True while contentView carries the non-zero system UI visibility value set for light themes.
     */
    private boolean lightStatusBar = false;
    /**
     * Set when that value was cleared on focus loss or fullscreen, so applyStatusIcons knows to
     * restore it later.
     */
    private boolean lightStatusBarPending = false;

    private QbActivityBase activity;

    /**
     * Order matters here. decorView and activity must be set before NavBarMetrics and addSideBar
     * use them. applyTheme needs contentView and barMetrics ready because it may create the status
     * bar view. The layout listener re-checks fullscreen after each layout pass.
     */
    public SystemBarTintHelper(QbActivityBase activity, ViewGroup contentView) {
        this.pageType = QbActivityBase.UIType.MAIN;
        this.decorView = (ViewGroup) activity.getWindow().getDecorView();
        this.activity = activity;
        this.contentView = contentView;
        this.enabled = true;
        this.hasSideBar = false;

        this.barMetrics = new NavBarMetrics(activity, this.enabled, this.hasSideBar);
        // A side strip is kept only when NavBarMetrics reports a navigation bar height above zero.
        if(!this.barMetrics.hasNavBar())
        {
            this.hasSideBar = false;
        }
        if(this.hasSideBar)
        {
            this.addSideBar(activity, this.decorView);
        }
        // Lets children draw into any padding that setFitsSystemWindows adds, instead of being
        // clipped at it.
        contentView.setClipToPadding(false);
        ScreenRotateManager.getInstance().addScreenChangeListener(this);
        // Initial theme pass. It also runs applyWindowFlags, which creates statusBarView in
        // overlay mode.
        this.applyTheme(activity.getUIType());
        BrowserEngine.getInstance().getWindowFlagsManager().addListener(this);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateBarVisibility(SystemBarTintHelper.this.activity.getWindow());
            }
        });
    }

    /**
     * In overlay mode (useNative false) this sets translucent status, clears system bar
     * backgrounds, makes contentView fit system windows and recreates statusBarView. Native mode
     * does the reverse: it drops the view and zeroes the top padding. Both branches only edit
     * winParams, and setAttributes near the end applies the result.
     */
    private void applyWindowFlags() {
        boolean useNative = isLollipopTinted();
        Window win = this.activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (!useNative) {

            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            this.contentView.setFitsSystemWindows(true);
            if (this.enabled) {
                // Removing before adding keeps a single status strip in the decor view across
                // repeated applyTheme calls.
                removeStatusBar();
                addStatusBar(activity, decorView);
            }
            // Only when neither the vendor flags nor native colouring handle icon darkness does
            // contentView's system UI visibility decide it. lightStatusBar records which value was
            // set so applyStatusIcons can undo and redo it.
            if (!usesCustomTint()) {
                if (isLightTheme()) {
                    this.contentView.setSystemUiVisibility(67108864);
                    lightStatusBar = true;
                } else {
                    this.contentView.setSystemUiVisibility(0);
                    lightStatusBar = false;
                }
            }
        } else {
            winParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            this.contentView.setFitsSystemWindows(false);
            if (this.enabled) {
                removeStatusBar();

            }
            // Top padding left over from an earlier overlay-mode pass would otherwise push content
            // down under the natively coloured bar.
            this.contentView.setPadding(this.contentView.getPaddingLeft(), 0, this.contentView.getPaddingRight(), this.contentView.getPaddingBottom());
        }
        this.contentView.requestFitSystemWindows();
        win.setAttributes(winParams);
        // Replaced on each pass. It reads pageType when it runs, so a later setPageType or
        // applyTheme call is honoured.
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                applyTheme(pageType);
            }
        };
    }

    /**
     * FLAG_TRANSLUCENT_STATUS, which overlay mode relies on, exists from API 19.
     */
    public static boolean isTintSupported() {
        return ActivityUtils.getSdkVersion() >= 19;
    }

    /**
     * A light skin is tintable only where dark icons are available, through vendor flags or native
     * colouring. Example: SDK 19, light skin, neither vendor check true gives false, because
     * isLollipopTinted needs SDK 21.
     */
    public static boolean canTintStatusBar() {
        return isTintSupported() && (!isLightTheme() || usesCustomTint());
    }

    private static boolean usesCustomTint() {
        return isMiuiOrFlyme() || isLollipopTinted();
    }

    private static boolean isMiuiOrFlyme() {
        return ActivityUtils.isMiui() || ActivityUtils.isFlyme();
    }

    /**
     * True only on SDK 21 or later, with a light theme, and with neither vendor check true. It is
     * the switch between native colouring and the overlay view throughout the class.
     */
    private static boolean isLollipopTinted() {
        return ActivityUtils.getSdkVersion() >= 21 && isLightTheme()
                && !isMiuiOrFlyme();
    }

    /**
     * Records the flag and adjusts colour only; the view's own visibility is handled by
     * updateBarVisibility. Hiding turns off dark icons and paints the strip black. For
     * MainActivity the value is also saved in the public settings.
     */
    public void setVisible(boolean visible) {
        this.statusBarVisible = visible;
        if (!this.statusBarVisible) {
            this.setDarkStatusIcons(false, activity);
        }
        if ((this.enabled) && (!visible)) {
            this.setColor(Color.BLACK);
        }
        if (activity instanceof MainActivity) {
            BrowserEngine.getInstance().getPublicSettings().setStatusBarShown(visible);
        }
    }

    /**
     * The view is touched only if a side strip exists, but the flag is always stored for later
     * layout passes.
     */
    public void setSideBarVisible(boolean visible) {
        this.sideBarVisible = visible;
        if (this.hasSideBar) {
            this.sideBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only on the two ROMs detected by ActivityUtils.isMiui() and isFlyme(); elsewhere it
     * does nothing. The first branch reads the dark-mode flag by reflection and calls
     * setExtraFlags with value and mask, so value 0 with that mask clears it. Any reflection
     * failure is swallowed and the icons stay as they were.
     */
    public void setDarkStatusIcons(boolean darkMode, Activity activity) {
        if (ActivityUtils.isMiui()) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {

            }

        } else if (ActivityUtils.isFlyme()) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Null when the platform LayoutParams lacks this field; in that case nothing is
            // changed.
            Object value = getStaticField("android.view.WindowManager$LayoutParams", "MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            if (null != value)
            {
                int darkFlag = (Integer) value;
                setMeizuFlag(lp, darkFlag, darkMode);
                // The params object was edited directly, so setAttributes is needed for the window
                // to apply it.
                window.setAttributes(lp);
            }
        }
    }

    /**
     * Sets or clears bits in the hidden meizuFlags int of the given params. Example: existing
     * flags 0b0100 with flag 0b0001 gives 0b0101 when on and 0b0100 when off. Reflection failures
     * leave the params unchanged. The caller still has to apply them to the window.
     */
    public static void setMeizuFlag(WindowManager.LayoutParams winParams, int flag, boolean on) {
        try {
            Class<?> winParamsCls = Class.forName("android.view.WindowManager$LayoutParams");
            Field meizuFlags = winParamsCls.getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            int originFlags = (Integer)meizuFlags.getInt(winParams);
            if (on) {
                meizuFlags.set(winParams, originFlags | flag);
            } else {
                meizuFlags.set(winParams, originFlags & (~flag));
            }
        } catch (ClassNotFoundException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        } catch (NoSuchFieldException e) {

        }
    }

    /**
     * Passing the Class object as the instance works because Field.get ignores its argument for
     * static fields. Returns null when the class or field is missing or unreadable, since every
     * exception is caught.
     */
    public static Object getStaticField(final String clsName, final String fieldName) {
        Object result = null;
        try {
            Class<?> cls = Class.forName(clsName);
            Field field = cls.getDeclaredField(fieldName);
            result = field.get(cls);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Light colours get dark icons and dark colours get light ones, as judged by
     * GraphicUtils.isLightColor. It always returns true, so setColor always goes on to colour the
     * strip.
     */
    private boolean applyStatusColor(int color) {
        this.setDarkStatusIcons(GraphicUtils.isLightColor(color), this.activity);
        return true;
    }

    public void setColor(int color) {
        if ((this.enabled) && (this.applyStatusColor(color))) {
            // In native mode setViewColor ignores the view and colours the window itself.
            this.setViewColor(this.statusBarView, color);
        }
    }

    public void setBackground(Drawable background) {
        if ((this.statusBarView == null) || (!this.enabled)) {
            return;
        }
        this.statusBarView.setBackgroundDrawable(background);
        // Re-raising after each change keeps the strips above decor children that may have been
        // added since they were created.
        this.bringBarsToFront();
    }

    public void setOverlay(Drawable overlay) {
        if ((this.statusBarView == null) || (!this.enabled)) {
            return;
        }
        this.statusBarView.setOverlay(overlay);
        this.bringBarsToFront();
    }

    /**
     * The page type selects which wallpaper bitmap TintImageView.onDraw crops from.
     */
    public void setPageType(QbActivityBase.UIType pageType) {
        if ((this.statusBarView == null) || (!this.enabled)) {
            return;
        }
        this.statusBarView.setPageType(pageType);
        this.bringBarsToFront();
    }

    /**
     * In overlay mode the colour becomes the view's background, and the parent is invalidated so
     * it repaints. In native mode the window's own status bar colour is set instead.
     */
    private void setViewColor(TintImageView view, int color) {
        if (!isLollipopTinted()) {
            view.setTintColor(color);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).invalidate();
            }
            this.bringBarsToFront();
        } else {
            applyNativeColor(color);
        }
    }

    /**
     * Only views whose parent is decorView are moved, so a detached strip is never reordered.
     */
    private void bringBarsToFront() {
        if(decorView != null)
        {
            if ((this.enabled) && (this.statusBarView != null) && (this.statusBarView.getParent() == decorView)) {
                decorView.bringChildToFront(this.statusBarView);
            }

            if ((this.hasSideBar) && (this.sideBarView != null) && (this.sideBarView.getParent() == decorView)) {
                decorView.bringChildToFront(this.sideBarView);
            }
        }
    }

    /**
     * Renders the strip as it currently draws, including background, wallpaper crop and overlay,
     * into a new ARGB_8888 bitmap. Returns null when there is no strip, or before layout when
     * width or height is still zero.
     */
    public Bitmap captureStatusBar() {
        if ((this.enabled) && (this.statusBarView != null)) {
            int width = this.statusBarView.getWidth();
            int height = this.statusBarView.getHeight();
            if ((height == 0) || (width == 0)) {
                return null;
            }
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            this.statusBarView.draw(c);
            return bm;
        }
        return null;
    }

    /**
     * The capture is scaled to a quarter before libblur runs, e.g. 1080 by 64 pixels becomes 270
     * by 16. The blurred bitmap becomes the strip's background under a colour overlay, with
     * non-dark icons. If nothing can be captured, the bar is marked hidden instead.
     */
    public void applyBlurBackground() {
        Bitmap screenShot = captureStatusBar();
        if (screenShot != null) {
            int height = screenShot.getHeight();
            int width = screenShot.getWidth();
            Matrix matrx = new Matrix();
            matrx.postScale(0.25f, 0.25f);
            Bitmap bitmap = Bitmap.createBitmap(screenShot, 0, 0, width, height, matrx, true);
            libblur.getInstance().blur(bitmap, 15);
            this.setVisible(true);
            this.setDarkStatusIcons(false, this.activity);
            this.setOverlay(new ColorDrawable(0xB2000000));
            this.setBackground(new BitmapDrawable(bitmap));
            this.blurred = true;
        } else {
            this.setVisible(false);
        }
    }

    /**
     * The field is cleared only after the view is detached from its parent.
     */
    private void removeStatusBar() {
        if (this.statusBarView != null) {
            if (this.statusBarView.getParent() != null) {
                ViewGroup barParent = (ViewGroup) this.statusBarView.getParent();
                barParent.removeView(this.statusBarView);
                this.statusBarView = null;
            }
        }
    }

    /**
     * Height comes from the platform status_bar_height dimension. In landscape with a side strip,
     * a right margin equal to the navigation bar width keeps the strip clear of it. Layout params
     * are set before addView so the first measure already uses them.
     */
    private void addStatusBar(Context context, ViewGroup root) {
        this.statusBarView = new TintImageView(context, this.contentView);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.barMetrics.getStatusBarHeight());
        barParams.gravity = 48;
        if ((this.hasSideBar) && (!this.barMetrics.isPortrait())) {
            barParams.rightMargin = this.barMetrics.getNavBarWidth();
        }
        this.statusBarView.setLayoutParams(barParams);
        this.setColor(0);
        // setColor also sets icon darkness, so ending with black leaves dark icons off.
        this.setColor(Color.BLACK);
        root.addView(this.statusBarView);
        this.bringBarsToFront();
    }

    /**
     * Landscape places a full-height strip as wide as the navigation bar; portrait places a
     * full-width strip as tall as it. It starts transparent and GONE until setSideBarVisible and
     * updateBarVisibility show it.
     */
    private void addSideBar(Context context, ViewGroup root) {
        this.sideBarView = new TintImageView(context, this.contentView);
        FrameLayout.LayoutParams barParams;
        if (!this.barMetrics.isPortrait()) {
            barParams = new FrameLayout.LayoutParams(this.barMetrics.getNavBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            barParams.gravity = 5;
        } else {
            barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.barMetrics.getNavBarHeight());
            barParams.gravity = 80;
        }
        this.sideBarView.setLayoutParams(barParams);
        this.sideBarView.setBackgroundColor(0);
        this.sideBarView.setVisibility(View.GONE);
        root.addView(this.sideBarView);
        this.bringBarsToFront();
    }

    /**
     * Requests a redraw of whichever strips exist without changing their state.
     */
    public void invalidateBars() {
        if (this.sideBarView != null) {
            this.sideBarView.invalidate();
        }
        if (this.statusBarView != null) {
            this.statusBarView.invalidate();
        }
    }

    /**
     * Recomputes metrics for the new orientation, then rebuilds layout params with the same rules
     * as addSideBar and addStatusBar. Views that are not attached are left alone. Once hasSideBar
     * turns false here, nothing in this class sets it back to true.
     */
    @Override
    public void onScreenChange(Activity activity, int orientation) {
        this.barMetrics = new NavBarMetrics(activity, this.enabled, this.hasSideBar);
        if(!this.barMetrics.hasNavBar())
        {
            this.hasSideBar = false;
        }
        if(this.hasSideBar && this.sideBarView.getParent() != null)
        {
            FrameLayout.LayoutParams barParams;
            if (!this.barMetrics.isPortrait()) {
                barParams = new FrameLayout.LayoutParams(this.barMetrics.getNavBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                barParams.gravity = 5;
            } else {
                barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.barMetrics.getNavBarHeight());
                barParams.gravity = 80;
            }
            this.sideBarView.setLayoutParams(barParams);
            this.sideBarView.requestLayout();
        }
        if( this.enabled && this.statusBarView != null && this.statusBarView.getParent() != null)
        {
            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.barMetrics.getStatusBarHeight());
            barParams.gravity = 48;
            if ((this.hasSideBar) && (!this.barMetrics.isPortrait())) {
                barParams.rightMargin = this.barMetrics.getNavBarWidth();
            }
            this.statusBarView.setLayoutParams(barParams);
            this.statusBarView.requestLayout();
        }
    }

    /**
     * Resets flags and the blur marker, then takes the first matching case. A splash attached on
     * MainActivity with a type other than 7 hides the bar. A light theme on a tint-capable release
     * uses a fixed colour. The night_mode skin uses its own colour. A custom wallpaper shows the
     * wallpaper crop. Otherwise a skin drawable is used, or the bar is hidden.
     */
    public void applyTheme(QbActivityBase.UIType pageType) {
        this.pageType = pageType;
        this.applyWindowFlags();
        this.blurred = false;
        // Restores full opacity in case the strip's alpha was changed before this pass.
        if (this.statusBarView != null)
            com.tencent.mtt.uifw2.base.ui.animation.view.ViewHelper.setAlpha(this.statusBarView, 1.0f);
        if ((this.activity instanceof MainActivity) && SplashController.getInstance().getSplashManager().isAttached() && SplashController.getInstance().getSplashType() != 7) {
            this.setVisible(false);
        } else if (isLightTheme() && isTintSupported()) {
            int colorFrom = 0;
            boolean useNative = isLollipopTinted();
            // Outside grey mode the base constant is replaced in native mode, and replaced again
            // on the vendor ROMs, so the vendor check wins. Grey mode picks by night mode instead.
            // Example: SDK 21, light theme, vendor ROM gives useNative false and colorFrom
            // 0xffffffff.
            if (!ActivityUtils.isGreyStatusBarMode()) {
                colorFrom = 0xffcccccc;
                if (useNative) {
                    colorFrom = 0xffb2b2b2;
                }
                if (isMiuiOrFlyme()) {
                    colorFrom = 0xffffffff;
                }
            } else {
                colorFrom = BrowserEngine.getInstance().getSkinManager().isNightMode() ? 0xff404040 : 0xff717171;
            }
            // In native mode the overlay view was already removed by applyWindowFlags, so only the
            // window colour is set.
            if (!useNative) {
                this.setVisible(true);
                this.setOverlay((Drawable)null);
            }
            this.setColor(colorFrom);
        } else if (isNightMode()) {
            this.setVisible(true);
            this.setColor(0xff23282d);
            this.setOverlay((Drawable)null);
        } else if (isNightThemeEnabled()) {
            // The highlight flag picks the icon darkness, and each choice has its own overlay
            // colour. The background is cleared so TintImageView.onDraw falls through to the
            // wallpaper crop.
            boolean dark = (BrowserEngine.getInstance().getSkinManager().isHighlight);
            this.setVisible(true);
            this.setBackground((Drawable)null);
            this.setDarkStatusIcons(dark, this.activity);
            this.setOverlay(dark ? new ColorDrawable(0x19ffffff) : new ColorDrawable(0x4B000000));
            this.setPageType(pageType);
        } else {
            // Landscape tries a page-specific drawable first and then the generic landscape one;
            // FUNCTION and MAIN each have their own first choice. Every path then falls back to
            // the generic drawable. If none exists, the bar is hidden.
            Drawable drawable = null;
            if (ActivityUtils.isLandscape()) {
                if (pageType == QbActivityBase.UIType.FUNCTION) {
                    drawable = SkinStrings.getDrawable("theme_title_statusbar_background_land");
                    if (drawable == null) {
                        drawable = SkinStrings.getDrawable("theme_statusbar_background_land");
                    }
                } else if (pageType == QbActivityBase.UIType.MAIN) {
                    drawable = SkinStrings.getDrawable("theme_statusbar_background_land_adrbar");
                    if (drawable == null) {
                        drawable = SkinStrings.getDrawable("theme_statusbar_background_land");
                    }
                }
            }
            if (drawable == null) {
                drawable = SkinStrings.getDrawable("theme_statusbar_background");
            }
            if (drawable != null) {
                this.setVisible(true);
                this.setBackground(drawable);
                this.setOverlay((Drawable)null);
            } else {
                this.setVisible(false);
            }
        }
    }

    /**
     * True while the skin manager reports a custom wallpaper.
     */
    boolean isNightThemeEnabled() {
        return (BrowserEngine.getInstance().getSkinManager().isWallpaperCustom());
    }

    /**
     * Compares against the skin name saved in BootSettings; an empty or null name matches nothing.
     */
    private static boolean isSkinNamed(String skin) {
        String currentSkin = BootSettings.getInstance().getSkin();
        return (!StringUtils.isEmpty(currentSkin)) && (currentSkin.equals(skin));
    }

    /**
     * With a custom wallpaper, the highlight flag decides. Otherwise only the skin named lsjd
     * counts as light.
     */
    private static boolean isLightTheme() {
        if (BrowserEngine.getInstance().getSkinManager().isWallpaperCustom()) {
            return BrowserEngine.getInstance().getSkinManager().isHighlight;
        }
        return (isSkinNamed("lsjd"));
    }

    private static boolean isNightMode() {
        return (isSkinNamed("night_mode"));
    }

    /**
     * Only clears a value it set, and only restores a value it cleared. Example with a light
     * theme: losing focus sets visibility 0 and pending true; regaining focus restores the value
     * and pending becomes false. Calls with nothing to undo or redo change nothing.
     */
    private void applyStatusIcons(boolean light) {
        if (!light) {
            if (lightStatusBar) {
                contentView.setSystemUiVisibility(0);
                lightStatusBarPending = true;
                lightStatusBar = false;
            }
        } else if (lightStatusBarPending) {
            contentView.setSystemUiVisibility(67108864);
            lightStatusBarPending = false;
            lightStatusBar = true;
        }

    }

    /**
     * Icons are restored only when the window has focus and is not fullscreen. On the ROM detected
     * by ActivityUtils.isFlyme(), gaining focus also re-runs applyTheme on a later main-thread
     * pass. removeCallbacks first keeps repeated focus events to one queued run.
     */
    public void updateStatusIcons(boolean hasFocus) {
        ActivityUtils.updateScreenState(this.activity);
        ActivityUtils.updateScreenState(this.activity);
        boolean isFullscreen = (this.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        applyStatusIcons(hasFocus && !isFullscreen);
        if ((hasFocus) && (ActivityUtils.isFlyme())) {
            this.contentView.removeCallbacks(this.refreshRunnable);
            this.contentView.post(this.refreshRunnable);
        }
    }

    public boolean isStatusBarShowing()
    {
        // A strip made GONE by updateBarVisibility counts as not showing, even if setVisible(true)
        // was called.
        return (this.statusBarVisible) && (this.statusBarView != null) && (this.statusBarView.getVisibility() != View.GONE);
    }

    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Used only when isLollipopTinted holds; the overlay view is not involved.
     */
    private void applyNativeColor(int color) {
        ApiCompat.setStatusbarColor(this.activity.getWindow(), color);
    }

    // Hides the tint views while the window is fullscreen.
    private void updateBarVisibility(Window window) {
        boolean isFullscreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (this.statusBarView != null && this.enabled) {
            this.statusBarView.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }
        if (this.sideBarView != null && this.hasSideBar) {
            // The side strip also needs sideBarVisible, so it shows only when requested and the
            // window is not fullscreen.
            this.sideBarView.setVisibility(isFullscreen || !this.sideBarVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reads fullscreen from the window's current attributes, restores or clears the light icon
     * value to match, then updates strip visibility.
     */
    @Override
    public void onChanged(Window window, int flags) {
        boolean isFullscreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        applyStatusIcons(!isFullscreen);
        updateBarVisibility(window);
    }

    /**
     * Strip view drawn over the decor view. With a background it draws normally. With no
     * background, a custom wallpaper and a skin other than lsjd, it draws a crop of the skin's
     * content wallpaper. Any overlay is drawn last, over the whole view.
     */
    private static class TintImageView extends ImageView {
        private QbActivityBase activity;
        private View anchor;
        private int offsetY;

        private Drawable overlay;
        private QbActivityBase.UIType pageType;
        private Rect srcRect = new Rect();
        private Rect dstRect = new Rect();
        private Paint paint = new Paint();

        /**
         * activity stays null when the context is not a QbActivityBase, and onDraw then skips the
         * wallpaper path.
         */
        public TintImageView(Context context, View anchor) {
            super(context);
            if (context instanceof QbActivityBase) {
                activity = (QbActivityBase) context;
            }
            this.anchor = anchor;
        }

        public void setOverlay(Drawable drawable) {
            this.overlay = drawable;
            invalidate();
        }

        public void setPageType(QbActivityBase.UIType pageType) {
            this.pageType = pageType;
            invalidate();
        }

        private boolean matchesSkin(String s) {
            String skin = BootSettings.getInstance().getSkin();
            return ((!StringUtils.isEmpty(skin)) && (skin.equals(s)));
        }

        private boolean isLightMode() {
            return matchesSkin("lsjd");
        }

        /**
         * Wallpaper drawing applies only with a custom wallpaper and a skin other than lsjd.
         */
        private boolean usesBlurredBackground() {
            return !isLightMode() ? BrowserEngine.getInstance().getSkinManager().isWallpaperCustom() : false;
        }

        public void setTintColor(int c) {
            this.setBackgroundColor(c);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (this.getBackground() != null) {
                super.onDraw(canvas);
            } else if (usesBlurredBackground()) {

                int height = this.getHeight();
                // Without a QbActivityBase, the plain ImageView drawing is used and the overlay is
                // skipped by the early return.
                if (this.activity == null) {
                    super.onDraw(canvas);
                    return;
                }

                if ((activity instanceof MainActivity) || (activity instanceof MttFunctionActivity)) {
                    Bitmap bitmap = null;
                    // In landscape the tile result is replaced by the land result, even when that
                    // is null. A null result falls back to the normal bitmap from getBitmap. Page
                    // types other than MAIN and FUNCTION draw no wallpaper.
                    if (pageType == QbActivityBase.UIType.MAIN) {
                        bitmap = SkinStrings.loadBitmap(R.drawable.theme_browser_content_image_bkg_normal_tile);
                        if (ActivityUtils.isLandscape()) {
                            bitmap = SkinStrings.loadBitmap(R.drawable.theme_browser_content_image_bkg_normal_land);
                        }
                        if (bitmap == null) {
                            bitmap = SkinStrings.getBitmap(R.drawable.theme_browser_content_image_bkg_normal, true);
                        }
                    } else if (pageType == QbActivityBase.UIType.FUNCTION) {
                        bitmap = SkinStrings.loadBitmap(R.drawable.theme_func_content_image_bkg_normal_tile);
                        if (ActivityUtils.isLandscape()) {
                            bitmap = SkinStrings.loadBitmap(R.drawable.theme_func_content_image_bkg_normal_land);
                        }
                        if (bitmap == null) {
                            bitmap = SkinStrings.getBitmap(R.drawable.theme_func_content_image_bkg_normal, true);
                        }
                    }
                    if (bitmap != null) {
                        // Takes the larger of the width and height scales so the bitmap covers
                        // both the screen width and the screen height plus this strip. Example:
                        // screen 1080 by 1920, strip 60, bitmap 720 by 1280 gives sx 1.5, sy
                        // 1980/1280 ≈ 1.547, sxy ≈ 1.547.
                        float sx = ActivityUtils.getScreenWidth() / (float) bitmap.getWidth();
                        float sy = (float) (ActivityUtils.getScreenHeight() + this.getHeight()) / bitmap.getHeight();
                        float sxy = Math.max(sx, sy);
                        // One rect spans the strip in view pixels. The other spans the matching
                        // bitmap area, with sizes divided by sxy, e.g. 1080/1.547 ≈ 698 wide and
                        // 60/1.547 ≈ 38 tall in the example above. Landscape also multiplies the
                        // width by screen width over screen height.
                        if (!ActivityUtils.isLandscape()) {
                            this.srcRect = new Rect(0, 0, ActivityUtils.getScreenWidth(), height);
                            this.dstRect = new Rect(0, this.offsetY, (int) (ActivityUtils.getScreenWidth() / sxy), (int) (height / sxy));
                        } else {
                            this.srcRect = new Rect(0, 0, ActivityUtils.getScreenWidth(), height);
                            this.dstRect = new Rect(0, this.offsetY, (int) (ActivityUtils.getScreenWidth() / sxy * ActivityUtils.getScreenWidth() / ActivityUtils.getScreenHeight()), (int) (height / sxy));
                        }
                        GraphicUtils.drawBitmap(canvas, this.paint, this.dstRect, this.srcRect, bitmap, false);
                    }
                }
            }
            // Drawn after the background or wallpaper so it covers them, and sized to the whole
            // view on every draw.
            if (this.overlay != null) {
                this.overlay.setBounds(0, 0, this.getWidth(), this.getHeight());
                this.overlay.draw(canvas);
            }
        }
    }

    /**
     * Snapshot of system bar sizes for one configuration, read once in the constructor from
     * platform dimension resources. A new instance is needed after rotation. tintEnabled and
     * sideBarEnabled are stored as passed.
     */
    public static class NavBarMetrics {
        private final int statusBarHeight;
        private final int navBarHeight;
        private final int navBarWidth;
        private final boolean hasNavBar;
        private final boolean portrait;
        private final boolean tintEnabled;
        private final boolean sideBarEnabled;

        private NavBarMetrics(Activity activity, boolean tintEnabled, boolean sideBarEnabled) {
            Resources res = activity.getResources();
            this.portrait = (res.getConfiguration().orientation == 1);
            this.statusBarHeight = getDimen(res, "status_bar_height");
            // portrait must already be set, because computeNavBarHeight picks its resource name
            // from it.
            this.navBarHeight = computeNavBarHeight(activity);
            this.navBarWidth = computeNavBarWidth(activity);
            this.hasNavBar = (this.navBarHeight > 0);
            this.tintEnabled = tintEnabled;
            this.sideBarEnabled = sideBarEnabled;
        }

        /**
         * Zero before API 14 or when no navigation bar is detected. Otherwise it is the portrait
         * or landscape platform height for the orientation captured in the constructor.
         */
        @TargetApi(14)
        private int computeNavBarHeight(Context context) {
            Resources res = context.getResources();
            return (Build.VERSION.SDK_INT >= 14) && (checkNavigationBar(context)) ? getDimen(res, this.portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        }

        @TargetApi(14)
        private int computeNavBarWidth(Context context) {
            Resources res = context.getResources();
            return (Build.VERSION.SDK_INT >= 14) && (checkNavigationBar(context)) ? getDimen(res, "navigation_bar_width") : 0;
        }

        /**
         * Uses the framework config_showNavigationBar boolean when present, then lets
         * navigationBarMode override it. When that resource is absent, a device without a
         * permanent menu key is assumed to have a navigation bar.
         */
        @TargetApi(14)
        private boolean checkNavigationBar(Context context) {
            Resources res = context.getResources();
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNavigationBar;
            if (id != 0) {
                hasNavigationBar = res.getBoolean(id);
                if ("1".equals(SystemBarTintHelper.navigationBarMode)) {
                    hasNavigationBar = false;
                } else if ("0".equals(SystemBarTintHelper.navigationBarMode)) {
                    hasNavigationBar = true;
                }
            } else {
                hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
            return hasNavigationBar;
        }

        /**
         * Looks up a platform dimension by name and returns 0 when the identifier is not found. A
         * missing navigation height therefore makes hasNavBar false.
         */
        private int getDimen(Resources res, String resName) {
            int resId = res.getIdentifier(resName, "dimen", "android");
            if (resId > 0) {
                return res.getDimensionPixelSize(resId);
            }
            return 0;
        }

        public boolean isPortrait() {
            return this.portrait;
        }

        public int getStatusBarHeight() {
            return this.statusBarHeight;
        }

        public boolean hasNavBar() {
            return this.hasNavBar;
        }

        public int getNavBarHeight() {
            return this.navBarHeight;
        }

        public int getNavBarWidth() {
            return this.navBarWidth;
        }
    }
}
