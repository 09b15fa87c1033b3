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
import com.tencent.mtt.browser.setting.DisplayOptionsView;
import com.tencent.mtt.browser.setting.FastPageSettingView;
import com.tencent.mtt.browser.setting.FloatWindowHelpView;
import com.tencent.mtt.browser.setting.VoiceAssistantSwitchView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

/**
 * The settings window (104). Its arguments may name a page by view id (bundle key "ViewID"); that
 * page is shown. Without one the window shows the list of its pages, and a tap on a row opens that
 * page over the list.
 */
public class SettingController implements PageCallback {
    public static final String KEY_VIEW_ID = "ViewID";
    public static final int VIEW_DISPLAY_MODE = 1;
    public static final int VIEW_VOICE_ASSISTANT = 3;
    public static final int VIEW_FAST_PAGE = 4;
    public static final int VIEW_FLOAT_WINDOW_HELP = 6;

    static final int[] ROOT_PAGES = { VIEW_DISPLAY_MODE, VIEW_VOICE_ASSISTANT, VIEW_FAST_PAGE, VIEW_FLOAT_WINDOW_HELP };

    private final Context context;
    private final PageStack stack;
    private final ArrayList<SettingPageBase> pages = new ArrayList<SettingPageBase>();

    public SettingController(Context context, PageStack stack) {
        this.context = context;
        this.stack = stack;
        int viewId = getViewId(stack.getSavedState());
        if (viewId < 0 || !openPage(viewId, stack.getSavedState()))
            showRoot();
    }

    /** The page the arguments name, or -1. */
    public static int getViewId(Bundle args) {
        if (args == null)
            return -1;
        if (args.containsKey(KEY_VIEW_ID))
            return args.getInt(KEY_VIEW_ID);
        return -1;
    }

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
        default:
            return null;
        }
    }

    String getPageTitle(int viewId) {
        switch (viewId) {
        case VIEW_DISPLAY_MODE:
            return SkinStrings.getString(R.string.setting_display_mode_title);
        case VIEW_VOICE_ASSISTANT:
            return SkinStrings.getString(R.string.setting_voice_assistant_title);
        case VIEW_FAST_PAGE:
            return SkinStrings.getString(R.string.fast_page_switch_title);
        case VIEW_FLOAT_WINDOW_HELP:
            return SkinStrings.getString(R.string.setting_float_window_help_title);
        default:
            return "";
        }
    }

    boolean openPage(int viewId, Bundle args) {
        SettingPageBase page = createPage(viewId, args);
        if (page == null)
            return false;
        pages.add(page);
        PageState state = new PageState();
        state.title = getPageTitle(viewId);
        stack.pushState(state);
        stack.showView(page);
        return true;
    }

    void showRoot() {
        PageState state = new PageState();
        state.title = SkinStrings.getString(R.string.setting_window_root_title);
        stack.pushState(state);
        QBLinearLayout list = new QBLinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ClearOptions options = new ClearOptions();
        for (final int viewId : ROOT_PAGES) {
            SwitchOptionItem row = new SwitchOptionItem(context, 101, options);
            row.setTitle(getPageTitle(viewId));
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPage(viewId, null);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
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
    }

    public boolean shouldInterceptBack() {
        return false;
    }

    public boolean onBackPressed(int keyType) {
        return false;
    }

    public void onMenuClick(int menuId) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onShown() {
    }

    public void onReceiveArguments(Bundle data) {
        int viewId = getViewId(data);
        if (viewId >= 0)
            openPage(viewId, data);
    }
}
