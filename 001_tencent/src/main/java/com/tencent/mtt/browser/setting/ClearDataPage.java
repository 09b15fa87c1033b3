/*
 * Builds a settings page of switch rows, one per kind of browser data, plus a clear button, and
 * deletes the chosen kinds on request. The shared settings object holds the selection, not the
 * views. Each row's checked state is loaded from settings at build time and written back by
 * onCheckedChanged whenever a tap toggles it. onClick maps view ids to rows, and the button opens
 * a confirmation dialog whose confirm path calls clearSelectedData. That method reads the same
 * settings on a background thread and clears each selected kind in turn, while the novel row
 * exists only when ResourceLoader reports extra options enabled.
 */
package com.tencent.mtt.browser.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatCollector;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.ui.Toast2;
import com.tencent.mtt.base.ui.dialog.DialogBuilder;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.file.recent.RecentFileManager;
import com.tencent.mtt.browser.homepage.HomePage;
import com.tencent.mtt.browser.push.data.PushMessageManager;
import com.tencent.mtt.browser.setting.ui.ClearOptions;
import com.tencent.mtt.browser.setting.ui.SettingPageBase;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.browser.video.VideoService;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.external.collect.inhost.CollectModule;
import com.tencent.mtt.external.novel.inhost.INovelInterface;
import com.tencent.mtt.external.novel.inhost.NovelManager;
import com.tencent.mtt.external.read.inhost.IQBReadInterface;
import com.tencent.mtt.external.read.inhost.ReadServiceManager;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.video.browser.export.engine.IQbVideoManager;

