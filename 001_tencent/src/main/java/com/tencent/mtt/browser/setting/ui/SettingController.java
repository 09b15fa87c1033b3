/*
 * Builds the settings window on a PageStack and routes arguments to its pages. The constructor
 * reads the saved arguments through getViewId and tries openPage; it falls back to showRoot when
 * no page is named or the id makes no page. openPage pushes a PageState titled by getPageTitle
 * before showing the view, and records the page in pages so that onDestroy can release it. The
 * skin centre is built on its own path and kept in skinPage, which also takes back presses while
 * it is shown. Arguments arriving later through onReceiveArguments open a page over the current
 * one.
 */
package com.tencent.mtt.browser.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageCallback;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.ClearDataPage;
import com.tencent.mtt.browser.setting.DisplayOptionsView;
import com.tencent.mtt.browser.setting.FastPageSettingView;
import com.tencent.mtt.browser.setting.FloatWindowHelpView;
import com.tencent.mtt.browser.setting.ThemeModeSwitchView;
import com.tencent.mtt.browser.setting.VoiceAssistantSwitchView;
import com.tencent.mtt.browser.setting.skin.SkinSettingView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

/**
 * The settings window (104). Its arguments may name a page by view id (bundle key "ViewID", as
 * the menu's clear-data item passes 7) or by its qb://setting/... URL (bundle key "url"); that
 * page is shown. The other ids are this window's own keys of its list rows: no caller passes
 * them. Without one the window shows the list of its pages, and a tap on a row opens that
 * page over the list.
 */
public class SettingController implements PageCallback {
    public static final String KEY_VIEW_ID = "ViewID";
    public static final int VIEW_DISPLAY_MODE = 1;
    public static final int VIEW_VOICE_ASSISTANT = 3;
    public static final int VIEW_FAST_PAGE = 4;
    public static final int VIEW_SKIN = 5;
    public static final int VIEW_FLOAT_WINDOW_HELP = 6;
    public static final int VIEW_CLEAR_DATA = 7;
    public static final int VIEW_SWITCH_PAD = 8;
    public static final String KEY_URL = "url";
    /**
     * getViewId matches this with startsWith, so a URL with a query or more path after this prefix
     * still selects the page.
     */
    static final String URL_SWITCH_PAD = "qb://setting/switchpad";
    /** The resident notification's settings button: the sign of its constellation notification. */
    public static final int VIEW_NOTIFICATION = 9;
    static final String URL_NOTIFICATION = "qb://setting/notification";

    /**
     * The rows of the root list, in display order; VIEW_NOTIFICATION is not among them, so that
     * page opens only from arguments.
     */
    static final int[] ROOT_PAGES = { VIEW_DISPLAY_MODE, VIEW_SKIN, VIEW_VOICE_ASSISTANT, VIEW_FAST_PAGE, VIEW_FLOAT_WINDOW_HELP, VIEW_CLEAR_DATA, VIEW_SWITCH_PAD };

    private final Context context;
    private final PageStack stack;
    /**
     * Every page opened through createPage; entries leave the list only in onDestroy.
     */
    private final ArrayList<SettingPageBase> pages = new ArrayList<SettingPageBase>();
    /** The skin centre, while it is open. */
    SkinSettingView skinPage;

    public SettingController(Context context, PageStack stack) {
        this.context = context;
        this.stack = stack;
        int viewId = getViewId(stack.getSavedState());
        // A negative id skips openPage. An id createPage does not know, such as 2, makes openPage
        // return false, so the root list is shown instead.
        if (viewId < 0 || !openPage(viewId, stack.getSavedState()))
            showRoot();
    }

    /** The page the arguments name, or -1. */
    public static int getViewId(Bundle args) {
        if (args == null)
            return -1;
        // An explicit ViewID wins over a url and is returned as given, so an unknown number passes
        // through and is rejected later by openPage.
        if (args.containsKey(KEY_VIEW_ID))
            return args.getInt(KEY_VIEW_ID);
        String url = args.getString(KEY_URL);
        if (url != null && url.startsWith(URL_SWITCH_PAD))
            return VIEW_SWITCH_PAD;
        if (url != null && url.startsWith(URL_NOTIFICATION))
            return VIEW_NOTIFICATION;
        return -1;
    }

    /**
     * Returns null for VIEW_SKIN and any unknown id; the skin centre is built only by
     * openSkinPage.
     */
    SettingPageBase createPage(int viewId, Bundle args) {
        switch (viewId) {
        case VIEW_DISPLAY_MODE:
            return new DisplayOptionsView(context, args);
        case VIEW_VOICE_ASSISTANT:
            return new VoiceAssistantSwitchView(context, args);
        case VIEW_FAST_PAGE:
            return new FastPageSettingView(context, args);
        case VIEW_FLOAT_WINDOW_HELP:
            return new FloatWindowHelpView(context, args);
        case VIEW_CLEAR_DATA:
            return new ClearDataPage(context, args);
        case VIEW_SWITCH_PAD:
            return new ThemeModeSwitchView(context, args);
        case VIEW_NOTIFICATION:
            // The notification page alone also receives the stack.
            return new com.tencent.mtt.browser.setting.ConstellationPage(context, args, stack);
        default:
            return null;
        }
    }

    /**
     * Unknown ids give an empty title, not null.
     */
    String getPageTitle(int viewId) {
        switch (viewId) {
        case VIEW_DISPLAY_MODE:
            return SkinStrings.getString(R.string.setting_display_mode_title);
        case VIEW_VOICE_ASSISTANT:
            return SkinStrings.getString(R.string.setting_voice_assistant_title);
        case VIEW_FAST_PAGE:
            return SkinStrings.getString(R.string.fast_page_switch_title);
        case VIEW_SKIN:
            return SkinStrings.getString(R.string.setting_skin_title);
        case VIEW_FLOAT_WINDOW_HELP:
            return SkinStrings.getString(R.string.setting_float_window_help_title);
        case VIEW_CLEAR_DATA:
            return SkinStrings.getString(R.string.setting_clear_data_title);
        case VIEW_SWITCH_PAD:
            return SkinStrings.getString(R.string.setting_switch_pad_title);
        case VIEW_NOTIFICATION:
            return SkinStrings.getString(R.string.setting_constellation_title);
        default:
            return "";
        }
    }

    boolean openPage(int viewId, Bundle args) {
        // The skin centre takes its own path and always reports success.
        if (viewId == VIEW_SKIN)
            return openSkinPage(args);
        SettingPageBase page = createPage(viewId, args);
        if (page == null)
            return false;
        // The page is recorded before it is shown, and its title state is pushed before showView:
        // the same order openSkinPage and showRoot use.
        pages.add(page);
        PageState state = new PageState();
        state.title = getPageTitle(viewId);
        stack.pushState(state);
        stack.showView(page);
        return true;
    }

    /** The skin centre takes the window's arguments ("rotateflag") and its stack; it builds its grid in activate(). */
    boolean openSkinPage(Bundle args) {
        // skinPage holds only the most recently opened skin centre; onDestroy and onBackPressed
        // act on that one.
        skinPage = new SkinSettingView(context, args, stack);
        PageState state = new PageState();
        state.title = getPageTitle(VIEW_SKIN);
        stack.pushState(state);
        stack.showView(skinPage);
        // activate runs after showView, once the page is on the stack.
        skinPage.activate();
        return true;
    }

    void showRoot() {
        PageState state = new PageState();
        state.title = SkinStrings.getString(R.string.setting_window_root_title);
        stack.pushState(state);
        QBLinearLayout list = new QBLinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ClearOptions options = new ClearOptions();
        // viewId is final, so each click listener captures its own row's id. A tap passes null
        // arguments, so a page opened from the list gets no bundle.
        for (final int viewId : ROOT_PAGES) {
            SwitchOptionItem row = new SwitchOptionItem(context, 101, options);
            row.setTitle(getPageTitle(viewId));
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPage(viewId, null);
                }
            });
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            list.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
        // The manual update check (UpdateManager type 2): a newer build opens the update page over
        // the window, none gives the "latest version" toast.
        SwitchOptionItem update = new SwitchOptionItem(context, 101, options);
        update.setTitle(SkinStrings.getString(R.string.setting_check_update_title));
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BrowserEngine.getInstance().getUpdateManager().startUpdateCheck();
            }
        });
        list.addView(update, new LinearLayout.LayoutParams(-1, -2));
        // The list is shown once all rows, the update row included, have been added.
        stack.showView(list);
    }

    public void onStart(boolean statusBarShown) {
    }

    public void onStop(boolean statusBarShown) {
    }

    public void onDestroy() {
        for (SettingPageBase page : pages)
            page.onPageDestroy();
        pages.clear();
        // skinPage is null when the skin centre was never opened.
        if (skinPage != null)
            skinPage.destroy();
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    public boolean onBackPressed(int keyType) {
        // Back goes to the skin centre only while it is on screen; otherwise false is returned, as
        // shouldInterceptBack does.
        if (skinPage != null && skinPage.isShown())
            return skinPage.onBackPressed();
        return false;
    }

    public void onMenuClick(int menuId) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onShown() {
    }

    public void onReceiveArguments(Bundle data) {
        // Ids below zero are ignored. An unknown non-negative id makes openPage return false and
        // shows nothing; unlike the constructor, there is no fallback to the root list.
        int viewId = getViewId(data);
        if (viewId >= 0)
            openPage(viewId, data);
    }
}