public class ClearDataPage extends SettingPageBase
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

    /**
     * The row fields double as identity keys: onCheckedChanged finds the changed row by comparing
     * a switch's parent with each of them.
     */
    SwitchOptionItem cacheOption;
    SwitchOptionItem historyOption;
    SwitchOptionItem cookieOption;
    SwitchOptionItem offlineOption;
    SwitchOptionItem bookmarkOption;
    SwitchOptionItem formDataOption;
    SwitchOptionItem clearButton;
    /**
     * Stays null unless extraOptionsEnabled was true when initView ran.
     */
    SwitchOptionItem novelOption;
    SwitchOptionItem videoOption;
    QBLinearLayout leftContainer;
    QBLinearLayout rootContainer;
    /**
     * One instance is passed to every row and to the clear button.
     */
    private ClearOptions clearOptions;
    /**
     * Fixed once in the constructor; decides whether the novel row is built, whether its setting
     * counts toward enabling the button, and whether its data is cleared.
     */
    boolean extraOptionsEnabled;

    public ClearDataPage(Context context, Bundle bundle)
    {
        super(context);
        clearOptions = new ClearOptions();
        extraOptionsEnabled = false;
        // Must be read before initView, which uses it to choose the video row's third argument and
        // whether to build the novel row; the false assignment above is overwritten here.
        extraOptionsEnabled = ResourceLoader.getInstance().isExtraOptionsEnabled();
        initView(context);
    }

    private void initView(Context context)
    {
        // Every creation step is guarded by a null or parent check, so a second call to initView
        // adds no duplicate rows or containers.
        if(leftContainer == null)
            leftContainer = createGroupLayout(0);
        if(cacheOption == null)
        {
            cacheOption = new SwitchOptionItem(getContext(), 102, 100, clearOptions);
            // The listener is attached before setChecked, which does not notify it; only a tap
            // (toggle) writes the stored value.
            cacheOption.setCheckedChangeListener(this);
            cacheOption.setChecked(settings.isBufferChecked());
            // The ids set on the rows (0, 1, 6, 2, 3, 4, 8, 7) are the case labels onClick
            // switches on; changing one requires changing the matching case.
            cacheOption.setId(0);
            cacheOption.setOnClickListener(this);
            cacheOption.setTitle(SkinStrings.getString(R.string.setting_clear_cache));
            leftContainer.addView(cacheOption);
        }
        if(historyOption == null)
        {
            historyOption = new SwitchOptionItem(getContext(), 102, 101, clearOptions);
            historyOption.setCheckedChangeListener(this);
            historyOption.setChecked(settings.isBrowsingHistoryChecked());
            historyOption.setId(1);
            historyOption.setOnClickListener(this);
            historyOption.setTitle(SkinStrings.getString(R.string.setting_clear_history));
            leftContainer.addView(historyOption);
        }
        if(formDataOption == null)
        {
            formDataOption = new SwitchOptionItem(getContext(), 102, 101, clearOptions);
            formDataOption.setCheckedChangeListener(this);
            formDataOption.setChecked(settings.isFormDataSelected());
            formDataOption.setId(6);
            formDataOption.setOnClickListener(this);
            formDataOption.setTitle(SkinStrings.getString(R.string.setting_clear_form_data));
            leftContainer.addView(formDataOption);
        }
        if(cookieOption == null)
        {
            cookieOption = new SwitchOptionItem(getContext(), 102, 101, clearOptions);
            cookieOption.setCheckedChangeListener(this);
            cookieOption.setChecked(settings.isCookieChecked());
            cookieOption.setId(2);
            cookieOption.setOnClickListener(this);
            cookieOption.setTitle(SkinStrings.getString(R.string.setting_clear_cookie));
            leftContainer.addView(cookieOption);
        }
        if(offlineOption == null)
        {
            offlineOption = new SwitchOptionItem(getContext(), 102, 101, clearOptions);
            offlineOption.setCheckedChangeListener(this);
            offlineOption.setChecked(settings.isOfflineReadDataClearChecked());
            offlineOption.setId(3);
            offlineOption.setOnClickListener(this);
            offlineOption.setTitle(SkinStrings.getString(R.string.setting_clear_offline));
            leftContainer.addView(offlineOption);
        }
        if(bookmarkOption == null)
        {
            bookmarkOption = new SwitchOptionItem(getContext(), 102, 101, clearOptions);
            bookmarkOption.setCheckedChangeListener(this);
            bookmarkOption.setChecked(settings.isBookmarkSelected());
            bookmarkOption.setId(4);
            bookmarkOption.setOnClickListener(this);
            bookmarkOption.setTitle(SkinStrings.getString(R.string.setting_clear_bookmark));
            leftContainer.addView(bookmarkOption);
        }
        if(videoOption == null)
        {
            // The video row takes the same third argument as the novel row (102) when it is the
            // last row added to the group, and 101 when the novel row follows it.
            videoOption = new SwitchOptionItem(getContext(), 102, extraOptionsEnabled ? 101 : 102, clearOptions);
            videoOption.setCheckedChangeListener(this);
            videoOption.setChecked(settings.isVideoRecordChecked());
            videoOption.setId(8);
            videoOption.setOnClickListener(this);
            videoOption.setTitle(SkinStrings.getString(R.string.setting_clear_video));
            leftContainer.addView(videoOption);
        }
        if(extraOptionsEnabled && novelOption == null)
        {
            novelOption = new SwitchOptionItem(getContext(), 102, 102, clearOptions);
            novelOption.setCheckedChangeListener(this);
            novelOption.setChecked(settings.isNovelSelected());
            novelOption.setId(7);
            novelOption.setOnClickListener(this);
            novelOption.setTitle(SkinStrings.getString(R.string.setting_clear_novel));
            leftContainer.addView(novelOption);
        }
        // getParent() is null only before the container is attached, so each container is added at
        // most once.
        if(leftContainer.getParent() == null)
            addView(leftContainer);
        if(rootContainer == null)
            rootContainer = createGroupLayout(1);
        if(clearButton == null)
        {
            // The button gets no checked listener and no stored setting; it reacts only through
            // onClick with id 100.
            clearButton = new SwitchOptionItem(getContext(), 101, 103, clearOptions);
            clearButton.setId(100);
            clearButton.setOnClickListener(this);
            clearButton.style.textColorId = com.tencent.mtt.x86.R.color.theme_common_color_b2;
            clearButton.style.disabledTextColorId = com.tencent.mtt.x86.R.color.theme_common_color_a4;
            clearButton.style.textColor = SkinStrings.getColor(com.tencent.mtt.x86.R.color.theme_common_color_b2);
            // Must come after clearButton is assigned, because updateClearButtonState does nothing
            // while clearButton is null.
            updateClearButtonState();
            clearButton.setTitle(SkinStrings.getString(R.string.setting_clear_button));
            rootContainer.addView(clearButton);
        }
        if(rootContainer.getParent() == null)
            addView(rootContainer);
    }

    // The clear button is only enabled while at least one option is selected.
    private void updateClearButtonState()
    {
        if(clearButton != null)
        {
            // The non-short-circuit | runs every getter and gives the same result as an OR.
            // Example: with only cookies selected, false|false|true|false|false|false|false is
            // true, so the button is enabled.
            boolean flag = settings.isBufferChecked() | settings.isBrowsingHistoryChecked() | settings.isCookieChecked() | settings.isOfflineReadDataClearChecked() | settings.isBookmarkSelected() | settings.isFormDataSelected() | settings.isVideoRecordChecked();
            // A stored novel selection counts only when the novel row exists; with extra options
            // off and only the novel setting true, the button stays disabled.
            if(extraOptionsEnabled)
                flag |= settings.isNovelSelected();
            clearButton.setEnabled(flag);
        }
        if(clearButton != null)
        {
            boolean flag1 = settings.isBufferChecked() | settings.isBrowsingHistoryChecked() | settings.isCookieChecked() | settings.isOfflineReadDataClearChecked() | settings.isBookmarkSelected() | settings.isFormDataSelected() | settings.isVideoRecordChecked();
            if(extraOptionsEnabled)
                flag1 |= settings.isNovelSelected();
            clearButton.setEnabled(flag1);
        }
    }

    /**
     * Tapping a row flips its switch (toggle, which tells the listener; setChecked does not). The
     * new value reaches settings through onCheckedChanged.
     * Case 7 needs novelOption, which exists only when extraOptionsEnabled is true.
     */
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case 0: 
            cacheOption.toggle();
            updateClearButtonState();
            break;

        case 1: 
            historyOption.toggle();
            updateClearButtonState();
            break;

        case 6: 
            formDataOption.toggle();
            updateClearButtonState();
            break;

        case 2: 
            cookieOption.toggle();
            updateClearButtonState();
            break;

        case 3: 
            offlineOption.toggle();
            updateClearButtonState();
            break;

        case 4: 
            bookmarkOption.toggle();
            updateClearButtonState();
            break;

        case 8: 
            videoOption.toggle();
            updateClearButtonState();
            break;

        case 7: 
            novelOption.toggle();
            updateClearButtonState();
            break;

        // Tapping the button clears nothing by itself; clearing starts only from the dialog's
        // button listener below.
        case 100: 
            StatCollector.getInstance().collect(370);
            DialogBuilder dialogBuilder = new DialogBuilder();
            dialogBuilder.setTitle(null);
            dialogBuilder.setMessage(SkinStrings.getString(R.string.setting_clear_confirm));
            dialogBuilder.setNegativeButton(SkinStrings.getString(R.string.cancel));
            dialogBuilder.setPositiveButton(SkinStrings.getString(R.string.setting_clear_confirm_ok), 2);
            dialogBuilder.setButtonListener(new View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    // Only a click on a view with id 100 starts the clear; any other id falls to
                    // default and does nothing.
                    switch(clickedView.getId())
                    {
                    default:
                        break;

                    case 100:
                        clearSelectedData();
                        break;
                    }
                }
            }
);
            dialogBuilder.create().show();
            break;
        }
    }

    void clearSelectedData()
    {
        // Clearing runs on a new thread named clearHistory so the UI thread returns at once. The
        // settings are read when the thread runs, not when the button was tapped.
        Thread thread = new Thread() {

            public void run()
            {
                // Decides whether the completion toast appears. It becomes true once any selected
                // category finishes at least one step, so with nothing selected no toast is shown.
                boolean status = false;
                if(settings.isBufferChecked())
                {
                    // Each category has its own try, so an exception stops the rest of that
                    // category but not the categories after it.
                    try
                    {
                        if(CollectModule.getInstance() != null)
                            CollectModule.getInstance().setSearchHistory(null);
                        BrowserEngine.getInstance().getHistoryManager().clearInputHistory();
                        ResourceLoader.getInstance().clearCache();
                        status = true;
                    }
                    catch(Exception exception) { }
                }
                if(settings.isBrowsingHistoryChecked())
                {
                    try
                    {
                        BrowserEngine.getInstance().getHistoryManager().clearHistory();
                        status = true;
                    }
                    catch(Exception exception1) { }
                }
                if(settings.isFormDataSelected())
                {
                    try
                    {
                        ResourceLoader.getInstance().clearInputData();
                        // Set straight after the first step so the category still counts as done
                        // if reaching the current window's home page throws on the next line.
                        status = true;
                        BrowserEngine.getInstance().getWindowManager().getCurrentWindow().getHomePage().clearInputRecords(true);
                        status = true;
                    }
                    catch(Exception exception2) { }
                }
                if(settings.isCookieChecked())
                {
                    try
                    {
                        ResourceLoader.getInstance().clearCookies();
                        status = true;
                    }
                    catch(Exception exception3) { }
                }
                if(settings.isOfflineReadDataClearChecked())
                {
                    try
                    {
                        // Offline clearing spans the page saver, offline files, web storage, read
                        // service data, the engine cache, the video cache and novel L2 data. An
                        // exception at any step skips the steps after it.
                        BrowserEngine.getInstance().getPageSaver().clearAll();
                        ResourceLoader.getInstance().clearOfflineFiles();
                        ResourceLoader.getInstance().clearWebStorage();
                        IQBReadInterface readInterface = ReadServiceManager.getInstance().getReadInterface(true);
                        // The read interface and, below, the video manager and novel interface may
                        // be null; each is skipped when absent.
                        if(readInterface != null)
                            readInterface.clearAllOfflineData();
                        BrowserEngine.getInstance().getPublicSettings().setOfflineCacheCleared(true);
                        BrowserEngine.getInstance().getCacheManager().clearCache();
                        // Observers are notified only after the offline flag is stored and the
                        // engine cache is cleared.
                        BrowserEngine.getInstance().getDataObserver().notifyDataCleared();
                        IQbVideoManager videoManager = VideoManager.getInstance().getQbVideoManager();
                        if(videoManager != null)
                            videoManager.getWonderCacheMgr().userDeleteCacheFile();
                        INovelInterface novel = NovelManager.getInstance().getNovelInterface();
                        if(novel != null)
                            novel.clearL2(null);
                        status = true;
                    }
                    catch(Exception exception4) { }
                }
                if(settings.isBookmarkSelected())
                {
                    try
                    {
                        ResourceLoader.getInstance().clearBookmarkData();
                        // As with form data, status is set after the first step so a later failure
                        // still counts the category as done.
                        status = true;
                        HomePage homePage = BrowserEngine.getInstance().getWindowManager().getCurrentWindow().getHomePage();
                        // The home page is refreshed after its bookmark data is cleared, so it
                        // redraws without it.
                        if(homePage != null)
                            homePage.refresh();
                        BrowserEngine.getInstance().getBookmarkManager().clearAll();
                        PushMessageManager.getInstance().clearMessages();
                        status = true;
                    }
                    catch(Exception exception5) { }
                }
                // Also checks extraOptionsEnabled, so a novel selection stored while the row is
                // hidden clears nothing.
                if(extraOptionsEnabled && settings.isNovelSelected())
                {
                    try
                    {
                        ResourceLoader.getInstance().clearNovelData();
                        status = true;
                        StatManager.getInstance().userBehaviorStatistics("AWNL105");
                        status = true;
                    }
                    catch(Exception exception6) { }
                }
                if(settings.isVideoRecordChecked())
                {
                    // This category has no try block of its own; the video service may be null and
                    // is then skipped.
                    RecentFileManager.getInstance().clearRecentRecords();
                    VideoService videoDataManager = BrowserEngine.getInstance().getVideoService();
                    if(videoDataManager != null)
                        videoDataManager.clearHistroy();
                    status = true;
                }
                // Shown once for the whole run, not once per category.
                if(status)
                    Toast2.show(SkinStrings.getString(R.string.setting_clear_done), 0);
            }
        }
;
        thread.setName("clearHistory");
        thread.start();
    }

    /**
     * Raised by the switch inside each row, so the switch's parent is the SwitchOptionItem itself;
     * matching that parent by identity picks the setter to call. A switch whose parent is none of
     * the rows changes no setting but still refreshes the button.
     */
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(compoundbutton.getParent() == cacheOption)
            settings.setBufferChecked(flag);
        else
        if(compoundbutton.getParent() == historyOption)
            settings.setBrowsingHistoryChecked(flag);
        else
        if(compoundbutton.getParent() == cookieOption)
            settings.setCookieChecked(flag);
        else
        if(compoundbutton.getParent() == offlineOption)
            settings.setOfflineReadDataClearChecked(flag);
        else
        if(compoundbutton.getParent() == bookmarkOption)
            settings.setBookmarkSelected(flag);
        else
        if(compoundbutton.getParent() == novelOption)
            settings.setNovelSelected(flag);
        else
        if(compoundbutton.getParent() == formDataOption)
            settings.setFormDataSelected(flag);
        else
        if(compoundbutton.getParent() == videoOption)
            settings.setVideoRecordChecked(flag);
        // Runs after every change, so the button state follows the stored selection as soon as a
        // row is toggled.
        updateClearButtonState();
    }
}
